package cn.waps;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

/** Stand-in for the Waps ad SDK's AppConnect: keeps the app id and logs ad requests; no ad server is reached, so no ad is shown. */
public class AppConnect {
    private static AppConnect instance;
    private final String appId;
    private final String appPid;
    private int adForeColor;

    private AppConnect(String appId, String appPid) {
        this.appId = appId;
        this.appPid = appPid;
    }

    public static synchronized AppConnect getInstance(String appId, String appPid, Context context) {
        instance = new AppConnect(appId, appPid);
        return instance;
    }

    /** The instance set up with the app id, or one without an id. */
    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect(null, null);
        }
        return instance;
    }

    public void setAdForeColor(int color) {
        adForeColor = color;
    }

    public void showMiniAd(Context context, LinearLayout container, int seconds) {
        Log.d("AppConnect", "mini ad for " + appId + "/" + appPid + " colour " + adForeColor + " every " + seconds + "s: no ad server");
    }

    public void showBannerAd(Context context, LinearLayout container, AppListener listener) {
        Log.d("AppConnect", "banner ad for " + appId + "/" + appPid + ": no ad server");
    }
}
