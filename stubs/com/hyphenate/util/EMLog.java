package com.hyphenate.util;

import android.util.Log;

/** Stand-in for Hyphenate's logger: writes to the Android log. */
public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
