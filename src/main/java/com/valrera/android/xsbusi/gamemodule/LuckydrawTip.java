/*
 * Progress toward the next draw chance: current points against the threshold.
 */
package com.valrera.android.xsbusi.gamemodule;

public class LuckydrawTip {
    public int scoreValue;
    public int scoreMaxValue;
}
