/*
 * Chained setters fill the fields that open() and share() read, so platform, media and callback
 * must be set first. share() reports success at once and never calls onError or onCancel, unlike
 * Umeng, which hands the share to the platform app and reports the outcome later.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction. open() shows a plain board (a dialog with one button per
 * platform and custom button, and a cancel button); share() records the share, as no platform app
 * or SDK is here, and reports it started and done to the callback.
 */
public class ShareAction {
    /** Recorded shares, each "PLATFORM url \"title\" description". */
    public static final List<String> shared = new ArrayList<>();

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private UMWeb web;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord, keyword, icon, grayIcon));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        synchronized (shared) {
            shared.add(platform + " " + web);
        }
        Log.d("ShareAction", "share " + platform + " " + web);
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }

    /** Shows the board. A tap goes to the board listener, or without one shares to the tapped platform. */
    public void open(ShareBoardConfig config) {
        final Dialog board = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(config.shareboardBackgroundColor);
        for (final SHARE_MEDIA media : displayList) {
            addBoardButton(layout, media.name(), config.menuItemBackgroundColor, v -> {
                board.dismiss();
                if (boardListener != null) {
                    // A built-in platform reaches the board listener as a new SnsPlatform whose
                    // keyword is the lower-cased enum name.
                    boardListener.onclick(new SnsPlatform(media.name(), media.name().toLowerCase(), null, null), media);
                } else {
                    setPlatform(media).share();
                }
            });
        }
        for (final SnsPlatform button : buttons) {
            addBoardButton(layout, button.mShowWord, config.menuItemBackgroundColor, v -> {
                board.dismiss();
                if (boardListener != null) {
                    boardListener.onclick(button, null);
                }
            });
        }
        Button cancel = addBoardButton(layout, activity.getString(android.R.string.cancel), config.menuItemBackgroundColor, v -> board.cancel());
        cancel.setTextColor(config.cancelButtonTextColor);
        board.setContentView(layout);
        board.show();
    }

    private Button addBoardButton(LinearLayout layout, String text, int color, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setBackgroundColor(color);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }
}
