package com.valrera.android.sdk.utils;

import com.valrera.android.xsbusi.XSBusiSdk;

public class ChannelTools {
    /**
     * The app's channel, from the manifest's meta-data.
     */
    public static String getChannel() {
        return XSBusiSdk.getMetaData("XS_CHANNEL");
    }
}
