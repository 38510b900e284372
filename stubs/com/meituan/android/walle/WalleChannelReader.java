package com.meituan.android.walle;

import android.content.Context;

/** Stand-in for Walle's channel reader. Walle reads a channel written into the APK's signing block; this build writes none, so there is no channel. */
public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
