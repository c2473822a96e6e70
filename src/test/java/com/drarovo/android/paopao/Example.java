package com.drarovo.android.paopao;

import static com.valrera.android.xsbusi.service.SdkTestBase.await;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game engine against the running server stand-in: hands in a bridge that prints each
 * callback, scores, draws twice and lists the vouchers. The test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        List<String> results = new ArrayList<>();
        BridgeHelper.setBridge((name, json) -> {
            System.out.println("game <- " + name + " " + json);
            results.add(name);
        });
        LuckDrawServiceV3 luckDraw = ServiceManager.getService(LuckDrawServiceV3.class);
        await(() -> luckDraw.getNextDrawScore() != Integer.MAX_VALUE);
        System.out.println("wheel: " + JSON.toJSONString(luckDraw.getLuckDrawConfig()));
        luckDraw.onScore(150);
        luckDraw.onScore(100);
        System.out.println("score " + luckDraw.getScore() + ", chances " + JSON.toJSONString(luckDraw.getLocalChanceArray()));
        for (int draw = 1; draw <= 2; draw++) {
            luckDraw.luckDraw();
            int drawn = draw;
            await(() -> results.stream().filter("lucky_result"::equals).count() == drawn);
        }
        System.out.println("vouchers: " + JSON.toJSONString(luckDraw.getLuckDrawRewardList()));
    }
}
