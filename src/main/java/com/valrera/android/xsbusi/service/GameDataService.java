/*
 * Keeps the account balance in DataCenter under game_balance, replaced by the balance each reward
 * reports; it reads 0 before any reward.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.database.DataCenter;

/***
 * 账户余额，以服务器返回为准
 */
public class GameDataService {
    private static final String KEY_BALANCE = "game_balance";

    public void onReward(int source, int value, int balance) {
        DataCenter.putInt(KEY_BALANCE, balance);
    }

    public int getBalance() {
        return DataCenter.getInt(KEY_BALANCE, 0);
    }
}
