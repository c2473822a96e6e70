/*
 * A draw's outcome for the game; the constructor sets code, msg and index, and the reward fields
 * stay 0 unless set afterwards.
 */
package com.valrera.android.xsbusi.gamemodule;

public class LuckDrawResult {
    public int code;
    public String msg;
    public int rewardIndex;
    public int rewardType;
    public int rewardValue;

    public LuckDrawResult(int code, String msg, int rewardIndex) {
        this.code = code;
        this.msg = msg;
        this.rewardIndex = rewardIndex;
    }
}
