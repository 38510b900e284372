package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the app's customised EaseUI EaseUserUtils: the profiles the chat screens show, by user name. */
public class EaseUserUtils {
    private static final Map<String, EaseUser> users = new HashMap<>();

    /** Adds or replaces the user's profile. */
    public static synchronized void addUser(EaseUser user) {
        users.put(user.getUsername(), user);
    }

    /** The user's profile, or null when none was added. */
    public static synchronized EaseUser getUserInfo(String username) {
        return users.get(username);
    }
}
