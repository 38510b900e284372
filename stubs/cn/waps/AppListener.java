package cn.waps;

/** Stand-in for the Waps ad SDK's listener of ad events. */
public class AppListener {
    public void onBannerClose() {
    }
}
