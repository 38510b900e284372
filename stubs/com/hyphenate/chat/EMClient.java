package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for Hyphenate's EMClient: an in-memory IM on this device. It keeps the logged-in user;
 * its chat manager keeps each user's conversations and hands a sent message to its recipient's.
 */
public class EMClient {
    /** Error code of a login while another user is logged in. */
    public static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** The logged-in user's name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Logs the user in (any password: there is no account server), unless another user is logged in. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (currentUser != null && !currentUser.equals(username)) {
                callback.onError(USER_ALREADY_LOGIN, "User is already login");
                return;
            }
            currentUser = username;
        }
        callback.onSuccess();
    }

    /** Logs out; the user's conversations stay for the next login. Returns 0 (success). */
    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }
}
