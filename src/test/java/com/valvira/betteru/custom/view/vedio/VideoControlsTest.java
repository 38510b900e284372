/*
 * Plays the first row of the video list activity against the test server, with
 * setWIFIPlayHint(true) stored before launch. One test plays from the cover, shows the controller
 * and pauses. It then goes full screen in landscape, where a settings panel option mirrors the
 * video. The other test seeks a playing video and checks the position handed to the detail screen.
 */
package com.valvira.betteru.custom.view.vedio;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.content.vedio.VedioMainActivity;
import com.valvira.betteru.model.cache.UserDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video list: a tapped cover plays, a tap on the video shows its controller, full screen has a settings panel. */
@RunWith(RobolectricTestRunner.class)
public class VideoControlsTest {

    @Test
    public void videoPlaysWithControllerAndFullScreenSettings() {
        TestServer.start();
        UserDataCache.getInstance(RuntimeEnvironment.getApplication()).setWIFIPlayHint(true);
        VedioMainActivity screen = launch(VedioMainActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerview_list);
        // Rows arrive only after the list loads, so the test waits for a child before it takes the
        // first row.
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        row.findViewById(R.id.cover_image).performClick();
        PLVideoTextureView video = row.findViewById(R.id.video_texture_view);
        MediaController controller = row.findViewById(R.id.media_controller);
        assertTrue(video.isPlaying());

        video.performClick();
        assertTrue(controller.isShowing());
        ((ViewGroup) controller.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first view in the controller's first child group stops playback, so that
        // view is the pause control.
        assertFalse(video.isPlaying());

        row.findViewById(R.id.full_screen_image).performClick();
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration is a copy of the current one, and it is handed to the
        // activity directly; after the full screen click and this call, the video must sit in the
        // full screen group.
        screen.onConfigurationChanged(landscape);
        assertEquals(screen.findViewById(R.id.full_screen_group), video.getParent());
        screen.findViewById(R.id.more_image_btn).performClick();
        PlayConfigView config = screen.findViewById(R.id.play_config_view);
        assertEquals(View.VISIBLE, config.getVisibility());
        config.getChildAt(1).performClick();
        // Tapping the settings panel's second child mirrors the video horizontally: scaleX must be
        // exactly -1, with zero tolerance.
        assertEquals(-1f, video.getScaleX(), 0f);
    }

    /** The comment button of a playing video opens the detail at the point the video has reached. */
    @Test
    public void commentOpensDetailAtPlayedPoint() {
        TestServer.start();
        UserDataCache.getInstance(RuntimeEnvironment.getApplication()).setWIFIPlayHint(true);
        RecyclerView list = launch(VedioMainActivity.class, new Intent()).findViewById(R.id.recyclerview_list);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        row.findViewById(R.id.cover_image).performClick();
        ((PLVideoTextureView) row.findViewById(R.id.video_texture_view)).seekTo(5000);
        row.findViewById(R.id.layout_comment).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // After a seek to 5000 the extra only needs to be at least 5000, since playback may have
        // gone further; a missing extra gives the default 0 and fails.
        assertTrue(detail.getLongExtra("seekTo", 0) >= 5000);
    }
}
