package com.tencent.bugly.crashreport;

import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bugly's CrashReport: logs and records caught exceptions and monitored WebViews (no upload). */
public class CrashReport {
    /** Exceptions the app reported as caught. */
    public static final List<Throwable> caught = new ArrayList<>();

    /** Would inject Bugly's JS crash monitor into the page; returns whether there was a WebView to watch. */
    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        Log.d("CrashReport", "javascript monitor on " + webView + " autoInject=" + autoInject);
        return webView != null;
    }

    public static synchronized void postCatchedException(Throwable thr) {
        caught.add(thr);
        Log.e("CrashReport", "caught exception", thr);
    }
}
