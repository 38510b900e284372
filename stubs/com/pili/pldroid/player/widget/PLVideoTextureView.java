package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnInfoListener;

/**
 * Stand-in for PLDroid's video view. No decoder runs here: the view keeps its path and
 * play state, and its position is the time played since start. Starting a path reports rendering
 * started to the info listener and hides the buffering indicator; a tap toggles the controller.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_PAVED_PARENT = 4;

    private String videoPath;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private PLOnInfoListener infoListener;
    private boolean playing;
    private boolean renderingStarted;
    private long position;
    private long startedAt;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The options tune the decoder, which does not run here. */
    public void setAVOptions(AVOptions options) {
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(videoPath != null);
        }
    }

    /** A tap shows or hides the controller. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    /** Scales the video picture, of which there is none here. */
    public void setDisplayAspectRatio(int ratio) {
    }

    /** Without a decoder playback never reaches the end, so there is nothing to loop. */
    public void setLooping(boolean looping) {
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
        renderingStarted = false;
        position = 0;
        if (mediaController != null) {
            mediaController.setEnabled(path != null);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void start() {
        if (videoPath == null || playing) {
            return;
        }
        playing = true;
        startedAt = System.currentTimeMillis();
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (!renderingStarted) {
            renderingStarted = true;
            if (infoListener != null) {
                infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        renderingStarted = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Unknown without a decoder: 0. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + System.currentTimeMillis() - startedAt : position;
    }

    @Override
    public void seekTo(long position) {
        this.position = position;
        startedAt = System.currentTimeMillis();
    }
}
