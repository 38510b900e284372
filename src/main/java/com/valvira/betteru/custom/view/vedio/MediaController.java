/*
 * Builds its bar in code, pinned to the bottom of the frame: a play/pause button, a seek bar with
 * 1000 steps and a time label that is hidden by default. The player given by setMediaPlayer drives
 * it. show() refreshes the button, seek bar and time from the player, makes the bar visible and
 * schedules hideRunnable, so each show restarts the timeout. Clicks on the button and releases of
 * the seek bar call show again, and dragging cancels the pending hide. The button and seek actions
 * do nothing while no player is set.
 */
package com.valvira.betteru.custom.view.vedio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.AppUtils;

/**
 * Play/pause button, seek bar and time of a video view. A tap on the video shows it; it hides
 * itself after a while. The full-screen controller also shows the time.
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Told every time show runs, including re-shows that only restart the timer.
     */
    public interface OnShownListener {
        void onShown();
    }

    /**
     * Milliseconds the controller stays visible after the last show.
     */
    private static final int SHOW_TIMEOUT = 3000;
    /**
     * Seek bar resolution: progress 0..1000 maps onto the whole length of the video.
     */
    private static final int SEEK_MAX = 1000;

    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private MediaPlayerControl player;
    private OnShownListener onShownListener;

    /**
     * Kept in one field so removeCallbacks can cancel exactly the runnable that was posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        timeText = new TextView(context);
        timeText.setTextColor(getResources().getColor(R.color.white));
        timeText.setVisibility(GONE);
        bar.addView(playButton);
        // Zero width with weight 1 lets the seek bar take the space left by the button and the
        // time label.
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(timeText);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // Toggles by the player's current state, then show() redraws the icon.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps the controller up while the user drags.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (player != null) {
                    // Seeks only when the drag ends: a length of 200000 ms with progress 250 seeks
                    // to 50000 ms.
                    player.seekTo(player.getDuration() * bar.getProgress() / SEEK_MAX);
                }
                show();
            }
        });
    }

    public void setOnShownListener(OnShownListener listener) {
        this.onShownListener = listener;
    }

    /**
     * The full-screen controller shows the played and total time beside the seek bar.
     */
    public void setFullStatus(boolean fullStatus) {
        timeText.setVisibility(fullStatus ? VISIBLE : GONE);
    }

    /**
     * How far the video has played, which the video detail page goes on from.
     */
    public long getDuration() {
        // 0 when no player is set.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * A tap on the video shows or hides the controller.
     */
    @Override
    public void setAnchorView(View view) {
        if (view != null) {
            // Replaces any click listener the anchor view had before.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    @Override
    public void show() {
        // Progress is refreshed only here, not continuously, so the bar holds still while it stays
        // visible.
        updateProgress();
        setVisibility(VISIBLE);
        // Any pending hide is dropped first, so the timeout counts from this call.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIMEOUT);
        if (onShownListener != null) {
            onShownListener.onShown();
        }
    }

    @Override
    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        // Shows the pause icon while playing and the play icon otherwise.
        playButton.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_voice_play);
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Scales the position to 0..1000: 30000 of 120000 ms gives 250, and an unknown or zero
        // length gives 0. The product is computed in long, so long videos do not overflow it.
        seekBar.setProgress(duration > 0 ? (int) (SEEK_MAX * position / duration) : 0);
        timeText.setText(AppUtils.formatDuration((int) position) + "/" + AppUtils.formatDuration((int) duration));
    }
}
