/*
 * Fetches a service's config T from the business server and keeps it in memory. checkConfigUpdate
 * reads T from the subclass's generic superclass. post then sends a JSON POST on a new thread and
 * hands one of three handler calls back on the main looper: success with the parsed body, a
 * transport failure, or a server error code. The updating flag lets one fetch run at a time, and
 * each of the three outcomes clears it so a later check can retry. Subclasses supply the request
 * path and may widen isExpired or react in onUpdateConfigSuccess.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config T comes from the business server.
 */
public abstract class BaseService<T> {
    private static final String TAG = "XSBusi";
    private static final String CODE_SUCCESS = "0";
    /**
     * Set by XSBusiSdk.init from the manifest; each request URL is this plus the action, with no
     * separator added.
     */
    private static String serverUrl;

    /**
     * Null until the first successful fetch; the whole response body, envelope included, is parsed
     * into it.
     */
    protected T config;
    private boolean updating;

    public interface RequestHandler<R> {
        void onPostRequestSuccess(String dataKey, R response, String errCode);

        void onPostRequestFail(String reqURL, int status, String reason);

        void onPostRequestServerError(String reqURL, String errCode, String reason);
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    protected abstract String getRequestAction();

    protected boolean isExpired() {
        return config == null;
    }

    protected void onUpdateConfigSuccess() {
    }

    /***
     * 配置过期时拉取配置
     */
    public void checkConfigUpdate() {
        if (!isExpired() || updating) {
            return;
        }
        updating = true;
        // Needs the subclass to extend BaseService directly with a concrete type, as
        // InitConfigService extends BaseService<InitConfig>; this then yields InitConfig.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        post(getRequestAction(), new HashMap<>(), type, new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String dataKey, T response, String errCode) {
                updating = false;
                config = response;
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String reqURL, int status, String reason) {
                updating = false;
                Log.w(TAG, reqURL + " failed: " + status + " " + reason);
            }

            @Override
            public void onPostRequestServerError(String reqURL, String errCode, String reason) {
                updating = false;
                Log.w(TAG, reqURL + " error: " + errCode + " " + reason);
            }
        });
    }

    protected void reportConfigError() {
        Log.e(TAG, getClass().getSimpleName() + ": config " + getRequestAction() + " is not loaded");
    }

    protected <R> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // The response type is read from the handler's first implemented interface, so the handler
        // must be a class, such as an anonymous one, that implements RequestHandler with a
        // concrete type argument.
        post(action, params, ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0], handler);
    }

    /**
     * POSTs the params as JSON off the main thread; the handler hears on the main thread.
     */
    private <R> void post(String action, Map<String, Object> params, Type type, RequestHandler<R> handler) {
        Handler main = new Handler(Looper.getMainLooper());
        String url = serverUrl + action;
        new Thread(() -> {
            // Stays -1 when the request fails before a response code arrives, as with a refused
            // connection, and that -1 is what onPostRequestFail then receives.
            int status = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                // A non-200 reply becomes a failure carrying its status and response message, not
                // a server error.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException(connection.getResponseMessage());
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JSONObject json = JSON.parseObject(body);
                String code = json.getString("code");
                // An HTTP 200 whose body has a code other than "0", or none, is a server error
                // with the body's msg; only code "0" parses the body into the requested type.
                if (!CODE_SUCCESS.equals(code)) {
                    main.post(() -> handler.onPostRequestServerError(url, code, json.getString("msg")));
                    return;
                }
                R response = JSON.parseObject(body, type);
                main.post(() -> handler.onPostRequestSuccess(action, response, code));
            } catch (Exception e) {
                // Copied because status is reassigned and the lambda needs an effectively final
                // value.
                int failed = status;
                main.post(() -> handler.onPostRequestFail(url, failed, e.getMessage()));
            }
        }).start();
    }
}
