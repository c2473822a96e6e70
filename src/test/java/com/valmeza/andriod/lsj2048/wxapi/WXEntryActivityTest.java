/*
 * Sends the app's WeChat entry screen a login answer the way the WeChat app would. With WeChat's
 * token, it checks that the code and errCode 0 reach the game as "wx_resp" and that the screen
 * finishes. Without the token, nothing reaches the game, yet the screen still finishes.
 */
package com.valmeza.andriod.lsj2048.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrera.android.xsbusi.service.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends SdkTestBase {
    /** The intent as the WeChat app sends it back with a login's answer. */
    private static Activity returnFromWeChat(boolean withToken) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        Bundle bundle = new Bundle();
        // The response travels inside the intent extras, as the WeChat SDK writes them.
        resp.toBundle(bundle);
        if (withToken) {
            // The second test leaves this token out and expects the intent to be refused.
            bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        }
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // DEFAULT_ENTRY_CLASS_NAME names the wxapi entry class under the package, the screen
        // WeChat starts.
        args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts an activity, which Robolectric only records; the recorded intent then drives
        // the screen's creation, and onCreate handles it before this returns.
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    @Test
    public void weChatsAnswerReachesTheGameAndTheScreenCloses() {
        Activity activity = returnFromWeChat(true);
        assertEquals("auth-code-1", JSON.parseObject(calls.get("wx_resp")).getString("code"));
        assertEquals(0, JSON.parseObject(calls.get("wx_resp")).getIntValue("errCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIntentWithoutWeChatsTokenIsRefused() {
        Activity activity = returnFromWeChat(false);
        assertNull(calls.get("wx_resp"));
        assertTrue(activity.isFinishing());
    }
}
