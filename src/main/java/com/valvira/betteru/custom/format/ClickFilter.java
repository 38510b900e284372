package com.valvira.betteru.custom.format;

/**
 * 防止同一控件被快速重复点击
 */
public class ClickFilter {
    private static final long INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    /**
     * True when the same view was clicked less than INTERVAL ms after its last accepted click.
     */
    public static synchronized boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastViewId && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastViewId = viewId;
        lastClickTime = now;
        return false;
    }
}
