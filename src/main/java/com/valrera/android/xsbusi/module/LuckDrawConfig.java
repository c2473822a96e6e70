package com.valrera.android.xsbusi.module;

import java.util.List;

public class LuckDrawConfig {
    public Data data;

    public static class Data {
        public List<LuckDrawReward> rewards;
        /** Present when the server turns score-earned draws on. */
        public Object rewardLuckDrawCfg;
    }
}
