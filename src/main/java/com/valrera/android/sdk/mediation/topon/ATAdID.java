/*
 * Supplies ad placement IDs per ad scene and lets a per-channel override replace each built-in
 * default. getAdID reads the current channel once and picks the map that matches the scene string.
 * It returns that map's entry for the channel or, when there is none, the fixed placement ID for
 * the scene. The five public maps are static and shared, so whatever fills them before a lookup
 * decides which IDs come back. The getters at the bottom skip the maps and return the defaults.
 */
package com.valrera.android.sdk.mediation.topon;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

public class ATAdID {

    public static final String BANNER_AD = "banner";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String SPLASH_PLACEMENTID = "b635b741ade62e";

    private static final String BANNER_PLACEMENTID = "b6221b271eda6d";
    private static final String FULL_PLACEMENTID = "b635b7419da623";
    private static final String INTERSTITIAL_PLACEMENTID = "b635b741a4f948";
    private static final String NATIVE_PLACEMENTID = "b6221b270ef682";
    private static final String REWARD_PLACEMENTID = "b635b7418ce0b6";
    private static final String REWARD_PLACEMENTID2 = "b635b741960b90";

    public static final String APPID = "YOUR_TOPON_APP_ID";
    public static final String APP_SECRET = "YOUR_TOPON_APP_SECRET";


    /**
     * Each map is keyed by channel name and holds a placement ID; a channel absent from its map,
     * or mapped to null, falls back to the scene's default constant.
     */
    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();
    public static HashMap<String, String> hashMapInterstitial = new HashMap<>();
    public static HashMap<String, String> hashMapNative = new HashMap<>();
    public static HashMap<String, String> hashMapBanner = new HashMap<>();

    public static void init() {
    }


    /**
     * adScene must be non-null because equals is called on it. Example: with channel "x" and
     * hashMapReward holding x→"abc", REWARD_VIDEO yields "abc", while a channel missing from the
     * map yields REWARD_PLACEMENTID.
     */
    public static String getAdID(String adScene) {
        String channel = ChannelTools.getChannel();
        if (adScene.equals(ATAdID.FULL_VIDEO)) {//全屏视频
            if (hashMapFull.get(channel) == null) {
                return FULL_PLACEMENTID;
            }
            return hashMapFull.get(channel);
        } else if (adScene.equals(ATAdID.REWARD_VIDEO)) {//激励视频
            if (hashMapReward.get(channel) == null) {
                return REWARD_PLACEMENTID;
            }
            return hashMapReward.get(channel);
        } else if (adScene.equals(ATAdID.INTERSTITIAL)) {//插屏
            if (hashMapInterstitial.get(channel) == null) {
                return INTERSTITIAL_PLACEMENTID;
            }
            return hashMapInterstitial.get(channel);
        } else if (adScene.equals(ATAdID.NATIVE_AD)) {//信息流
            if (hashMapNative.get(channel) == null) {
                return NATIVE_PLACEMENTID;
            }
            return hashMapNative.get(channel);
        } else if (adScene.equals(ATAdID.BANNER_AD)) {//banner
            if (hashMapBanner.get(channel) == null) {
                return BANNER_PLACEMENTID;
            }
            return hashMapBanner.get(channel);
        }

        // Any string other than the five scene names ends here, so callers must handle null.
        return null;
    }


    public static String getRewardAdId() {
        return REWARD_PLACEMENTID;
    }

    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }

    public static String getInterAdId() {
        return INTERSTITIAL_PLACEMENTID;
    }
}
