package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Umeng's MobclickAgent: records page, session and profile events (no upload). */
public class MobclickAgent {
    /** Recorded events, e.g. "pageStart Name", "resume Activity", "signIn id". */
    public static final List<String> events = new ArrayList<>();

    private static synchronized void record(String event) {
        events.add(event);
        Log.d("MobclickAgent", event);
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String id) {
        record("signIn " + id);
    }

    public static void onProfileSignOff() {
        record("signOff");
    }
}
