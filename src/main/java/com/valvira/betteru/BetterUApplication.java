package com.valvira.betteru;

import android.app.Application;

/**
 * The app class that the manifest names; it keeps the install channel for the whole process.
 */
public class BetterUApplication extends Application {

    /**
     * The install channel, set by LoadingActivity at start-up.
     */
    public static String channel;
}
