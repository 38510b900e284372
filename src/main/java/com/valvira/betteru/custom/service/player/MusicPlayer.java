package com.valvira.betteru.custom.service.player;

import android.media.AudioManager;

import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;

/**
 * The audio player that HomeActivity gets from the bound PlaybackService. Positions and durations
 * are in milliseconds.
 */
public interface MusicPlayer {

    /**
     * Plays the song at startIndex of the list; the list becomes the current one.
     */
    void play(PlayList list, int startIndex);

    /**
     * Plays the song at index of the current list.
     */
    void playAt(int index);

    /**
     * Goes on after stop(); false when there is nothing paused.
     */
    boolean resume();

    /**
     * Pauses the current song, which resume() continues.
     */
    boolean stop();

    boolean playNext();

    boolean playPrevious();

    boolean seekTo(int progress);

    boolean isPlaying();

    /**
     * Position in the current song.
     */
    int getProgress();

    /**
     * Length of the current song, 0 until it is prepared.
     */
    long getDuration();

    PlayList getPlayList();

    PlayList getCurrentPlayList();

    Song getPlayingSong();

    Song getCurrentSong();

    PlayMode getPlayMode();

    void setPlayMode(PlayMode playMode);

    /**
     * The player asks it for audio focus when it starts and pauses when the focus is lost.
     */
    void setAudioManager(AudioManager audioManager);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    interface Callback {

        void onSwitchLast(Song last);

        void onSwitchNext(Song next);

        /**
         * A song has ended; next is the song that now plays, or null when the list is done.
         */
        void onComplete(Song next);

        void onPlayStatusChanged(boolean isPlaying);

        /**
         * The length of the song that was just prepared.
         */
        void onPlayDuration(long duration);

        void onPrepared();
    }
}
