/*
 * Sends analytics events through the SensorsDataAPI shared instance and ties the analytics
 * identity to app login and logout. Every trackEvent overload ends in the Map version, which
 * builds a JSON object holding "event_name" plus the given properties and tracks it under the
 * single SDK event "betterUAppevent". The static eventStartTimes map, shared by all callers, holds
 * start times written by markEventStart. The next trackEvent with the same event name consumes
 * that start time and adds "event_duration", so the start must be marked before the track call.
 * bindFocusTracking wires this pairing to a view's focus gain and loss.
 */
package com.valvira.betteru.custom.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.valvira.betteru.custom.format.AppLogger;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据统计
 */
public class AnalyticsUtils {

    /**
     * Maps event name to an elapsedRealtime start time; the map is raw, so the cast in trackEvent
     * depends on markEventStart storing only long values.
     */
    public static HashMap eventStartTimes = new HashMap<>();

    // 用户登录，确认用户身份
    public static void login(Context context, UserInfo user) {
        SensorsDataAPI sensorsAPI = SensorsDataAPI.sharedInstance(
                context.getApplicationContext());
        sensorsAPI.login(user.userId);
    }

    // 退出登录，清除用户身份
    public static void logout(Context context) {
        SensorsDataAPI sensorsAPI = SensorsDataAPI.sharedInstance(
                context.getApplicationContext());
        sensorsAPI.logout();
    }

    // 自定义事件相关

    // 事件跟踪
    public static void trackEvent(Context context, String event) {
        AppLogger.log("traceEvent: " + event);
        // The cast picks the Map overload, since a bare null would fit both the String and the Map
        // overloads.
        trackEvent(context, event, (HashMap<String,Object>) null);
    }

    public static void trackEvent(Context context, String event, String value) {
        trackEvent(context, event, "value", value);
    }

    public static void trackEvent(Context context, String event, double value) {
        // The double is boxed under "value_num"; for example, trackEvent(ctx, "pay", 9.5) sends
        // {"event_name":"pay","value_num":9.5}.
        trackEvent(context, event, "value_num", Double.valueOf(value));
    }

    public static void trackEvent(Context context, String event, boolean value) {
        trackEvent(context, event, "flag", Boolean.valueOf(value));
    }

    public static void trackEvent(Context context, String event, String key, Object value) {
        HashMap<String, Object> values = new HashMap<>(1);
        values.put(key, value);
        trackEvent(context, event, values);
    }

    /**
     * Caller values are put after "event_name", so a key "event_name" in values replaces the event
     * name.
     */
    public static void trackEvent(Context context, String event, Map<String, Object> values) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("event_name", event);
            if (values != null) {
                for (String k: values.keySet()) {
                    properties.put(k, values.get(k));
                }
            }
            // 添加事件时长
            if (eventStartTimes!=null && eventStartTimes.containsKey(event)) {
                // Example: marked at 10000 ms and tracked at 12500 ms gives 2500; removing the
                // entry means a second track without a new mark carries no duration.
                long duration = SystemClock.elapsedRealtime()-(Long) eventStartTimes.get(event);
                eventStartTimes.remove(event);
                properties.put("event_duration", duration);
            }
            SensorsDataAPI.sharedInstance(context.getApplicationContext())
                    .track("betterUAppevent", properties);
        } catch (JSONException e) {
            // A failing put drops the whole event, and only a stack trace is printed.
            e.printStackTrace();
        }
    }

    // 记录事件开始时间
    public static void markEventStart(Context context, String event) {
        long now = SystemClock.elapsedRealtime();
        if (eventStartTimes == null) {
            eventStartTimes = new HashMap<>();
        }
        eventStartTimes.put(event, now);
    }

    //跟踪EditText失去焦点
    public static void bindFocusTracking(Context context, View editText, String event) {
        // Defaults to sending the field's text with the event.
        bindFocusTracking(context, editText, event, true);
    }

    public static void bindFocusTracking(final Context context, View editText,
                                         final String event, final boolean trackValue) {
        // The listener keeps only the application context, not the context passed in, such as an
        // Activity.
        final Context appContext = context.getApplicationContext();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsUtils.markEventStart(appContext, event);
                } else {
                    if (trackValue) {
                        HashMap<String, Object> values = new HashMap<>();
                        // When trackValue is true the view must be an EditText, or this cast
                        // throws on focus loss.
                        values.put("value", ((EditText) view).getText().toString());
                        AnalyticsUtils.trackEvent(appContext, event, values);
                    } else {
                        AnalyticsUtils.trackEvent(appContext, event, (HashMap<String, Object>) null);
                    }
                }
            }
        });
    }

    // 页面浏览事件
    public static void trackScreen(Context context, String title, String name) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$title", title)
                    .put("$screen_name", name);
            // A null URL is passed, so only the title and screen name describe the page.
            SensorsDataAPI.sharedInstance(context.getApplicationContext()).trackViewScreen(null, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackClick(Context context, String event, String clkName, String pageName, String titleName, String eltext) {
        // A null value means the event carries no "value" key.
        trackClick(context, event, clkName, pageName, titleName, eltext, null);
    }

    public static void trackClick(Context context, String event, String clkName, String pageName, String titleName, String eltext, String value) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("clk_name", clkName);
        values.put("page_name",pageName);
        values.put("title_name", titleName);
        values.put("eltext", eltext);
        if (value!=null) {
            values.put("value", value);
        }
        trackEvent(context, event, values);
    }
}
