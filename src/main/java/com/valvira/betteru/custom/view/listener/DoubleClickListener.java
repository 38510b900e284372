/*
 * Detects two ACTION_DOWN events within 1000 ms and reports them through DoubleClickCallback, with
 * clickCount and the timestamps carrying state between events.
 */
package com.valvira.betteru.custom.view.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 控件的双击监听事件
 *
 * 使用：设定DoubleClickCallback的接口回调
 */

public class DoubleClickListener implements View.OnTouchListener {

    /**
     * 双击的通知回调
     */
    private DoubleClickCallback callback;
    /**
     * 点击总次数
     */
    private int clickCount = 0;
    /**
     * 第一次点击时间
     */
    private long firstClickTime = 0;
    /**
     * 第二次点击时间
     */
    private long secondClickTime = 0;
    /**
     * 双击最大时间间隔
     */
    private final int doubleClickInterval = 1000;

    public DoubleClickListener(DoubleClickCallback callback) {
        this.callback = callback;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount ++;
            if (1 == clickCount) {
                firstClickTime = System.currentTimeMillis();
            } else if (2 == clickCount) {
                secondClickTime = System.currentTimeMillis();
                // Example: downs at 0 and 1200 ms miss the window, so 1200 becomes the first
                // click, and a down at 1500 ms fires the callback.
                if (secondClickTime - firstClickTime < doubleClickInterval) {
                    //双击事件
                    if (callback != null) {
                        callback.onDoubleClick();
                    }

                    clickCount = 0;
                    firstClickTime = 0;
                } else {
                    firstClickTime = secondClickTime;
                    clickCount = 1;
                }
                secondClickTime = 0;
            }
        }
        // Returning true consumes every event, so the view's own touch handling, including click
        // listeners, does not run.
        return true;
    }

    public interface DoubleClickCallback {

        void onDoubleClick();
    }
}
