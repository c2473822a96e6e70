/*
 * Starts the business SDK when the app starts and offers the game a few static entries. init keeps
 * the application context, opens storage, gives BaseService the server address from the manifest
 * and asks the init and lucky-draw services to fetch their configs. DataCenter and getMetaData
 * work only after init has run. refreshAccount pushes the stored balance to the game through the
 * bridge.
 */
package com.valrera.android.xsbusi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the business SDK: storage, the server address and the configs that the services fetch.
 */
public class XSBusiSdk {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept so that the static field cannot hold on to an activity.
        context = ctx.getApplicationContext();
        DataCenter.init(context);
        BaseService.setServerUrl(getMetaData("XS_SERVER_URL"));
        // Both fetches run in the background, so init returns before any config has arrived.
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(LuckDrawServiceV3.class).checkConfigUpdate();
    }

    /**
     * A meta-data value of the manifest's application entry, or null.
     */
    public static String getMetaData(String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /***
     * 刷新账户：把当前余额交给游戏
     */
    public static void refreshAccount() {
        Map<String, Object> account = new HashMap<>();
        account.put("balance", ServiceManager.getService(GameDataService.class).getBalance());
        // Sends, for example, {"balance":118} under the name "refresh_account".
        BridgeHelper.getBridge().XSSdkCallback("refresh_account", JSON.toJSONString(account));
    }

    public static boolean hasRealAttr() {
        return ServiceManager.getService(InitConfigService.class).hasRealAttr();
    }
}
