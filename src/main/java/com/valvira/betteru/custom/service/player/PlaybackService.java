/*
 * One MediaPlayer is created with the service and reset for each song. start prepares it
 * asynchronously, and onPrepared starts playback unless stop was called in the meantime. The place
 * in the list is kept in the PlayList's playingIndex and playMode, which play, playAt, playNext,
 * playPrevious and completion move. prepared gates resume, pause, seek and the position and length
 * queries, while paused records a pause asked for by stop or by lost audio focus. State changes
 * are reported to the registered callbacks, iterated over a copy so a callback may add or remove
 * itself.
 */
package com.valvira.betteru.custom.service.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;
import com.valvira.betteru.model.event.VoiceKillEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放服务: plays the songs of a PlayList through one MediaPlayer, moving through the list as its
 * play mode says, and reports to the registered callbacks. When it ends, the voice pages close.
 */
public class PlaybackService extends Service implements MusicPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "PlaybackService";

    /**
     * Returned from onBind so a bound client in the same process can reach the service object
     * directly.
     */
    private final Binder binder = new Binder();
    private final List<Callback> callbacks = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    private PlayList playList;
    private AudioManager audioManager;
    /**
     * The current song is ready to start, pause and seek.
     */
    private boolean prepared;
    /**
     * Paused by stop(); a song paused while it was still preparing does not start.
     */
    private boolean paused;

    public class Binder extends android.os.Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listeners are set once here; reset keeps them, so every song reuses them.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        prepared = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        EventBusUtils.postEvent(new VoiceKillEvent());
        super.onDestroy();
    }

    @Override
    public void play(PlayList list, int startIndex) {
        // An invalid list or index is ignored, and any current song goes on playing.
        if (list == null || startIndex < 0 || !list.hasIndex(startIndex)) {
            return;
        }
        playList = list;
        // The index is written into the list itself, so the caller's list object now points at the
        // new song too.
        list.playingIndex = startIndex;
        start(list.getCurrentSong());
    }

    @Override
    public void playAt(int index) {
        if (playList == null || index < 0 || !playList.hasIndex(index)) {
            return;
        }
        playList.playingIndex = index;
        start(playList.getCurrentSong());
    }

    private void start(Song song) {
        // Cleared before reset, so calls made during preparation treat the song as not ready, and
        // a new song cancels an earlier pause request.
        prepared = false;
        paused = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(song.audioUrl);
            // Returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "cannot play " + song.audioUrl, e);
            // A bad URL leaves prepared false and reports that playback stopped; no later song is
            // tried.
            notifyPlayStatusChanged(false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        long duration = mp.getDuration();
        // The length found on preparing is stored on the song object, in milliseconds.
        Song song = getPlayingSong();
        if (song != null) {
            song.duration = duration;
        }
        // A copy of the list, so a callback may register or unregister while the loop runs.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPrepared();
            callback.onPlayDuration(duration);
        }
        // A stop() made during preparation set paused, so the song stays ready but silent until
        // resume().
        if (!paused) {
            requestAudioFocus();
            mp.start();
            notifyPlayStatusChanged(true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Song next = null;
        // SINGLE replays the current song; in other modes the list is asked with hasNext(true),
        // and next() moves its index.
        if (playList.playMode == PlayMode.SINGLE) {
            next = playList.getCurrentSong();
        } else if (playList.hasNext(true)) {
            next = playList.next();
        }
        if (next != null) {
            start(next);
        } else {
            // With no next song, prepared stays true, so resume() can start the finished song
            // again.
            notifyPlayStatusChanged(false);
        }
        // Callbacks hear of the completion after the next song has started preparing, with null at
        // the end of the list.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onComplete(next);
        }
    }

    /**
     * A song that cannot be played stops the player instead of skipping on to the next one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "player error " + what + "/" + extra);
        prepared = false;
        // Reset returns the player to its idle state, so the next start can set a new data source.
        mp.reset();
        notifyPlayStatusChanged(false);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    @Override
    public boolean resume() {
        // Returns false before preparation, so a pause made while preparing stays in effect until
        // resume is called again after onPrepared.
        if (!prepared || mediaPlayer.isPlaying()) {
            return false;
        }
        paused = false;
        requestAudioFocus();
        mediaPlayer.start();
        notifyPlayStatusChanged(true);
        return true;
    }

    @Override
    public boolean stop() {
        // Not prepared yet: the pause is remembered for onPrepared, but false is returned because
        // nothing was paused now.
        if (!prepared) {
            paused = true;
            return false;
        }
        if (!mediaPlayer.isPlaying()) {
            return false;
        }
        paused = true;
        mediaPlayer.pause();
        notifyPlayStatusChanged(false);
        return true;
    }

    @Override
    public boolean playNext() {
        // The list decides with hasNext(false) whether a song follows; when none does, false is
        // returned and the current song goes on playing.
        if (playList == null || !playList.hasNext(false)) {
            return false;
        }
        Song next = playList.next();
        start(next);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSwitchNext(next);
        }
        return true;
    }

    @Override
    public boolean playPrevious() {
        if (playList == null || !playList.hasLast()) {
            return false;
        }
        Song last = playList.last();
        start(last);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSwitchLast(last);
        }
        return true;
    }

    @Override
    public boolean seekTo(int progress) {
        if (!prepared) {
            return false;
        }
        // The position is in milliseconds.
        mediaPlayer.seekTo(progress);
        return true;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getProgress() {
        // Stays 0 until the song is prepared, as getDuration does.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public PlayList getPlayList() {
        return playList;
    }

    @Override
    public PlayList getCurrentPlayList() {
        return playList;
    }

    @Override
    public Song getPlayingSong() {
        return playList == null ? null : playList.getCurrentSong();
    }

    @Override
    public Song getCurrentSong() {
        return getPlayingSong();
    }

    @Override
    public PlayMode getPlayMode() {
        // Null before any play, since the mode belongs to the list.
        return playList == null ? null : playList.playMode;
    }

    @Override
    public void setPlayMode(PlayMode playMode) {
        // Ignored before any list has been played; the mode is stored on the list, so it goes with
        // that list.
        if (playList != null && playMode != null) {
            playList.playMode = playMode;
        }
    }

    @Override
    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    private void requestAudioFocus() {
        if (audioManager != null) {
            // Asked for before every start in onPrepared and resume.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and short focus losses pause through stop(); other focus changes are
        // ignored, and regaining focus does not resume.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            stop();
        }
    }

    @Override
    public void addCallback(Callback callback) {
        // Null and repeated callbacks are ignored, so each callback hears each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }
}
