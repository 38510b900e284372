package com.valvira.betteru.custom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that LoadingActivity hands to the push SDK's initialize; the messages it
 * receives reach JPushIntentService.
 */
public class JPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
