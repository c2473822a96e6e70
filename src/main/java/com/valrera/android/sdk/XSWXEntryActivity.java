/*
 * Receives the intents the WeChat app sends back and lets the WeChat SDK parse them into a request
 * or a response. A rejected intent or a request closes the screen at once. A response is first
 * passed to the game as a "wx_resp" callback and then closes it.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Where WeChat returns to the app: its response goes to the game, then the screen closes.
 */
public class XSWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the manifest's WX_APP_ID meta-data, so XSBusiSdk.init must have
        // run first; false skips the signature check.
        api = WXAPIFactory.createWXAPI(this, XSBusiSdk.getMetaData("WX_APP_ID"), false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent the SDK rejects, such as one without WeChat's token, reaches neither callback,
        // so the screen closes here and the game hears nothing.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // For a login answer this yields, for example, {"errCode":0,"code":"auth-code-1"}; other
        // responses carry errCode only.
        Map<String, Object> result = new HashMap<>();
        result.put("errCode", resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            result.put("code", ((SendAuth.Resp) resp).code);
        }
        BridgeHelper.getBridge().XSSdkCallback("wx_resp", JSON.toJSONString(result));
        finish();
    }
}
