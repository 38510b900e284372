package com.valvira.betteru;

import android.app.Application;

/**
 * The app class: starts the libraries that the screens use before any screen opens.
 */
public class BetterUApplication extends Application {

    /**
     * The install channel, set by LoadingActivity at start-up.
     */
    public static String channel;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
