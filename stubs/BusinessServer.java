/*
 * Stand-in for the business server, which cannot be had here: own code, not the real server.
 * It answers the SDK's POSTs on this machine with {"code":..,"msg":..,"data":{..}}: the init config
 * (score rules, attribution flag), the lucky-draw wheel, and draws picked from that wheel by the
 * request's rewardCount. It keeps the cash balance. Run: java stubs/BusinessServer.java [port]
 */
package com.valrera.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessServer {
    /** The port of the manifest's XS_SERVER_URL. */
    public static final int PORT = 18765;
    /** The wheel: {rewardId, rewardType (1 cash, 2 withdraw voucher), rewardValue}. */
    private static final int[][] WHEEL = {{0, 1, 30}, {1, 2, 500}, {2, 1, 88}, {3, 2, 1000}, {4, 1, 10}, {5, 2, 200}};
    private static final String RULES = "[{\"times\":[1,2],\"startScore\":100,\"scoreRate\":100},"
            + "{\"times\":[3,-1],\"startScore\":400,\"scoreRate\":200}]";
    private static final Pattern REWARD_COUNT = Pattern.compile("\"rewardCount\":(-?\\d+)");

    private int balance;

    public static HttpServer start(int port) throws IOException {
        BusinessServer server = new BusinessServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("business server stand-in on 127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/dtbsf/init/v1")) {
            answer = ok("{\"realAttr\":true,\"luckyDrawRules\":" + RULES + "}");
        } else if (path.equals("/dtbsf/configs/v2")) {
            StringBuilder rewards = new StringBuilder();
            for (int[] reward : WHEEL) {
                rewards.append(rewards.length() > 0 ? "," : "").append(reward(reward));
            }
            answer = ok("{\"rewardLuckDrawCfg\":{},\"rewards\":[" + rewards + "]}");
        } else if (path.equals("/xigua/receive/v1")) {
            answer = draw(body);
        } else {
            answer = "{\"code\":404,\"msg\":\"unknown action " + path + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The n-th draw (rewardCount n, from 1) takes the wheel's slot (n - 1) modulo its size. */
    private String draw(String body) {
        Matcher matcher = REWARD_COUNT.matcher(body);
        int count = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        if (count < 1) {
            return "{\"code\":1001,\"msg\":\"bad rewardCount\"}";
        }
        int[] reward = WHEEL[(count - 1) % WHEEL.length];
        if (reward[1] == 1) {
            balance += reward[2];
        }
        return ok(reward(reward).replace("}", ",\"balance\":" + balance + "}"));
    }

    private static String reward(int[] reward) {
        return "{\"rewardId\":" + reward[0] + ",\"rewardType\":" + reward[1] + ",\"rewardValue\":" + reward[2] + "}";
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }
}
