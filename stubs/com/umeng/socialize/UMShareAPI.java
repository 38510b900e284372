package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Umeng share's UMShareAPI: no platform app returns results here, so results handed on are only logged. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "activity result " + requestCode + "/" + resultCode);
    }

    public void release() {
        Log.d("UMShareAPI", "release");
    }
}
