/*
 * Drives the survey flow with Robolectric against the test server, starting each test from the
 * user that setUp logs in and names. The main test goes from the door activity to the status
 * activity's pager, page by page. It checks the prompts for missing answers, then checks the web
 * activity that is started, the stored completion flag and the answer string the server recorded.
 * The other tests cover the door's timed fade and the close button that leads home.
 */
package com.valvira.betteru.aoperation.discarded;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.UserInfoUpdateRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import server.AppServer;

import static com.valvira.betteru.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The psychological survey a new user meets after the profile step. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {
    private Application app;
    /**
     * Set again in setUp before each test; the tests read its token and userId to check the result
     * URL and the answers the server stored.
     */
    private UserInfo user;

    @Before
    public void setUp() {
        app = app();
        // A new user who has just named themselves, stored as the profile step stores it.
        user = login("13800000052");
        UserInfoUpdateRequest name = new UserInfoUpdateRequest(app);
        name.userId = user.userId;
        name.token = user.token;
        name.nickName = "小舟";
        // blockingFirst waits for the server's reply, so the server holds the nickname before the
        // local copy is saved; the first pager page greets by this name.
        ApiService.updateUserInfo(name).observable.blockingFirst();
        user.nickName = "小舟";
        user.nickNameUpd = 1;
        AppPreferences.getInstance(app).saveUserInfo(user);
    }

    /** The door's "next", gender and age (each asked for if missing), one page per question, then submit. */
    @Test
    public void newUserAnswersEveryPageAndSubmits() {
        ActivityController<SurveyAnimActivity> door = Robolectric.buildActivity(SurveyAnimActivity.class).setup();
        door.get().findViewById(R.id.iv_next).performClick();
        // The door is destroyed only after its next activity shows as started, and launchNext's
        // result is cast, so it must be the SurveyStatusActivity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        door.destroy();
        SurveyStatusActivity status = (SurveyStatusActivity) launchNext();
        ViewPager pager = status.findViewById(R.id.view_pager);
        // Pages are added to the pager after setup, so its children are waited for before any page
        // is looked up.
        waitFor(() -> pager.getChildCount() > 0);

        // Pages are found by the text they show rather than by child index, because a ViewPager's
        // child order need not follow page positions.
        View first = page(pager, "下一步");
        assertEquals("HI 小舟", text(first.findViewById(R.id.tv_hello)));
        // Next is pressed three times: with no gender it toasts the gender prompt, with the girl
        // picked but no age it toasts the age prompt, and only once an age row is tapped does it
        // move the pager.
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择性别哦~", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.iv_girl).performClick();
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择年龄哦~", ShadowToast.getTextOfLatestToast());
        RecyclerView ages = first.findViewById(R.id.recyclerview_age);
        // The age list fills in after layout; four rows are expected and the second one is picked.
        waitFor(() -> ages.getChildCount() == 4);
        ages.getChildAt(1).findViewById(R.id.tv_content_class).performClick();
        first.findViewById(R.id.btn_next).performClick();
        // Position 1 shows the first page was accepted; the close button stays hidden in this
        // flow, unlike in skipGoesHome.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(status.findViewById(R.id.tv_close).isShown());

        RecyclerView sleep = page(pager, "最近两周，你的睡眠怎样？").findViewById(R.id.recyclerview_option);
        waitFor(() -> sleep.getChildCount() == 3);
        // On question pages, tapping an option moves the pager by itself with no next button, so
        // the third sleep option leads straight to position 2.
        sleep.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        View last = page(pager, "哪幅画更像你现在的心情？");
        RecyclerView pictures = last.findViewById(R.id.recyclerview_option);
        waitFor(() -> pictures.getChildCount() == 2);
        // Before any picture is picked the result button is hidden; it is clicked only after the
        // first picture is tapped.
        assertFalse(last.findViewById(R.id.btn_result).isShown());
        pictures.getChildAt(0).performClick();
        last.findViewById(R.id.btn_result).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent result = nextStarted();
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        // The expected URL is the base that TestServer.start() returns, then the archive page
        // path, then this user's token.
        assertEquals(TestServer.start() + "h5/archives?token=" + user.token, result.getStringExtra("URL"));
        assertEquals("survey", result.getStringExtra("TRANS_TITLE"));
        assertTrue(status.isFinishing());
        // Submitting finishes the status screen and stores "1" as the current user's survey
        // completion.
        assertEquals("1", UserSessionUtils.getCurrentUser(app).isSurveyComplete);
        // Each answer is a question number plus a letter for the picked position: the second age
        // row gives q2b, the third sleep option q3c and the first picture q4a, with the girl
        // choice as q1b.
        assertEquals("q1b,q2b,q3c,q4a", AppServer.lastAnswers(user.userId));
    }

    /** The door's own timer, five seconds in, fades the description out and the door sequence goes on. */
    @Test
    public void doorFadesItsDescriptionAfterFiveSeconds() {
        ActivityController<SurveyAnimActivity> door = Robolectric.buildActivity(SurveyAnimActivity.class).setup();
        settle(30);
        // The description is checked only after settle(30) has run, since its fade depends on the
        // door's own timer.
        waitFor(() -> door.get().findViewById(R.id.iv_desc).getVisibility() == View.GONE);
        door.destroy();
    }

    /** A survey the server lets the user skip: close goes home and the skip is remembered. */
    @Test
    public void skipGoesHome() throws Exception {
        SurveyStatusActivity status = launch(SurveyStatusActivity.class, new Intent());
        ViewPager pager = status.findViewById(R.id.view_pager);
        waitFor(() -> pager.getChildCount() > 0);
        View close = status.findViewById(R.id.tv_close);
        // Launched directly with an empty intent, this status screen does show the close button,
        // unlike the one reached through the door in the first test.
        assertTrue(close.isShown());
        close.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(status.isFinishing());
        // The app's preferences are those of the first app in this JVM; nothing in the app reads the flag back.
        Field prefs = AppPreferences.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // false is the default passed to getBoolean, so this passes only if the close click wrote
        // survey_skip as true.
        assertTrue(((SharedPreferences) prefs.get(AppPreferences.getInstance(app))).getBoolean("survey_skip", false));
    }

    /** The pager's page that shows this text. */
    private static View page(ViewPager pager, String text) {
        // Each child's texts are gathered into a new list and the first child holding the exact
        // string is returned; if none matches, the test fails and the message names the text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i), new ArrayList<>()).contains(text)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + text);
    }
}
