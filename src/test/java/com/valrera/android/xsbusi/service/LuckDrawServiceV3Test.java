/*
 * Tests the lucky-draw service against the local business server. Points earn draw chances at
 * rising thresholds, the game or a callback draws them, cash raises the balance, vouchers list
 * newest first, and expired entries drop out. Chances are stored in lucky_draw_chance as a comma
 * list of expiry times in milliseconds, which also serve as the chance ids. Helpers write that
 * list directly and wait on the main looper for draw answers.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.stubs.BusinessServer;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.gamemodule.LuckydrawTip;
import com.valrera.android.xsbusi.module.LuckDrawReward;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

public class LuckDrawServiceV3Test extends SdkTestBase {
    /**
     * One hour in milliseconds, so written chances stay valid throughout a test.
     */
    private static final long HOUR = 3600000L;

    private static long now() {
        return ServiceManager.getService(TimeService.class).getCurrentTime();
    }

    private static LuckDrawResult draw(LuckDrawServiceV3 service, long id) {
        // A one-slot array lets the lambda hand the result out; the wait then idles the main
        // looper until the callback has run.
        LuckDrawResult[] result = new LuckDrawResult[1];
        service.luckDraw(id, r -> result[0] = r);
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Writes count chances expiring one hour on, newest first, and returns the oldest id; for
     * count 3 the list is "id+2,id+1,id".
     */
    private static long chances(int count) {
        long id = now() + HOUR;
        StringBuilder chances = new StringBuilder("" + id);
        for (int i = 1; i < count; i++) {
            chances.insert(0, (id + i) + ",");
        }
        DataCenter.putString("lucky_draw_chance", chances.toString());
        return id;
    }

    private JSONObject lastResult() {
        return JSON.parseObject(calls.get("lucky_result"));
    }

    @Test
    public void scoreEarnsTenMinuteChancesAndTipsTheGame() {
        LuckDrawServiceV3 service = loadedService();
        service.onScore(60);
        assertNull(service.getLocalChanceArray());
        assertEquals(100, service.getNextDrawScore());

        long before = now();
        service.onScore(50);
        assertEquals(110, service.getScore());
        String[] chances = service.getLocalChanceArray();
        assertEquals(1, chances.length);
        // The new chance's id is its expiry, ten minutes (600000 ms) after scoring, within one
        // second.
        assertEquals(before + 600000L, Long.parseLong(chances[0]), 1000);
        assertEquals(200, service.getNextDrawScore());
        // Though the score is 110, the tip reports 100 against a maximum of 100.
        LuckydrawTip tip = JSON.parseObject(calls.get("luckydraw_tips"), LuckydrawTip.class);
        assertEquals(100, tip.scoreMaxValue);
        assertEquals(100, tip.scoreValue);
    }

    @Test
    public void thresholdsFollowTheRulesOneChanceACall() {
        LuckDrawServiceV3 service = loadedService();
        int[] thresholds = {100, 200, 400, 600, 800};
        for (int got = 0; got < thresholds.length; got++) {
            // lucky_draw_get_count is the count of chances already earned, which picks the
            // threshold: counts 0 through 4 give 100, 200, 400, 600 and 800.
            DataCenter.putInt("lucky_draw_get_count", got);
            assertEquals(thresholds[got], service.getNextDrawScore());
        }
        DataCenter.putInt("lucky_draw_get_count", 0);
        // Even 1000 points earn one chance per call, and the threshold only moves to 200.
        service.onScore(1000);
        assertEquals(1, service.getLocalChanceArray().length);
        assertEquals(200, service.getNextDrawScore());
    }

    @Test
    public void theGameDrawsTheOldestChance() {
        LuckDrawServiceV3 service = loadedService();
        service.luckDraw();
        // With no chance the refusal message arrives at once, with no wait on the server.
        assertEquals("没有抽奖机会了", lastResult().getString("msg"));

        long older = chances(2);
        calls.clear();
        service.luckDraw();
        await(() -> calls.containsKey("lucky_result"));
        assertEquals("恭喜中奖", lastResult().getString("msg"));
        assertEquals(30, lastResult().getIntValue("rewardValue"));
        // The lower id, which expires first, was spent; older+1 remains.
        assertArrayEquals(new String[]{"" + (older + 1)}, service.getLocalChanceArray());
    }

    @Test
    public void nativeDrawsAnswerTheCallbackAndFailuresKeepTheChance() throws IOException {
        LuckDrawServiceV3 service = loadedService();
        long id = chances(1);
        // A negative draw count is refused with code -1 and "bad rewardCount".
        DataCenter.putInt("luck_draw_count", -1);
        LuckDrawResult refused = draw(service, id);
        assertEquals(-1, refused.code);
        assertEquals("bad rewardCount", refused.msg);

        server.stop(0);
        try {
            LuckDrawResult failed = draw(service, id);
            assertEquals(-1, failed.code);
            // With the server stopped the connection is refused, and the message says so.
            assertTrue(failed.msg, failed.msg.contains("refused"));
        } finally {
            server = BusinessServer.start(BusinessServer.PORT);
        }
        assertArrayEquals(new String[]{"" + id}, service.getLocalChanceArray());

        DataCenter.putInt("luck_draw_count", 0);
        LuckDrawResult[] result = new LuckDrawResult[1];
        service.luckDraw(id, r -> result[0] = r);
        // A second draw of a chance still pending must never answer.
        service.luckDraw(id, r -> fail("a chance whose draw is pending is drawn once"));
        await(() -> result[0] != null);
        assertEquals(1, result[0].rewardType);
        assertNull(service.getLocalChanceArray());
        // A draw with a callback answers only there, not through the bridge.
        assertFalse(calls.containsKey("lucky_result"));
    }

    @Test
    public void cashRaisesTheBalanceAndVouchersListNewestFirst() throws IOException {
        LuckDrawServiceV3 service = loadedService();
        server.stop(0);
        server = BusinessServer.start(BusinessServer.PORT);
        // The four draws below expect, in order: 30 cash, a 500 voucher, 88 cash and a 1000
        // voucher.
        long id = chances(4);
        draw(service, id);
        assertFalse(ServiceManager.getService(WithdrawServiceV5.class).hasWithdraw());
        long before = now();
        draw(service, id + 1);
        // A voucher lights the withdraw dot in the game.
        assertEquals("{\"isShow\":true}", calls.get("withdraw_redot"));
        draw(service, id + 2);
        // The stored balance is the server's running total of cash, 30 + 88.
        assertEquals(30 + 88, ServiceManager.getService(GameDataService.class).getBalance());
        assertEquals(30 + 88, JSON.parseObject(calls.get("refresh_account")).getIntValue("balance"));
        draw(service, id + 3);
        List<LuckDrawReward> vouchers = service.getLuckDrawRewardList();
        assertEquals(2, vouchers.size());
        assertEquals(1000, vouchers.get(0).rewardValue);
        assertEquals(500, vouchers.get(1).rewardValue);
        // The 500 voucher expires ten minutes after it was won.
        assertEquals(before + 600000L, vouchers.get(1).expireTimeStamp, 1000);
    }

    @Test
    public void expiredChancesAndVouchersDropOut() {
        LuckDrawServiceV3 service = loadedService();
        long past = now() - 1, future = now() + HOUR;
        DataCenter.putString("lucky_draw_chance", future + "," + past);
        DataCenter.putString("lucky_draw_rewards", "[{\"rewardType\":2,\"expireTimeStamp\":" + future
                + "},{\"rewardType\":2,\"expireTimeStamp\":" + past + "}]");
        assertArrayEquals(new String[]{"" + future}, service.getLocalChanceArray());
        assertEquals(1, service.getLuckDrawRewardList().size());
        // Reading the list also rewrites the store without the expired voucher.
        assertFalse(DataCenter.getString("lucky_draw_rewards", "").contains("" + past));

        service.onScore(150);
        LuckydrawTip tip = JSON.parseObject(calls.get("luckydraw_tips"), LuckydrawTip.class);
        // After 150 points the tip reads 150 against a maximum of 200.
        assertEquals(200, tip.scoreMaxValue);
        assertEquals(150, tip.scoreValue);
    }

    @Test
    public void consumingRemovesThatChanceOnly() {
        LuckDrawServiceV3 service = ServiceManager.getService(LuckDrawServiceV3.class);
        long id = chances(3);
        service.onLuckyDrawConsume(id + 1);
        // Removing the middle id keeps the other two in their stored order.
        assertArrayEquals(new String[]{"" + (id + 2), "" + id}, service.getLocalChanceArray());
    }
}
