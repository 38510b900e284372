/*
 * Robolectric tests for the pay web screen and the generic web screen. They call the JS bridge
 * methods directly, as a page would, on the object each screen registers as "NativeBridge". setUp
 * clears FileProvider's cached roots, starts the TestServer that serves the pages and downloads,
 * logs in u1 and subscribes the test to EventBus; tearDown unsubscribes and clears the cache
 * again. onEvent collects posted events so tests can check PayAfterEvent and HomePageEvent.
 * downloadAndInstall drives the WebView download path that two tests share.
 */
package com.valvira.betteru.aoperation.common.web;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.consult.CounselorIntroActivity;
import com.valvira.betteru.aoperation.consult.UserOrderDetailActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.aoperation.content.course.CourseMainActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestMainActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.HomePageEvent;
import com.valvira.betteru.model.event.PayAfterEvent;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.valvira.betteru.AppDriver.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay page and the generic web page, driven by their pages through the "NativeBridge" JS object. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {
    private Application app;
    /**
     * Base URL of TestServer; page paths are appended to it directly.
     */
    private String base;
    /**
     * The user logged in by setUp; its token is expected in page URLs and in bridge answers.
     */
    private UserInfo me;
    /**
     * Events posted on the default bus while the test is subscribed, in posting order; tests clear
     * the list before the step they check.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleared before app(), so FileProvider builds its roots from this test's context when it
        // is first used.
        forgetFileProviderRoots();
        app = app();
        base = TestServer.start();
        me = login("13800000001");
        // Registered after login, so events posted during login are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering stops the default bus from holding this test instance into later tests.
        EventBus.getDefault().unregister(this);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots of the first context for the JVM, but each Robolectric test has its own cache dir. */
    private static void forgetFileProviderRoots() throws Exception {
        // Reflection on FileProvider's private static cache; clearing the map makes the next
        // lookup read the roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Subscribing with Object receives every posted event type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** A consult pay page: Referer, FAQ link, order detail and share from the page, download hand-off, PayAfterEvent on close. */
    @Test
    public void payPageBridgeFaqDownloadAndPayAfter() throws Exception {
        // The pay page URL carries the service id and the user's token as query parameters.
        String url = base + "h5/pay?serviceId=s1&token=" + me.token;
        ActivityController<PayWebActivity> controller = Robolectric.buildActivity(PayWebActivity.class,
                new Intent(app, PayWebActivity.class).putExtra("URL", url).putExtra("type", "service")).setup();
        PayWebActivity pay = controller.get();
        ShadowWebView web = shadowOf(pay.webView);
        assertEquals(url, web.getLastLoadedUrl());
        // The screen's first load sends a Referer header of its own.
        assertEquals("http://dev.referer.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        View faq = pay.findViewById(R.id.tv_title_des);
        assertEquals("常见问题", text(faq));
        // The title's FAQ text opens the generic web screen on the FAQ page URL.
        faq.performClick();
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.webapp.example/h5server/web/index.html#/counsel/problem", next.getStringExtra("URL"));

        // The bridge object is the activity itself, so its bridge methods are called directly,
        // outside the WebView.
        PayWebActivity page = (PayWebActivity) web.getJavascriptInterface("NativeBridge");
        page.linkToOrderDetail("s1");
        next = nextStarted();
        assertEquals(UserOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("serviceId"));
        // ShareAction.shared records each share made; it is cleared so index 0 holds this one.
        ShareAction.shared.clear();
        page.shareOnly("预约成功", "一起来做咨询", "http://127.0.0.1/share", "http://127.0.0.1/icon.png", "cb");
        // The share board is the first child of the dialog's content; child 1 is the target whose
        // label is checked, and its record holds platform, link, quoted title and text.
        ViewGroup board = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("QQ", text(board.getChildAt(1)));
        board.getChildAt(1).performClick();
        assertEquals("QQ http://127.0.0.1/share \"预约成功\" 一起来做咨询", ShareAction.shared.get(0));

        // A named attachment makes the confirm dialog name the file; the install URI comes from
        // the app's FileProvider under its apk path.
        Intent install = downloadAndInstall(web, "attachment; filename=\"guide.apk\"", "下载文件：guide.apk");
        assertEquals("content://com.valvira.betteru.fileprovider/apk/guide.apk", install.getData().toString());
        // Events are cleared just before teardown, so only those posted while closing count;
        // destroying the pay screen posts a PayAfterEvent with isSucc set.
        events.clear();
        controller.pause().stop().destroy();
        assertTrue(events.stream().anyMatch(e -> e instanceof PayAfterEvent && ((PayAfterEvent) e).isSucc));
    }

    /** The survey result page as the survey opens it: animation until loaded, "enter" after 3 s leads Home; tests and downloads from the page. */
    @Test
    public void surveyPageEntersHomeAndPageOpensTestAndDownloads() throws Exception {
        // The "survey" title extra switches the screen to its survey layout: no title text, an
        // animation until loading ends, and an enter button that appears later.
        WebActivity survey = launch(WebActivity.class, new Intent()
                .putExtra("URL", base + "h5/archives?token=" + me.token).putExtra("TRANS_TITLE", "survey"));
        View enter = survey.findViewById(R.id.iv_survey_enter);
        View animation = survey.findViewById(R.id.animation_view);
        assertEquals(View.GONE, survey.findViewById(R.id.tv_title_title).getVisibility());
        assertEquals(View.VISIBLE, animation.getVisibility());
        ShadowWebView web = shadowOf(survey.webView);
        // Progress 100 marks the page as loaded, which hides the animation and the survey
        // background.
        web.getWebChromeClient().onProgressChanged(survey.webView, 100);
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(View.GONE, survey.findViewById(R.id.view_survry_bg).getVisibility());

        WebActivity page = (WebActivity) web.getJavascriptInterface("NativeBridge");
        // linkTest opens the test detail with the given topic id; the enter button is still hidden
        // at this point.
        page.linkTest("t1", "cb");
        Intent test = nextStarted();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("t1", test.getStringExtra("topicId"));
        assertEquals(View.GONE, enter.getVisibility());
        // With no Content-Disposition the dialog asks a generic confirmation instead of naming the
        // file.
        downloadAndInstall(web, null, "大人确定要下载吗？");

        // Moving the main looper on by 3 seconds runs the delayed reveal of the enter button;
        // entering then starts Home and finishes the survey.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(survey.isFinishing());
    }

    /** A coupon's button routes by the coupon type 01..07. */
    @Test
    public void couponsRouteByType() {
        // userCoupons(value, type) routes by the two-digit type, and value's meaning depends on
        // it: a URL for 06, an author id for 07, a course id for 05, unused for 02 and 03.
        WebActivity page = launch(WebActivity.class, new Intent().putExtra("URL", base + "h5/coupon").putExtra("TITLE", "优惠券"));
        page.userCoupons("", "02");
        assertEquals(CourseMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.userCoupons("", "03");
        assertEquals(TestMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // For 06, a URL on the TestServer host gets "&token=" and the user's token appended; the
        // URL on another host is passed on unchanged.
        page.userCoupons("http://127.0.0.1/t.html?topicId=t1", "06");
        Intent test = nextStarted();
        assertEquals(TestWebActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("http://127.0.0.1/t.html?topicId=t1&token=" + me.token, test.getStringExtra("URL"));
        page.userCoupons("https://other.example/t.html?topicId=t1", "06");
        assertEquals("https://other.example/t.html?topicId=t1", nextStarted().getStringExtra("URL"));
        // Once the WebView starts a page on another host, the bridge returns null for token and
        // phone.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "https://other.example/", null);
        assertNull(page.getToken());
        assertNull(page.getUserPhone());
        page.userCoupons("u2", "07");
        Intent intro = nextStarted();
        assertEquals(CounselorIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("u2", intro.getStringExtra("authorId"));
        // 05 starts the course detail only after asynchronous work, hence the wait.
        page.userCoupons("c1", "05");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent course = nextStarted();
        assertEquals(CourseDetialActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("topicId"));

        // Types 01 and 04 post HomePageEvent with pages 1 and 2 rather than starting a screen, and
        // the page is finished.
        events.clear();
        page.userCoupons("", "01");
        page.userCoupons("", "04");
        assertEquals(1, ((HomePageEvent) events.get(0)).page);
        assertEquals(2, ((HomePageEvent) events.get(1)).page);
        assertTrue(page.isFinishing());
    }

    /** A recommended item opens the detail screen of its type. */
    @Test
    public void recommendOpensByType() {
        WebActivity page = launch(WebActivity.class, new Intent().putExtra("URL", base + "h5/report"));
        // insertRecommend(id, type): 01 opens an article, 08 a video with the id as topicId, and
        // 03 the voice screen, which also gets the type as topicType.
        page.insertRecommend("a1", "01");
        assertEquals(ArticleDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.insertRecommend("v1", "08");
        Intent video = nextStarted();
        assertEquals(VedioDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("topicId"));
        page.insertRecommend("f1", "03");
        Intent voice = nextStarted();
        assertEquals(VoiceDetailActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("03", voice.getStringExtra("topicType"));
    }

    /** A page may open a chat with another user, never with the signed-in user. */
    @Test
    public void chatFromPageRefusesYourself() {
        // Both screens check linkToChat's target against the logged-in user u1.
        PayWebActivity pay = launch(PayWebActivity.class, new Intent().putExtra("URL", base + "h5/pay"));
        WebActivity web = launch(WebActivity.class, new Intent().putExtra("URL", base + "h5/report"));
        // Starts from the two launches are dropped, so nextStarted() returning null shows that the
        // refusals started nothing.
        shadowOf(app).clearNextStartedActivities();
        pay.linkToChat("u1", "", "安然");
        assertEquals(app.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        web.linkToChat("u1", "", "安然");
        assertEquals(app.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Any other user id opens the chat screen with that id.
        pay.linkToChat("u2", "", "林医生");
        assertEquals("u2", nextStarted().getStringExtra("userId"));
        web.linkToChat("u3", "", "陈老师");
        Intent chat = nextStarted();
        assertEquals(ChatNormalActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u3", chat.getStringExtra("userId"));
    }

    /** The page reads the session; retryLogin logs out to the login screen; goBack and closePage leave the page. */
    @Test
    public void pageReadsSessionAndRetryLoginLogsOut() {
        PayWebActivity page = launch(PayWebActivity.class, new Intent().putExtra("URL", base + "h5/pay"));
        // The bridge getters answer from the stored session: phone, user number and token, plus
        // the app name.
        assertEquals("13800000001", page.getUserPhone());
        assertEquals("u1", page.getUserNo());
        assertEquals(me.token, page.getToken());
        assertEquals("BetterU", page.getAppName());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The session getters depend on the host last passed to onPageStarted: another host gives
        // null, and the TestServer host gives the token back.
        client.onPageStarted(page.webView, "https://other.example/", null);
        assertNull(page.getToken());
        assertNull(page.getUserPhone());
        client.onPageStarted(page.webView, base + "h5/pay", null);
        assertEquals(me.token, page.getToken());
        // retryLogin clears the stored login, so the token getter now returns null; it also starts
        // login and shows the token-error toast.
        page.retryLogin();
        assertFalse(AppPreferences.getInstance(app).getUserInfo().has_login);
        assertNull(page.getToken());
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.hint_err_token), ShadowToast.getTextOfLatestToast());
        // goBack's finish takes effect only once the main looper has been idled.
        page.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        WebActivity web = launch(WebActivity.class, new Intent().putExtra("URL", base + "h5/report"));
        web.closePage();
        assertTrue(web.isFinishing());
    }

    /** The WebView's download goes through the confirm dialog into the cache and is handed to the installer. */
    private Intent downloadAndInstall(ShadowWebView web, String disposition, String ask) throws Exception {
        // The listener is called as the WebView would call it: the TestServer APK URL, the given
        // disposition, the package MIME type and a length of 0.
        web.getDownloadListener().onDownloadStart(base + "apk/guide.apk", "", disposition, "application/vnd.android.package-archive", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ask, text(dialog.findViewById(R.id.tv_content)));
        // Confirming starts the download into the external cache; the installer start is awaited
        // because the download completes asynchronously.
        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the text TestServer serves for guide.apk.
        File apk = new File(app.getExternalCacheDir(), "guide.apk");
        assertEquals("stand-in package guide.apk", new String(Files.readAllBytes(apk.toPath()), UTF_8));
        return install;
    }
}
