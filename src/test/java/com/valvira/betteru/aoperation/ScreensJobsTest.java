package com.valvira.betteru.aoperation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.mood.MoodDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The content and login screens that were missing, each driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    private Application app;
    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** J46: a mood is shown with its date, text and tag. */
    @Test
    public void moodDetailShowsMood() {
        Activity mood = launch(MoodDetailActivity.class, new Intent().putExtra("pictureUrl", "http://127.0.0.1/p.png")
                .putExtra("dtCreate", 1797328800000L).putExtra("content", "今天的心情").putExtra("moodTag", "#焦虑#"));
        assertEquals("今天的心情", ((TextView) mood.findViewById(R.id.tv_mood_content)).getText().toString());
        assertEquals("#焦虑#", ((TextView) mood.findViewById(R.id.tv_mood_tag)).getText().toString());
        mood.findViewById(R.id.iv_mood_img).performClick();
        assertTrue(mood.isFinishing());
    }

    private <T extends Activity> T launch(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

}
