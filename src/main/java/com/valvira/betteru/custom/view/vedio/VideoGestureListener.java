package com.valvira.betteru.custom.view.vedio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Gestures on the full-screen video: a vertical swipe on the right half changes the volume, on the
 * left half the screen brightness; a swipe over the whole height goes from lowest to highest.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;
    private final AudioManager audioManager;

    public VideoGestureListener(Activity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Volume and brightness when the finger went down; a swipe changes them by its whole length.
     */
    private int startVolume;
    private float startBrightness;

    @Override
    public boolean onDown(MotionEvent e) {
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        startBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (startBrightness < 0) {
            startBrightness = 0.5f;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();
        if (e1 == null || height == 0 || Math.abs(e1.getY() - e2.getY()) <= Math.abs(e1.getX() - e2.getX())) {
            return false;
        }
        float delta = (e1.getY() - e2.getY()) / height;
        if (e1.getX() > width / 2f) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = startVolume + Math.round(delta * max);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        } else {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + delta));
            activity.getWindow().setAttributes(params);
        }
        return true;
    }
}
