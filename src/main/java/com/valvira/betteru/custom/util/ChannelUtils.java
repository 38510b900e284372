/*
 * Resolves the app's distribution channel and caches it in the SharedPreferences file
 * "CHANNEL_SAVE_FILE" under "app_channel". A lookup tries the cache, then WalleChannelReader, then
 * the fixed default "VALVIRA", and saves whatever it resolved.
 */
package com.valvira.betteru.custom.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.meituan.android.walle.WalleChannelReader;

import java.io.File;

/**
 * 获取渠道号工具类，先获取缓存的渠道号，获取不到再通过渠道读取工具获取渠道号
 */
public class ChannelUtils {
    private static final String CHANNEL_KEY = "app_channel";
    private static String channelPrefsName = "CHANNEL_SAVE_FILE";


    public static String getChannel(Context ctx) {
        return getChannel(ctx, false);
    }

    /**
     * The saved value wins unless rebuild is true. The resolver runs only when nothing is cached or
     * rebuild is true, and its result is then stored, so later calls skip the resolver.
     */
    public static String getChannel(Context c, boolean rebuild) {
        c = c.getApplicationContext();
        // With rebuild set, the cache read is skipped, so the reader runs and its result
        // overwrites the saved value.
        String channel = rebuild ? null : readSavedChannel(c);
        boolean needSave = (channel == null);

        // 判断是否获取到渠道号
        if (channel == null) {
            channel = resolveChannel(c);
        }

        // 缓存渠道号
        if (needSave) {
            saveChannel(c, channel);
        }
        return channel;
    }

    // 从缓存中获取渠道号
    private static String readSavedChannel(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(channelPrefsName, 0);
        return prefs.getString(CHANNEL_KEY, null);
    }

    // 获取渠道号，获取不到时使用默认渠道
    private static String resolveChannel(Context c) {
        String channel = readChannelFromManifest(c);
        if (channel == null) {
            // The default is cached like any other result, so later calls won't retry the reader
            // unless rebuild is passed.
            channel = "VALVIRA";
        }
        return channel;
    }

    // 通过渠道读取工具获取渠道信息
    private static String readChannelFromManifest(Context c) {
        return WalleChannelReader.getChannel(c);
    }

    // 保存渠道号
    private static void saveChannel(Context c, String channel) {
        SharedPreferences prefs = c.getSharedPreferences(channelPrefsName, 0);
        // apply() writes to disk asynchronously, but the value is readable from prefs at once.
        prefs.edit().putString(CHANNEL_KEY, channel).apply();
    }

    private static String buildChannelFilePath(Context c) {
        // Builds <external storage root>/<package name>/CHANNEL.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator+c.getPackageName()
                + File.separator+"CHANNEL";
    }
}
