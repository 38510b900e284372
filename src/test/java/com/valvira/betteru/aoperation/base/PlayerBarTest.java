/*
 * Checks the floating player bar on a list screen against the MusicPlayer held by the home screen.
 * The test launches home, waits for its player, registers media info for the song's URL, and posts
 * a PlayStatusEvent with a one-song play list to start playback. A course list opened afterwards
 * must show the bar with the album and song titles. Its buttons pause the shared player, hide the
 * bar while recording the closed state in the user cache, and open the voice detail screen.
 */
package com.valvira.betteru.aoperation.base;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.AppDriver;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.course.CourseMoreListActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.custom.service.player.MusicPlayer;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.cache.UserDataCache;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;
import com.valvira.betteru.model.event.PlayStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating player bar of the list screens, driven by the player that the home screen binds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBarTest {

    @Test
    public void barShowsHomePlayerAndPausesClosesAndOpens() {
        Application app = AppDriver.app();
        launch(HomeActivity.class, new Intent());
        // Home creates its player after launch, so the test waits until the companion holds one
        // before reading it.
        waitFor(() -> HomeActivity.Companion.getPlayer() != null);
        MusicPlayer player = HomeActivity.Companion.getPlayer();

        // ShadowMediaPlayer needs media info for this URL before it can prepare it; 60000 is the
        // duration in milliseconds and 10 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/fm.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 10));
        Song song = new Song();
        song.audioUrl = "http://127.0.0.1/fm.mp3";
        song.titleShort = "第一集";
        // The album wraps the single song; its titleMain and the song's titleShort are the two
        // texts the bar must show.
        PlayList album = new PlayList(song);
        album.titleMain = "睡前故事";
        album.topicId = "t1";
        PlayStatusEvent play = new PlayStatusEvent();
        play.playList = album;
        EventBusUtils.postEvent(play);
        // Playback starts only after the player handles the event, so isPlaying is waited on.
        waitFor(player::isPlaying);

        CourseMoreListActivity list = launch(CourseMoreListActivity.class, new Intent().putExtra("topicType", "05").putExtra("classifyId", "c1"));
        // The bar is checked right after launch, while the player is already playing.
        assertEquals(View.VISIBLE, list.findViewById(R.id.player_bar).getVisibility());
        assertEquals("睡前故事", ((TextView) list.findViewById(R.id.tv_voice_title)).getText().toString());
        assertEquals("第一集", ((TextView) list.findViewById(R.id.tv_voice_desc)).getText().toString());

        list.findViewById(R.id.iv_play_status).performClick();
        // The play button acts on the home player itself, so the pause is visible on the same
        // instance.
        assertFalse(player.isPlaying());
        list.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.player_bar).getVisibility());
        // Closing is recorded in UserDataCache as well as in the view.
        assertTrue(UserDataCache.getInstance(app).getPlayBarClose());

        list.findViewById(R.id.iv_open).performClick();
        // The open button starts the detail from the list screen, so its own shadow holds the
        // intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(VoiceDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
