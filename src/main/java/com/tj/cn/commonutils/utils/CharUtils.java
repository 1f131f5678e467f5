package com.tj.cn.commonutils.utils;

import android.util.Log;

/**
 * Text checks.
 */
public class CharUtils {

    private static final String TAG = "CharUtils";

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /**
     * True (reject) when value is longer than max characters; label names the value in the log.
     */
    public static boolean checkLength(String label, String value, int max) {
        if (value != null && value.length() > max) {
            Log.w(TAG, label + " is longer than " + max + ": " + value.length());
            return true;
        }
        return false;
    }
}
