/*
 * Writes each debug message to the Android log under one shared tag; a null message is logged as
 * the text "null".
 */
package com.valvira.betteru.custom.format;

import android.util.Log;

/**
 * 调试日志：请求、返回与统计事件
 */
public class AppLogger {
    private static final String TAG = "BetterU";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
