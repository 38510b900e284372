/*
 * Wraps one private SharedPreferences file holding the saved user and a few app flags, reached
 * through one lazily created instance. The user is stored as a fastjson string and parsed back on
 * each read. The other values are plain strings or booleans. Every write uses apply, so it returns
 * before the data reaches disk.
 */
package com.valvira.betteru.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.valvira.betteru.model.domain.UserInfo;

/**
 * 应用配置：当前用户、引导页版本、调查问卷跳过标记、个推 clientId
 */
public class AppPreferences {
    private static final String NAME = "app_preferences";
    private static final String KEY_USER = "user_info";
    private static final String KEY_GUIDE_VERSION = "guide_version";
    private static final String KEY_SURVEY_SKIP = "survey_skip";
    private static final String KEY_CLIENT_ID = "client_id";

    /**
     * This field is volatile so the double-checked lock in getInstance never hands another thread
     * a half-built object.
     */
    private static volatile AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    // The application context is kept, so no Activity is held. Only the first
                    // caller's context is used; later ones are ignored.
                    instance = new AppPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The saved user, or a new logged-out UserInfo when none is saved.
     */
    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_USER, null);
        // JSON that parses to null falls back the same way as a missing key.
        UserInfo user = json == null ? null : JSON.parseObject(json, UserInfo.class);
        return user != null ? user : new UserInfo();
    }

    /**
     * null removes the saved user (logout).
     */
    public void saveUserInfo(UserInfo user) {
        if (user == null) {
            prefs.edit().remove(KEY_USER).apply();
        } else {
            prefs.edit().putString(KEY_USER, JSON.toJSONString(user)).apply();
        }
    }

    public String getGuideVersion() {
        // Returns "" when nothing is saved, so callers compare against "" and never see null.
        return prefs.getString(KEY_GUIDE_VERSION, "");
    }

    public void saveGuideVersion(String version) {
        prefs.edit().putString(KEY_GUIDE_VERSION, version).apply();
    }

    public void saveSurveySkip(boolean skip) {
        prefs.edit().putBoolean(KEY_SURVEY_SKIP, skip).apply();
    }

    public void saveClientId(String clientId) {
        prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
    }
}
