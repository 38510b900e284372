package com.valvira.betteru.aoperation.consult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.custom.adapter.CounselorAppraiseAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The counselling, chat and account screens that were missing, each driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class CounselScreensTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** All reviews of a counselor (from CounselorIntro "more"): every appraisal and their count. */
    @Test
    public void allReviewsOfCounselor() {
        Activity list = launch(ServiceCommentListActivity.class, new Intent().putExtra("authorId", "u3"));
        TextView title = list.findViewById(R.id.tv_title_title);
        waitFor(() -> title.getText().toString().startsWith("用户评价("));
        assertEquals("用户评价(5条)", title.getText().toString());
        RecyclerView rows = list.findViewById(R.id.recyclerview_list);
        assertEquals(5, ((CounselorAppraiseAdapter) rows.getAdapter()).getDataSize());
    }

    private <T extends Activity> T launch(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    /** Runs the main looper until the app's background requests have come back and done is true. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
