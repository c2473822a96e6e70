/*
 * One reward: its kind and amount, the balance after it, and its expiry in milliseconds.
 */
package com.valrera.android.xsbusi.module;

public class LuckDrawReward {
    public int rewardId;
    /** 1 现金, 2 提现券 */
    public int rewardType;
    public int rewardValue;
    public int balance;
    public long expireTimeStamp;
}
