/*
 * A draw response envelope whose data holds the reward won.
 */
package com.valrera.android.xsbusi.module;

public class LuckDraw {
    public LuckDrawReward data;
}
