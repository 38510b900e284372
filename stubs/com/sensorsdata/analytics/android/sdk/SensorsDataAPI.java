package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Sensors Analytics SDK: records each login, logout and event it is told (no upload). */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    /** Recorded events, each "name properties". */
    public final List<String> events = new ArrayList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public void login(String loginId) {
        record("login", loginId);
    }

    public void logout() {
        record("logout", "");
    }

    public void track(String eventName, JSONObject properties) {
        record(eventName, String.valueOf(properties));
    }

    public void trackViewScreen(String url, JSONObject properties) {
        record("$AppViewScreen", url + " " + properties);
    }

    /** Marks the page's WebView as one whose H5 events would be forwarded. */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
        record("showUpWebView", String.valueOf(webView));
    }

    synchronized void record(String event, String properties) {
        events.add(event + " " + properties);
        Log.d("SensorsDataAPI", event + " " + properties);
    }
}
