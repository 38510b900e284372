/*
 * Each hook here only adds a line to SensorsDataAPI's in-memory list, and a fragment becoming
 * visible or unhidden is recorded as a resume under its class name.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Stand-in for Sensors Analytics' auto-track hooks: records clicks and page views with SensorsDataAPI. */
public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        SensorsDataAPI.sharedInstance().record("$AppClick", view.getClass().getSimpleName() + " " + view.getId() + " " + text);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        SensorsDataAPI.sharedInstance().record("$AppClick", dialog.getClass().getSimpleName() + " " + which);
    }

    public static void trackFragmentResume(Object fragment) {
        SensorsDataAPI.sharedInstance().record("$AppViewScreen", fragment.getClass().getName());
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackFragmentResume(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackFragmentResume(fragment);
        }
    }

    /** The SDK only tags the fragment's views here; nothing is recorded. */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }
}
