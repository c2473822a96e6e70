/*
 * Holds fixed ad identifiers: an app key, a splash ID, scene names and placement IDs. The static
 * getters return those placement IDs unchanged, and no instance state is involved.
 */
package com.valrera.android.sdk.mediation.msdk;

import java.util.HashMap;

public class GMAdID {
    public static final String ADKEY = "YOUR_GM_APP_KEY";
    public static final String SPLASH = "102170969";

    public static final String BANNER_AD = "banner";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String REWARD_VIDEO = "reward_video";

    private static final String BANNER_PLACEMENTID = "";
    private static final String FULL_PLACEMENTID = "102171065";
    private static final String INTERSTITIAL_PLACEMENTID = "102170775";
    private static final String NATIVE_PLACEMENTID = "";
    private static final String REWARD_PLACEMENTID = "102170876";
    private static final String REWARD_PLACEMENTID2 = "102170776";


    public static HashMap<String,String> hashMapFull = new HashMap<>();
    public static HashMap<String,String> hashMapReward = new HashMap<>();



    public static void init() {
    }


    public static String getRewardAdId() {
        return REWARD_PLACEMENTID;
    }

    /**
     * Returns a second reward placement ID that differs from getRewardAdId, so callers can pick
     * between two reward slots.
     */
    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }

    /**
     * The full-screen video ID comes from a constant here and is not looked up in hashMapFull.
     */
    public static String getFullAdId() {
        return FULL_PLACEMENTID;
    }

    public static String getInterAdId() {
        return INTERSTITIAL_PLACEMENTID;
    }
}
