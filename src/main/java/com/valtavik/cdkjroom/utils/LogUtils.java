/*
 * Wraps the d, i and w calls of android.util.Log with a default tag. A single isDebug switch is
 * checked by every method that logs.
 */
package com.valtavik.cdkjroom.utils;

import android.util.Log;

/**
 * Log 封装：默认 tag，isDebug 为 false 时不输出；msg 可为 null。
 */
public class LogUtils {
    /**
     * Public and mutable; set it to false to silence all logging done through this class.
     */
    public static boolean isDebug = true;
    private static final String TAG = "cdroom";

    public static void d(String msg) { d(TAG, msg); }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into "null", so a null msg still logs without
            // throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) { i(TAG, msg); }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) { w(TAG, msg); }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
