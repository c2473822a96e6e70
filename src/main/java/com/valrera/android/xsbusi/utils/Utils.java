package com.valrera.android.xsbusi.utils;

public class Utils {
    /**
     * The number in a string, 0 where there is none.
     */
    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
