/*
 * The init response envelope as parsed from JSON: the attribution flag and the score rules.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class InitConfig {
    public Data data;

    public static class Data {
        public boolean realAttr;
        public List<LuckyDrawRules> luckyDrawRules;
    }
}
