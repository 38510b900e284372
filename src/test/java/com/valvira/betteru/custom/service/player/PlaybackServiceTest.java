package com.valvira.betteru.custom.service.player;

import android.os.Looper;

import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio player: an album played through the bound service, as HomeActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private final List<String> calls = new ArrayList<>();
    private MusicPlayer player;
    private PlayList album;

    @Before
    public void setUp() {
        album = new PlayList();
        album.addSong(song("http://127.0.0.1/a.mp3"));
        album.addSong(song("http://127.0.0.1/b.mp3"));
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        player = ((PlaybackService.Binder) service.onBind(null)).getService();
        player.addCallback(new MusicPlayer.Callback() {
            public void onSwitchLast(Song last) { calls.add("last " + last.audioUrl); }
            public void onSwitchNext(Song next) { calls.add("next " + next.audioUrl); }
            public void onComplete(Song next) { calls.add("complete " + (next == null ? null : next.audioUrl)); }
            public void onPlayStatusChanged(boolean isPlaying) { calls.add("playing " + isPlaying); }
            public void onPlayDuration(long duration) { calls.add("duration " + duration); }
            public void onPrepared() { calls.add("prepared"); }
        });
    }

    private static Song song(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
        Song song = new Song();
        song.audioUrl = url;
        return song;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** J: an album in list mode plays, pauses, resumes, seeks, goes on to the next song and stops after the last. */
    @Test
    public void listModePlaysAlbumToItsEnd() {
        album.playMode = PlayMode.LIST;
        player.play(album, 0);
        idle(10);
        assertTrue(player.isPlaying());
        assertEquals(60000, album.voices.get(0).duration);
        assertTrue(player.stop());
        assertFalse(player.isPlaying());
        assertTrue(player.resume());
        assertTrue(player.seekTo(30000));
        idle(0);
        assertEquals(30000, player.getProgress());
        idle(30000);
        idle(10);
        assertSame(album.voices.get(1), player.getCurrentSong());
        assertTrue(player.isPlaying());
        idle(60000);
        assertFalse(player.isPlaying());
        assertEquals(List.of("prepared", "duration 60000", "playing true", "playing false", "playing true",
                "complete http://127.0.0.1/b.mp3", "prepared", "duration 60000", "playing true",
                "playing false", "complete null"), calls);
    }

    /** Single mode repeats the song when it ends; next and previous still move through the list. */
    @Test
    public void singleModeRepeatsAndSkipsMove() {
        player.play(album, 0);
        player.setPlayMode(PlayMode.SINGLE);
        idle(10);
        idle(60000);
        assertEquals(0, album.playingIndex);
        assertTrue(calls.contains("complete http://127.0.0.1/a.mp3"));
        assertTrue(player.playNext());
        assertTrue(player.playPrevious());
        assertEquals(0, album.playingIndex);
        assertTrue(calls.containsAll(List.of("next http://127.0.0.1/b.mp3", "last http://127.0.0.1/a.mp3")));
    }
}
