package com.valrera.android.xsbusi.service;

/**
 * The clock that draw chances and vouchers expire on.
 */
public class TimeService {
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
