package com.hyphenate.easeui.model;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chat.EMMessage;

/** Stand-in for EaseUI's notifier: instead of vibrating and ringing for a new message it logs it. */
public class EaseNotifier {
    private final Context context;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    public void vibrateAndPlayTone(EMMessage message) {
        Log.i("EaseNotifier", context.getPackageName() + ": new message from " + message.getFrom());
    }
}
