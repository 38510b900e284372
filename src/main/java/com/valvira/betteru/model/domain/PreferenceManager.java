/*
 * Saves and reads the last chosen play mode in the private player_preferences store under the key
 * play_mode.
 */
package com.valvira.betteru.model.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvira.betteru.custom.service.player.PlayMode;

/**
 * 播放设置：最近一次选择的播放模式
 */
public class PreferenceManager {
    private static final String NAME = "player_preferences";
    private static final String KEY_PLAY_MODE = "play_mode";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PlayMode lastPlayMode(Context context) {
        String name = prefs(context).getString(KEY_PLAY_MODE, null);
        // With nothing saved, this falls back to PlayMode.current(). A saved value is the
        // constant's name(), so renaming a constant makes valueOf throw IllegalArgumentException
        // for values saved before.
        return name == null ? PlayMode.current() : PlayMode.valueOf(name);
    }

    public static void setPlayMode(Context context, PlayMode mode) {
        prefs(context).edit().putString(KEY_PLAY_MODE, mode.name()).apply();
    }
}
