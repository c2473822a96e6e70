package com.valrera.android.xsbusi.module;

public class LuckyDrawRules {
    /** {first, last} draw chance the rule covers, last -1 for open-ended */
    public int[] times;
    public int startScore;
    public int scoreRate;
}
