package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Getui's PushManager: records the services the app registers (no push connection here). */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** The app's push service and its intent service, as registered. */
    public Class<?> pushService;
    public Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        Log.d("PushManager", "initialize " + userPushService);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
        Log.d("PushManager", "registerPushIntentService " + userIntentService);
    }
}
