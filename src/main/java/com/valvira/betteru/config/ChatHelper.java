package com.valvira.betteru.config;

import android.app.Activity;

import com.hyphenate.easeui.model.EaseNotifier;

/**
 * 环信聊天帮助类. One per process: it keeps the notifier that rings and vibrates for new chat
 * messages.
 */
public class ChatHelper {

    private static ChatHelper instance;

    private EaseNotifier notifier;

    private ChatHelper() {
    }

    public synchronized static ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * Called by a screen as it comes to the front. The notifier is made on the first call, with the
     * application context.
     */
    public void pushActivity(Activity activity) {
        if (notifier == null) {
            notifier = new EaseNotifier(activity.getApplicationContext());
        }
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
