/*
 * Drives content and login-gated screens under Robolectric against the local test server, with one
 * scenario per test. setUp starts the server, keeps the application so intents started anywhere in
 * the app can be read, and registers this object on the app's event bus. The three @Subscribe
 * handlers then collect what the screens post into posted, and tearDown unregisters the object.
 * Most tests log an account in and launch a screen with the extras it reads. They wait for
 * server-backed text to appear, click, and then assert on toasts, started intents or posted
 * events.
 */
package com.valvira.betteru.aoperation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.content.ReplayShowActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.course.CourseAuthorActivity;
import com.valvira.betteru.aoperation.content.course.CourseBookActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialShowActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodSendActivity;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.event.CorrelationBackEvent;
import com.valvira.betteru.model.event.PayAfterEvent;
import com.valvira.betteru.model.event.VideoListBackEvent;
import com.valvira.betteru.model.event.VideoStarUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.settle;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content and login screens that were missing, each driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    /**
     * Read through shadowOf(app) to take the next activity started by any screen, which is how
     * intents fired by clicks are inspected.
     */
    private Application app;
    /** Events the screens post for others (the video list, the test page). */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() {
        // Screens launched in every test fetch their data from this server, so it must run before
        // any launch.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Registration lets the three handlers below receive events that screens post; without it
        // posted would stay empty and the tests reading it could not pass.
        EventBusUtils.registerIfNeeded(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this test instance from receiving events once its test has ended.
        EventBusUtils.unregisterIfNeeded(this);
    }

    /**
     * Each handler only appends, so posted keeps delivery order and tests read it by index:
     * posted.get(0) is the first event heard.
     */
    @Subscribe
    public void onVideoStar(VideoStarUpdateEvent event) { posted.add(event); }

    @Subscribe
    public void onVideoBack(VideoListBackEvent event) { posted.add(event); }

    @Subscribe
    public void onCorrelation(CorrelationBackEvent event) { posted.add(event); }

    /** An article shows its body and counts, and can be collected. */
    @Test
    public void articleDetailCollects() {
        login("13900000027");
        // The topicId extra selects which article the server returns, and the title wait proves
        // the detail request finished before the count is read.
        Activity article = launch(ArticleDetailActivity.class, new Intent().putExtra("topicId", "a1"));
        TextView title = article.findViewById(R.id.tv_article_title);
        waitFor(() -> "情绪是信使".equals(title.getText().toString()));
        TextView count = article.findViewById(R.id.tv_collect_count);
        // The count is read only after loading, so before holds the server's value, and one
        // collect must raise it by exactly one, for example from 3 to 4.
        int before = Integer.parseInt(count.getText().toString());
        article.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> Integer.parseInt(count.getText().toString()) == before + 1);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
    }

    /** An unbought course orders through the pay page and stays unbought until it is paid. */
    @Test
    public void unboughtCourseStaysUnboughtUntilPaid() {
        login("13900000014");
        Activity course = launch(CourseDetialActivity.class, new Intent().putExtra("topicId", "c1"));
        TextView title = course.findViewById(R.id.tv_title_main);
        waitFor(() -> "情绪管理21天".equals(title.getText().toString()));
        // Once the detail has loaded, a pay flag of "1" is what this test takes as the unbought
        // state.
        assertEquals("1", CourseDetialActivity.companion.getPayFlag());

        course.findViewById(R.id.tv_buy).performClick();
        // Each lookup takes the latest shown dialog, so the payment option and the pay button are
        // clicked in that order on the dialog opened by the buy click.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_alipay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PayWebActivity.class.getName(), next[0].getComponent().getClassName());

        // A success event that arrives before the server marks the order paid must not close the
        // screen, and settle lets the screen handle it before isFinishing is checked.
        EventBusUtils.postEvent(new PayAfterEvent(true));
        settle(5);
        assertFalse(course.isFinishing());
        // The order id is everything after "orderId=" in the pay page's URL; a URL ending in
        // orderId=o7 marks o7. markPaid must report that the server changed the order.
        assertTrue(server.AppServer.markPaid(next[0].getStringExtra("URL").replaceAll(".*orderId=", "")));
        // The same event, sent now that the order is paid, finishes the detail screen and starts
        // the bought view of the course.
        EventBusUtils.postEvent(new PayAfterEvent(true));
        waitFor(course::isFinishing);
        assertEquals(CourseDetialShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The handout page loads the handout and leads to the author. */
    @Test
    public void courseBookLoadsHandout() {
        // Every value this page shows comes from these extras, so the test needs neither a login
        // nor server data.
        Activity book = launch(CourseBookActivity.class, new Intent().putExtra("URL", "http://127.0.0.1/h.html")
                .putExtra("TITLE", "第一节").putExtra("authorId", "u2").putExtra("course_name", "情绪管理21天"));
        // The WebView shadow's last loaded URL shows that the URL extra is loaded exactly as
        // given.
        assertEquals("http://127.0.0.1/h.html", shadowOf((WebView) book.findViewById(R.id.web_book)).getLastLoadedUrl());
        assertEquals("情绪管理21天", ((TextView) book.findViewById(R.id.tv_course_name)).getText().toString());
        book.findViewById(R.id.tv_author).performClick();
        // The author click starts the author screen at once, so the intent can be read without
        // waiting, and it carries the authorId extra through.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseAuthorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("authorId"));
    }

    /** A test page loads the test's URL with the user's token, under the test's title. */
    @Test
    public void testWebLoadsTestForUser() {
        // login returns the signed-in user, and its token is appended to the URL; the page must
        // load this exact string.
        String url = "http://127.0.0.1/t.html?topicId=t1&token=" + login("13900000022").token;
        Activity web = launch(TestWebActivity.class, new Intent().putExtra("URL", url).putExtra("TITLE", "焦虑自评"));
        assertEquals("焦虑自评", ((TextView) web.findViewById(R.id.tv_title_title)).getText().toString());
        // The WebView is taken as the last child of the root layout, not by id, so the page has to
        // add it after its other children.
        ViewGroup page = web.findViewById(R.id.layout_root);
        assertEquals(url, shadowOf((WebView) page.getChildAt(page.getChildCount() - 1)).getLastLoadedUrl());
    }

    /** A video opened from the list at comments tells the list its like and where to go on. */
    @Test
    public void videoDetailReportsToList() {
        login("13900000026");
        // position 2, type "comment" and seekTo 1500 are the list's state handed to the detail,
        // and two of them come back in posted events.
        Activity video = launch(VedioDetailActivity.class, new Intent().putExtra("topicId", "v1")
                .putExtra("position", 2).putExtra("type", "comment").putExtra("seekTo", 1500L));
        settle(5);
        // The "comment" type makes the screen add a fragment under the tag "comment", which is
        // visible after settle.
        assertNotNull(((FragmentActivity) video).getSupportFragmentManager().findFragmentByTag("comment"));
        TextView title = video.findViewById(R.id.tv_title_main);
        waitFor(() -> "一分钟认识焦虑".equals(title.getText().toString()));
        video.findViewById(R.id.layout_like).performClick();
        // A like posts a star event that carries the list position, so the first item in posted is
        // that event.
        waitFor(() -> !posted.isEmpty());
        assertEquals(2, ((VideoStarUpdateEvent) posted.get(0)).position);
        // Finishing posts the back event at once with the seekTo received, so 1500 comes back as
        // duration at index 1, after the star event.
        video.finish();
        assertEquals(1500L, ((VideoListBackEvent) posted.get(1)).duration);
    }

    /** All replies of a comment are listed under it, and a new reply joins them. */
    @Test
    public void replyShowListsAndAddsReplies() {
        login("13900000019");
        Activity replies = launch(ReplayShowActivity.class, new Intent().putExtra("commentId", "cm1"));
        TextView comment = replies.findViewById(R.id.tv_comment_content);
        waitFor(() -> "第1条评论：很有启发。".equals(comment.getText().toString()));
        RecyclerView list = replies.findViewById(R.id.recyclerview_list);
        // The items are counted after the comment has loaded, so before is the listed reply count,
        // and the sent reply must add exactly one item.
        int before = list.getAdapter().getItemCount();
        replies.findViewById(R.id.layout_comment_head).performClick();
        settle(5);
        // The head click shows the reply box as a DialogFragment tagged "reply"; settle lets its
        // fragment transaction run first.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) replies).getSupportFragmentManager().findFragmentByTag("reply");
        ((EditText) dialog.getDialog().findViewById(R.id.et_comment_content)).setText("我也这样想");
        dialog.getDialog().findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
    }

    /** The reply box, still open after the screen is turned, closes on send instead of crashing. */
    @Test
    public void replyBoxSendsAfterScreenTurns() {
        login("13900000019");
        // A controller is used instead of launch so the screen can be recreated and later torn
        // down by the test.
        ActivityController<ReplayShowActivity> screen = Robolectric.buildActivity(ReplayShowActivity.class,
                new Intent(app, ReplayShowActivity.class).putExtra("commentId", "cm1")).setup();
        screen.get().findViewById(R.id.layout_comment_head).performClick();
        settle(2);
        // recreate rebuilds the activity; the box is then looked up on the new instance through
        // screen.get(), because the old one is gone.
        screen.recreate();
        settle(2);
        DialogFragment box = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("reply");
        ((EditText) box.getDialog().findViewById(R.id.et_comment_content)).setText("我也这样想");
        box.getDialog().findViewById(R.id.tv_comment_send).performClick();
        // Sending succeeds when the box is removed from the new activity's fragment manager.
        waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("reply") == null);
        // The hand-built controller is run to destroy explicitly.
        screen.pause().stop().destroy();
    }

    /** A mood shared from a test is posted, and the test page hears of it. */
    @Test
    public void moodSendPostsLinkedMood() {
        login("13900000045");
        Activity send = launch(MoodSendActivity.class, new Intent().putExtra("topicId", "t1")
                .putExtra("img", "http://127.0.0.1/p.png").putExtra("titleMain", "焦虑自评").putExtra("author", "BetterU"));
        // The titleMain extra names the test the mood is linked to and is shown as the topic
        // title.
        assertEquals("焦虑自评", ((TextView) send.findViewById(R.id.tv_topic_title)).getText().toString());
        send.findViewById(R.id.tv_send).performClick();
        // Sending with empty content shows only this toast and keeps the screen open, which the
        // second send relies on.
        assertEquals("说点什么再发布吧~", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_content)).setText("今天好多了");
        send.findViewById(R.id.tv_send).performClick();
        waitFor(send::isFinishing);
        // After a successful send the screen finishes, and the correlation event meant for the
        // test page is the first thing posted.
        assertTrue(posted.get(0) instanceof CorrelationBackEvent);
    }

    /** A mood is shown with its date, text and tag. */
    @Test
    public void moodDetailShowsMood() {
        Activity mood = launch(MoodDetailActivity.class, new Intent().putExtra("pictureUrl", "http://127.0.0.1/p.png")
                .putExtra("dtCreate", 1797328800000L).putExtra("content", "今天的心情").putExtra("moodTag", "#焦虑#"));
        assertEquals("今天的心情", ((TextView) mood.findViewById(R.id.tv_mood_content)).getText().toString());
        assertEquals("#焦虑#", ((TextView) mood.findViewById(R.id.tv_mood_tag)).getText().toString());
        // Every field comes from extras, so no login or server is used; a tap on the picture
        // closes the screen.
        mood.findViewById(R.id.iv_mood_img).performClick();
        assertTrue(mood.isFinishing());
    }
}
