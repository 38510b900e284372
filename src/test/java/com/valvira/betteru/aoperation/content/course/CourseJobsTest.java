/*
 * Drives the Discover tab, the course academy, the filter and more lists, course pages bought and
 * unbought, the author page and offline handling under Robolectric against the test server. setUp
 * clears the stored user, so each test runs as a guest until it calls login(). Tests wait on list
 * counts from AppDriver.data and tap real views. They check started intents through the shadow
 * application, where assertCourseOpened takes the next started screen. Server-side results are
 * read through detail() with the same user's token.
 */
package com.valvira.betteru.aoperation.content.course;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.content.CommentListActivity;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.common.web.AgentWebActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.content.ContentFilterActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.fragment.FindFragment;
import com.valvira.betteru.custom.adapter.BaseListAdapter;
import com.valvira.betteru.custom.adapter.HomeTestGrideAdapter;
import com.valvira.betteru.custom.service.player.PlaybackService;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.CourseDetailInfo;
import com.valvira.betteru.model.domain.CourseInfo;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.CourseDetailRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.valvira.betteru.AppDriver.data;
import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.row;
import static com.valvira.betteru.AppDriver.text;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab, the course academy and lists, and a course bought or not, driven as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    /**
     * Robolectric's application, taken straight from RuntimeEnvironment.
     */
    private Application app;

    @Before
    public void setUp() {
        // The base URL that start() returns is not kept here, so URLs are checked by their
        // endings.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Null user info starts each test logged out.
        AppPreferences.getInstance(app).saveUserInfo(null);
    }

    /** The Discover tab shows its sections, pages articles at the bottom, refreshes, and opens the bot with its URL. */
    @Test
    public void discoverTabShowsSectionsPagesAndOpensBot() {
        UserInfo me = login("13800000001");
        // PlaybackService is set up by hand and registered for binding, so when Home binds it the
        // shadow application hands back this service's binder.
        PlaybackService player = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), player.onBind(null));
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View find = home.getSupportFragmentManager().findFragmentByTag("find").getView();
        RecyclerView articles = find.findViewById(R.id.recyclerview_article);
        // Discover is ready when all four lists hold their first loads: ten articles, some
        // courses, two test tiles and ten tests.
        waitFor(() -> data(articles) == 10 && data(find.findViewById(R.id.recyclerview_course)) > 0
                && data(find.findViewById(R.id.recyclerview_test_grid)) == 2 && data(find.findViewById(R.id.recyclerview_test)) == 10);
        // The greeting must end with the logged-in user's name.
        assertTrue(text(find, R.id.tv_hello_name).endsWith("，安然"));
        assertEquals("关系心理学", text(find, R.id.course_big_text));
        assertEquals("888人 正在学习", text(find, R.id.tv_big_count));
        assertEquals(2, data(find.findViewById(R.id.recyclerview_test_grid)));
        assertEquals(10, data(find.findViewById(R.id.recyclerview_test)));

        NestedScrollView scroll = find.findViewById(R.id.scroll_view);
        // Scrolling to the bottom of the scroll view's content asks for the next page of articles:
        // ten plus two makes twelve.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitFor(() -> data(articles) == 12);
        ((FindFragment) home.getSupportFragmentManager().findFragmentByTag("find")).onBGARefreshLayoutBeginRefreshing(null);
        waitFor(() -> data(articles) == 10);

        // Earlier starts are cleared, so the next started activity is the one the robot tap
        // started.
        shadowOf(app).clearNextStartedActivities();
        find.findViewById(R.id.layout_robot).performClick();
        Intent bot = shadowOf(app).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), bot.getComponent().getClassName());
        // The bot's URL must end with this user's token.
        assertTrue(bot.getStringExtra(AgentWebActivity.Companion.getURL()).endsWith("?token=" + me.token));

        // The big course card opens c4 on CourseDetialActivity.
        find.findViewById(R.id.layout_course_big).performClick();
        assertCourseOpened(CourseDetialActivity.class, "c4");
    }

    /** The Discover test grid shows a single test topic as one tile. */
    @Test
    public void discoverTestGridShowsASingleTopic() {
        // The grid adapter is built with no screen at all. A two-column grid measured and laid out
        // at exactly 480 by 800 px, holding one topic, must give one child showing its title.
        TopicBean only = new TopicBean();
        only.titleMain = "压力测试";
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new GridLayoutManager(app, 2));
        grid.setAdapter(new HomeTestGrideAdapter(app, Collections.singletonList(only)));
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(1, grid.getChildCount());
        assertEquals("压力测试", text(grid.getChildAt(0), R.id.tv_title_main));
    }

    /** Banners top and middle, the category floor, editor's picks, and paging of the course list. */
    @Test
    public void academyShowsBannersFloorPicksAndPages() {
        // The academy is ready when the list has ten courses, the picks three and the floor three,
        // and both banners have built the pages tapped below; bannerPage gives null until then.
        CourseMainActivity academy = launch(CourseMainActivity.class, new Intent());
        RecyclerView list = academy.findViewById(R.id.recyclerview_list);
        waitFor(() -> data(list) == 10 && data(academy.findViewById(R.id.recyclerView_recommend)) == 3
                && data(academy.findViewById(R.id.recyclerview_floor)) == 3
                && bannerPage(academy.findViewById(R.id.banner), 1) != null && bannerPage(academy.findViewById(R.id.banner_bottom), 0) != null);
        NestedScrollView scroll = academy.findViewById(R.id.scroll_view);
        // Scrolling to the bottom loads the next page: ten plus nine makes nineteen.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitFor(() -> data(list) == 19);

        shadowOf(app).clearNextStartedActivities();
        // Banner page 0 opens course c1 and page 1 a web page ending in h5/faq. The bottom banner,
        // tapped as a guest, opens the login screen.
        bannerPage(academy.findViewById(R.id.banner), 0).performClick();
        assertCourseOpened(CourseDetialActivity.class, "c1");
        bannerPage(academy.findViewById(R.id.banner), 1).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("URL").endsWith("h5/faq"));
        bannerPage(academy.findViewById(R.id.banner_bottom), 0).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Floor row 1 opens the content filter with topicType 05 and classifyId k05b.
        row(academy.findViewById(R.id.recyclerview_floor), 1).findViewById(R.id.layout_pro).performClick();
        Intent floor = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentFilterActivity.class.getName(), floor.getComponent().getClassName());
        assertEquals("05", floor.getStringExtra("topicType"));
        assertEquals("k05b", floor.getStringExtra("classifyId"));
    }

    /** A category by popularity (page cursor) and by time (dtLastTime cursor), paged without repeats. */
    @Test
    public void filterListSortsAndPagesByBothCursors() {
        // Sorted by popularity, c4 comes first, and paging to eleven items puts c19 at index 10.
        ContentFilterActivity filter = launch(ContentFilterActivity.class, new Intent().putExtra("topicType", "05").putExtra("classifyId", "k05b"));
        RecyclerView list = filter.findViewById(R.id.recyclerview_list);
        waitFor(() -> data(list) >= 10);
        assertEquals("c4", ids(list).get(0));
        loadMore(list, 11);
        assertEquals("c19", ids(list).get(10));

        // Sorted by time, c1 comes first. After paging, eleven distinct ids mean the second page
        // repeated nothing from the first.
        filter.findViewById(R.id.tv_type_time).performClick();
        waitFor(() -> data(list) >= 10 && "c1".equals(ids(list).get(0)));
        loadMore(list, 11);
        assertEquals(11, new HashSet<>(ids(list)).size());

        // Picking the first class narrows the list to four courses, and their order is checked.
        row(filter.findViewById(R.id.recyclerview_class), 0).performClick();
        waitFor(() -> data(list) == 4);
        assertEquals("[c3, c6, c9, c12]", ids(list).toString());
    }

    /** The course "more" list of a category pages by the last item's dtEnable and opens a course. */
    @Test
    public void courseMoreListPagesAndOpensCourse() {
        // After one load-more, eleven distinct ids show the next page repeated nothing, and the
        // first row opens c1.
        CourseMoreListActivity more = launch(CourseMoreListActivity.class, new Intent()
                .putExtra("topicType", "05").putExtra("classifyId", "k05b").putExtra("classifyName", "关系课"));
        RecyclerView list = more.findViewById(R.id.recyclerview_list);
        waitFor(() -> data(list) >= 10);
        loadMore(list, 11);
        assertEquals(11, new HashSet<>(ids(list)).size());
        shadowOf(app).clearNextStartedActivities();
        row(list, 0).performClick();
        assertCourseOpened(CourseDetialActivity.class, "c1");
    }

    /** A bought course: chapter order, picker, like, favourite, share board, comments, chapter, handout and author. */
    @Test
    public void boughtCourseOrdersLikesCollectsSharesAndOpensHandout() {
        UserInfo me = login("13800000004");
        CourseMainActivity host = launch(CourseMainActivity.class, new Intent());
        shadowOf(app).clearNextStartedActivities();
        // The purchase check sends user 04 to CourseDetialShowActivity for c3. The intent it
        // started is then run with buildActivity(...).setup() so the screen gets its extras.
        LoginGate.openCourseDetail(host, "c3");
        Intent open = assertCourseOpened(CourseDetialShowActivity.class, "c3");
        CourseDetialShowActivity course = Robolectric.buildActivity(CourseDetialShowActivity.class, open).setup().get();
        RecyclerView chapters = course.findViewById(R.id.recyclerview_course);
        waitFor(() -> data(chapters) == 2);
        assertEquals("睡眠修复课", text(course.getWindow().getDecorView(), R.id.tv_title_main));

        // The order button reverses the chapters, putting 第2章 first with the label 倒序; a second
        // tap puts 第1章 back first.
        course.findViewById(R.id.layout_type_btn).performClick();
        waitFor(() -> "第2章".equals(firstChapter(chapters)));
        assertEquals("倒序", text(course.getWindow().getDecorView(), R.id.tv_type));
        course.findViewById(R.id.layout_type_btn).performClick();
        waitFor(() -> "第1章".equals(firstChapter(chapters)));

        // The chapter picker is a popup window. settle() lets its list lay out rows, and tapping
        // one closes it.
        course.findViewById(R.id.layout_filter).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView pick = picker.getContentView().findViewById(R.id.recyclerview_chapter);
        settle();
        row(pick, 1).performClick();
        assertFalse(picker.isShowing());

        // A like shows 1 on the page, and the server's detail reports isMyStar 1.
        course.findViewById(R.id.layout_like).performClick();
        waitFor(() -> "1".equals(text(course.getWindow().getDecorView(), R.id.tv_star_count)));
        assertEquals("1", detail(me, "c3").isMyStar);

        // The share dialog's favourite entry makes the server report collected 1. Its copy-link
        // entry puts the course's courseShareUrl on the clipboard.
        course.findViewById(R.id.iv_share).performClick();
        clickText(ShadowDialog.getLatestDialog(), "收藏");
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", detail(me, "c3").collected);
        course.findViewById(R.id.iv_share).performClick();
        clickText(ShadowDialog.getLatestDialog(), "复制链接");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(detail(me, "c3").courseShareUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        course.findViewById(R.id.layout_comment).performClick();
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("c3", comments.getStringExtra("topicId"));
        // First chapter of the first group. Its row opens the player page, and its iv_try icon
        // opens CourseBookActivity with the chapter's handout URL, the course name and the author
        // id.
        View chapter = row(row(chapters, 0).findViewById(R.id.recyclerview_chapter), 0);
        chapter.findViewById(R.id.layout_item).performClick();
        assertEquals(VoiceDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        chapter.findViewById(R.id.iv_try).performClick();
        Intent handout = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseBookActivity.class.getName(), handout.getComponent().getClassName());
        assertTrue(handout.getStringExtra("URL").endsWith("h5/handout?chapter=c3-1-1"));
        assertEquals("睡眠修复课", handout.getStringExtra("course_name"));
        assertEquals("u2", handout.getStringExtra("authorId"));
        // The author name opens the author page for u2.
        course.findViewById(R.id.tv_author).performClick();
        Intent author = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseAuthorActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("u2", author.getStringExtra("authorId"));
    }

    /** An unbought course plays its trial chapter; a locked chapter buys through an order that stays unpaid, so the check holds. */
    @Test
    public void unboughtCourseTrialsAndBuysThroughUnpaidOrder() throws IOException {
        UserInfo me = login("13800000004");
        CourseMainActivity host = launch(CourseMainActivity.class, new Intent());
        shadowOf(app).clearNextStartedActivities();
        // The same user has not bought c1, so the check opens CourseDetialActivity, which shows
        // the price and the buy label.
        LoginGate.openCourseDetail(host, "c1");
        CourseDetialActivity course = Robolectric.buildActivity(CourseDetialActivity.class,
                assertCourseOpened(CourseDetialActivity.class, "c1")).setup().get();
        RecyclerView chapters = course.findViewById(R.id.recyclerview_course);
        waitFor(() -> data(chapters) == 2);
        assertEquals("¥ 99.00", text(course.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("立即购买", text(course.getWindow().getDecorView(), R.id.tv_buy));

        // The trial chapter's URL is read from the server's detail and given a 60000 ms length, so
        // its tap can play.
        String trialUrl = detail(me, "c1").courseList.get(0).chapterList.get(0).courseUrl;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trialUrl), new ShadowMediaPlayer.MediaInfo(60000, 10));
        RecyclerView first = row(chapters, 0).findViewById(R.id.recyclerview_chapter);
        row(first, 0).findViewById(R.id.layout_item).performClick();
        settle();
        // The second chapter is locked, so its tap asks to buy. Confirming opens the pay dialog,
        // which refuses to pay until a method is picked.
        row(first, 1).findViewById(R.id.layout_item).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("该课程为付费内容，点击购买本课程", text(ask.getWindow().getDecorView(), R.id.content_text));
        clickText(ask, "确认购买");
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // With Alipay chosen, paying starts PayWebActivity once the order comes back. The wait
        // only peeks, so the intent is still there to take.
        pay.findViewById(R.id.layout_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), payPage.getComponent().getClassName());

        // The pay page asks the price that the course page shows.
        String asked = new String(new URL(payPage.getStringExtra("URL")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(asked.contains("¥99.00 待支付"));
        // The order was never paid, so the check opens the unbought screen again.
        LoginGate.openCourseDetail(host, "c1");
        assertCourseOpened(CourseDetialActivity.class, "c1");
    }

    /** The author's courses open through the purchase check. */
    @Test
    public void authorPageShowsAuthorAndCourses() {
        // As a guest, author u3's page lists six courses, and a row opens CourseDetialActivity
        // with that row's id.
        CourseAuthorActivity author = launch(CourseAuthorActivity.class, new Intent().putExtra("authorId", "u3"));
        RecyclerView list = author.findViewById(R.id.recyclerview_course);
        waitFor(() -> data(list) == 6 && "周老师".equals(text(author.getWindow().getDecorView(), R.id.tv_author_name)));
        assertEquals("周老师", text(author.getWindow().getDecorView(), R.id.tv_author_name));
        shadowOf(app).clearNextStartedActivities();
        row(list, 0).performClick();
        assertCourseOpened(CourseDetialActivity.class, ids(list).get(0));
    }

    /** Discover offline shows the error layout; its retry checks again and loads once the network is back. */
    @Test
    public void discoverOfflineShowsErrorAndRetryLoads() {
        login("13800000001");
        PlaybackService player = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), player.onBind(null));
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; a null active network makes the
        // app offline.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        // Launched offline, Discover shows the error layout and hides the refresh layout, and a
        // retry while still offline keeps the error.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View find = home.getSupportFragmentManager().findFragmentByTag("find").getView();
        assertEquals(View.VISIBLE, find.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.refresh_layout).getVisibility());
        find.findViewById(R.id.layout_network_retry).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.layout_network_error).getVisibility());

        // Back online, a retry hides the error at once and the first ten articles load.
        shadowOf(net).setActiveNetworkInfo(online);
        find.findViewById(R.id.layout_network_retry).performClick();
        assertEquals(View.GONE, find.findViewById(R.id.layout_network_error).getVisibility());
        waitFor(() -> data(find.findViewById(R.id.recyclerview_article)) == 10);
    }

    /** The purchase check opens nothing when the course cannot be read; a logged-out like is dropped. */
    @Test
    public void unknownCourseOpensNothingAndLoggedOutLikeIsDropped() {
        CourseMainActivity host = launch(CourseMainActivity.class, new Intent());
        shadowOf(app).clearNextStartedActivities();
        // nope is an id the server cannot read. After waiting 1.5 s of wall-clock time, no screen
        // may have started.
        LoginGate.openCourseDetail(host, "nope");
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The user is still logged out here, so a like on c6 leaves the shown count as it was. The
        // server, read as user 04, reports that same count as betterAmount.
        CourseDetialShowActivity course = launch(CourseDetialShowActivity.class, new Intent().putExtra("topicId", "c6"));
        waitFor(() -> "自我成长".equals(text(course.getWindow().getDecorView(), R.id.tv_title_main)));
        String stars = text(course.getWindow().getDecorView(), R.id.tv_star_count);
        course.findViewById(R.id.layout_like).performClick();
        settle();
        assertEquals(stars, text(course.getWindow().getDecorView(), R.id.tv_star_count));
        assertEquals(stars, detail(login("13800000004"), "c6").betterAmount);
    }

    /** Like the share button, transpond opens no share board before the course detail has come (its buttons read the detail). */
    @Test
    public void transpondWaitsForCourseDetail() {
        login("13800000004");
        // With an id that cannot be read the detail never comes, so tapping transpond must show no
        // dialog at all.
        CourseDetialShowActivity course = launch(CourseDetialShowActivity.class, new Intent().putExtra("topicId", "nope"));
        course.findViewById(R.id.layout_transpond).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    private Intent assertCourseOpened(Class<? extends Activity> screen, String topicId) {
        // Peeks until a start is queued, so it is not consumed, then takes it and checks its
        // screen and topicId. Callers clear earlier starts before the tap, so the intent taken is
        // theirs, and it is returned for building the screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        assertEquals(topicId, it.getStringExtra("topicId"));
        return it;
    }

    private CourseDetailInfo detail(UserInfo me, String topicId) {
        // Asks the server for a course detail with the user's id and token.
        CourseDetailRequest request = new CourseDetailRequest(app);
        request.topicId = topicId;
        request.userId = me.userId;
        request.token = me.token;
        return ApiService.courseDetail(request).observable.blockingFirst().appdata;
    }

    /** Brings the list's load-more row into view, which asks for the next page. */
    private static void loadMore(RecyclerView list, int expected) {
        // getItemCount() - 1 is the adapter's last row, and the wait ends only at the exact
        // expected count.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> data(list) == expected);
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's items in order and casts each to TopicBean, so only lists of topics
        // can be read with this.
        for (Object item : ((BaseListAdapter<?>) list.getAdapter()).getItems()) ids.add(((TopicBean) item).topicId);
        return ids;
    }

    private static String firstChapter(RecyclerView list) {
        // Returns an empty string while the list is empty, so the waitFor predicate can compare
        // before the chapters come.
        return data(list) == 0 ? "" : ((CourseInfo) ((BaseListAdapter<?>) list.getAdapter()).getItem(0)).chapterTitle;
    }

    private static View bannerPage(View banner, int position) {
        // Takes the first ViewPager found under the banner, then its child at the position.
        // getChildAt gives null while that page is not built, which the academy wait relies on.
        return find(banner, ViewPager.class).getChildAt(position);
    }

    private static void clickText(Dialog dialog, String label) {
        List<View> views = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT, the list fills with views whose text contains the label,
        // ignoring case. The first is tapped directly, with no climb to a clickable parent.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, checking a view before its children and the children in index order.
        // Returns the first view of the type, or null when there is none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void settle() {
        // Idles the main looper for 50 ms of Robolectric clock, running whatever is posted within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
