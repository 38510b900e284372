package com.pili.pldroid.player;

import android.view.View;

/** Stand-in for PLDroid's media controller interface, which the app's MediaController implements. */
public interface IMediaController {
    /** The player the controller drives. */
    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long position);
    }

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    boolean isShowing();
}
