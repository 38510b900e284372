/*
 * Drives the test feature end to end under Robolectric: each test builds real activities, clicks
 * their views, waits for asynchronous loads with waitFor, then checks the next started Intent, the
 * latest dialog or toast, or what the server reports back through ApiService. setUp starts
 * TestServer before every test and keeps its base URL, from which the expected page URLs are
 * built. The helpers chain: detail opens a topic's page and waits for it to load, buy clicks
 * through that page's pay dialog and marks the resulting order paid, and finish posts the answer
 * form so the topic counts as completed. serverDetail reads the server's own record of a topic, so
 * assertions can compare the UI with backend state.
 */
package com.valvira.betteru.aoperation.content.test;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.content.CommentListActivity;
import com.valvira.betteru.aoperation.content.ContentFilterActivity;
import com.valvira.betteru.custom.dialog.TestPayDialog;
import com.valvira.betteru.custom.service.JPushIntentService;
import com.valvira.betteru.custom.service.NotificationBroadcastReceiver;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.TestInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.OrderConfirmRequest;
import com.valvira.betteru.net.model.request.TestDetailRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static com.valvira.betteru.AppDriver.data;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test hub, a paid test's purchase, My tests and a test push, driven as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    /**
     * Robolectric's application, used both for system services and, through shadowOf(app), to read
     * the activities the app started.
     */
    private Application app;
    /**
     * Root URL from TestServer.start(); assertions append paths such as h5/test/detail to it
     * directly, with no separator added.
     */
    private String base;

    @Before
    public void setUp() {
        // Runs before each test, so every test gets the base URL from its own start call.
        base = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Page 1 puts its first three tests in the rank grid and the rest in the list; the bottom pages on; banners and the floor open. */
    @Test
    public void hubShowsRankListPagesBannersAndFloor() {
        // Logging out first makes the first banner click below lead to login rather than a test
        // page; a bare Activity serves as the context.
        UserSessionUtils.logout(Robolectric.buildActivity(Activity.class).get());
        Activity hub = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        RecyclerView rank = hub.findViewById(R.id.recyclerView_rank);
        RecyclerView list = hub.findViewById(R.id.recyclerview_list);
        RecyclerView floor = hub.findViewById(R.id.recyclerview_floor);
        // Waits for every load at once: 3 rank items plus 7 list items means page 1 held 10 tests,
        // split 3/7, together with two floor rows and a first page in each banner.
        waitFor(() -> rank.getAdapter().getItemCount() == 3 && data(list) == 7 && floor.getAdapter() != null && floor.getChildCount() == 2
                && bannerPage(hub, R.id.banner) != null && bannerPage(hub, R.id.banner_bottom) != null);
        assertEquals("专业评测", ((TextView) hub.findViewById(R.id.tv_title_title)).getText().toString());
        NestedScrollView scroll = hub.findViewById(R.id.scroll_view);
        // Scrolling by the content's full measured height reaches the bottom, which loads the next
        // page; the list grows from 7 to 9, so page 2 adds 2 items.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        waitFor(() -> data(list) == 9);

        // Clicked while logged out, so the only expected result is the login screen.
        bannerPage(hub, R.id.banner).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After login the same banner opens the test web page, and the user's token is appended to
        // its URL.
        UserInfo me = login("13900002001");
        bannerPage(hub, R.id.banner).performClick();
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(base + "h5/test/detail?topicId=t1&token=" + me.token, test.getStringExtra("URL"));
        assertEquals("焦虑自评", test.getStringExtra("TITLE"));
        bannerPage(hub, R.id.banner_bottom).performClick();
        assertEquals(base + "h5/test/detail?topicId=t7&token=" + me.token, shadowOf(app).getNextStartedActivity().getStringExtra("URL"));

        // The second floor row's pro layout opens the content filter with that row's topicType and
        // classifyId.
        floor.getChildAt(1).findViewById(R.id.layout_pro).performClick();
        Intent category = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentFilterActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("04", category.getStringExtra("topicType"));
        assertEquals("k04b", category.getStringExtra("classifyId"));
    }

    /** A paid test asks for a channel, makes an order that stays unpaid, then sends to its pay page. */
    @Test
    public void paidTestOrdersUnpaidThenPaysAndRuns() {
        login("13800000004");
        // Kept so the same detail page can be rebuilt twice further down.
        Intent extras = new Intent(app, TestDetailActivity.class).putExtra("topicId", "t2");
        Activity detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView begin = detail.findViewById(R.id.tv_begin_test);
        // The purchase label appears only once the detail has loaded, so the click waits for it.
        waitFor(() -> "立即购买".equals(begin.getText().toString()));
        begin.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying with no channel chosen only shows this toast and starts nothing.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Choosing the alipay layout sets the channel; the next pay click creates the order and
        // opens its pay page asynchronously, hence the peek wait.
        pay.findViewById(R.id.layout_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), payPage.getComponent().getClassName());
        String orderUrl = payPage.getStringExtra("URL");
        // Takes everything after "orderId=" (8 characters), so this relies on orderId being the
        // last parameter; for example "...?orderId=o9" gives "o9".
        String orderId = orderUrl.substring(orderUrl.indexOf("orderId=") + 8);

        // The order stays unpaid: the detail now offers its pay page.
        detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView again = detail.findViewById(R.id.tv_begin_test);
        waitFor(() -> "立即购买".equals(again.getText().toString()));
        again.performClick();
        // With an unpaid order pending, confirming reopens the very same pay URL, so no second
        // order id appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(orderUrl, shadowOf(app).getNextStartedActivity().getStringExtra("URL"));

        // My tests, tab "待支付": the order is there and its pay button reaches the pay page.
        FragmentActivity mine = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        // Tab 2 is the unpaid list; tab looks the page up by its type argument.
        RecyclerView rows = tab(mine, 2).findViewById(R.id.recyclerview_list);
        // Both counts are awaited because getChildAt needs bound, laid-out rows, not just adapter
        // data.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_report).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent fromMine = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), fromMine.getComponent().getClassName());
        // startsWith, since the URL opened from My tests may carry more parameters after the
        // order's own.
        assertTrue(fromMine.getStringExtra("URL").startsWith(orderUrl));

        // Only the test's own call pays it; then "begin" runs the test.
        assertTrue(server.AppServer.markPaid(orderId));
        detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView paid = detail.findViewById(R.id.tv_begin_test);
        // The title is filled only by the loaded detail, so it tells a fresh response apart from
        // the layout's default text.
        TextView loaded = detail.findViewById(R.id.tv_test_title);
        // "开始测试" is also the layout's own text: wait until the detail has come back.
        waitFor(() -> loaded.length() > 0 && "开始测试".equals(paid.getText().toString()));
        paid.performClick();
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), run.getComponent().getClassName());
        // contains, since more parameters may follow the topic id.
        assertTrue(run.getStringExtra("URL").contains("h5/test/do?topicId=t2"));
    }

    /** A finished paid test offers its report or a new purchase; a free test runs at once. */
    @Test
    public void beginOffersReportOrRepurchaseAndRunsFreeTest() throws IOException {
        UserInfo me = login("13900002102");
        // Buying and then finishing leaves t3 paid and completed, so its button shows the purchase
        // label again and a click asks about buying again.
        buy("t3");
        finish(me, "t3");
        TextView begin = detail("t3").findViewById(R.id.tv_begin_test);
        assertEquals("立即购买", begin.getText().toString());
        begin.performClick();
        Dialog finished = ShadowDialog.getLatestDialog();
        // The message embeds the server's completeTime, so its format is checked against the
        // server's own value.
        assertEquals("检测到您于" + serverDetail(me, "t3").completeTime + "完成本项测评，是否确定再次购买？",
                ((TextView) finished.findViewById(R.id.content_text)).getText().toString());
        // Cancel in this dialog opens the report rather than just closing it.
        finished.findViewById(R.id.btn_cancel).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(base + "h5/test/report?topicId=t3", report.getStringExtra("URL"));
        begin.performClick();
        // Confirm goes on to a new purchase, shown by the pay dialog opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TestPayDialog);

        // t7 shows the start label without any purchase, and its run URL carries no token.
        TextView free = detail("t7").findViewById(R.id.tv_begin_test);
        assertEquals("开始测试", free.getText().toString());
        free.performClick();
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(base + "h5/test/do?topicId=t7", run.getStringExtra("URL"));
    }

    /** Favouring and unfavouring adjust the count and the server; the share board copies the link; the count opens comments. */
    @Test
    public void detailCollectsSharesAndOpensComments() throws InterruptedException {
        UserInfo me = login("13900002101");
        Activity detail = detail("t1");
        TextView count = detail.findViewById(R.id.tv_collect_count);
        // Read before toggling; each accepted tap moves the count by exactly one.
        int before = Integer.parseInt(count.getText().toString());
        detail.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // The server's flag follows the UI: "1" after favouring, "0" after unfavouring.
        assertEquals("1", serverDetail(me, "t1").isCollect);
        Thread.sleep(500); // a second tap within 500 ms is dropped as a double tap
        detail.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), count.getText().toString());
        assertEquals("0", serverDetail(me, "t1").isCollect);

        detail.findViewById(R.id.iv_title_right).performClick();
        ArrayList<View> copy = new ArrayList<>();
        // The share board is the latest dialog; its copy item is found by its visible text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(copy, "复制链接", View.FIND_VIEWS_WITH_TEXT);
        copy.get(0).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the server's exerciseShareUrl for this topic.
        assertEquals(serverDetail(me, "t1").exerciseShareUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.tv_comment_count).performClick();
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("t1", comments.getStringExtra("topicId"));
    }

    /** An unfinished bought test is taken unless it went off sale; a finished one opens its report. */
    @Test
    public void myTestsTakeUnfinishedUnlessOffSaleAndOpenReports() throws IOException {
        UserInfo me = login("13800000001");
        // o6: this user's unpaid order of t5, which has gone off sale since.
        assertTrue(server.AppServer.markPaid("o6"));
        buy("t2");
        buy("t3");
        finish(me, "t3");
        FragmentActivity mine = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        RecyclerView unfinished = tab(mine, 0).findViewById(R.id.recyclerview_list);
        // The unfinished tab holds t2 and the off-sale t5, while the finished t3 sits on the
        // finished tab; row 1 is the off-sale one and row 0 is t2.
        waitFor(() -> data(unfinished) == 2 && unfinished.getChildCount() == 2);
        unfinished.getChildAt(1).findViewById(R.id.tv_report).performClick();
        // Clicking the off-sale row shows only a toast and starts no activity.
        waitFor(() -> "这个测试已经下架了呢".equals(ShadowToast.getTextOfLatestToast()));
        unfinished.getChildAt(0).findViewById(R.id.tv_report).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent take = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), take.getComponent().getClassName());
        // Taking an unfinished test includes the token, unlike the report URL on the finished tab.
        assertEquals(base + "h5/test/do?topicId=t2&token=" + me.token, take.getStringExtra("URL"));

        RecyclerView done = tab(mine, 1).findViewById(R.id.recyclerview_list);
        // Only t3 is finished, so the finished tab shows exactly one row.
        waitFor(() -> data(done) == 1 && done.getChildCount() == 1);
        done.getChildAt(0).findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(base + "h5/test/report?topicId=t3", report.getStringExtra("URL"));
    }

    /** With no tests the empty page leads to the hub; a pending order is cancelled from 待支付. */
    @Test
    public void myTestsEmptyLeadsToHubAndPendingOrderCancels() {
        UserInfo me = login("13900003101");
        FragmentActivity mine = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        // This user has no tests, so tab 0 shows its empty layout.
        View none = tab(mine, 0);
        waitFor(() -> none.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.tv_toTest).performClick();
        assertEquals(TestMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Leaving through the empty page also finishes My tests.
        assertTrue(mine.isFinishing());

        // Places an order straight through ApiService with channel "01", so the unpaid tab has one
        // row; blockingFirst waits for the reply.
        OrderConfirmRequest order = new OrderConfirmRequest(app);
        order.userId = me.userId;
        order.token = me.token;
        order.paymentChnl = "01";
        order.goodsId = "t1";
        ApiService.orderConfirm(order).observable.blockingFirst();
        // Rebuilt so the unpaid list is loaded again and includes the new order.
        mine = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        RecyclerView unpaid = tab(mine, 2).findViewById(R.id.recyclerview_list);
        waitFor(() -> data(unpaid) == 1 && unpaid.getChildCount() == 1);
        unpaid.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the cancel is confirmed, the row disappears from the list.
        waitFor(() -> data(unpaid) == 0);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        // Once the order is cancelled, the server reports t1's examStatus as "0".
        assertEquals("0", serverDetail(me, "t1").examStatus);
    }

    /** A test push becomes a notification; its click asks a logged-out user to log in first. */
    @Test
    public void testPushOpensTestPageAfterLogin() {
        // Logged out, so the first notification click must lead to login.
        UserSessionUtils.logout(Robolectric.buildActivity(Activity.class).get());
        JPushIntentService service = Robolectric.buildService(JPushIntentService.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        // The payload is JSON whose news_url, news_value and news_title feed the notification and
        // the page it opens.
        message.setPayload(("{\"news_type\":\"topic_test\",\"news_url\":\"http://127.0.0.1/h5/test/do\",\"news_value\":\"t1\","
                + "\"news_title\":\"新测评\",\"news_msg\":\"焦虑自评上线\"}").getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(service, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one message was received, so the first posted notification is the one it produced.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The intent saved in the notification's PendingIntent is handed straight to the receiver,
        // which stands in for a tap.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, click);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        // The same click intent, once the user is logged in, opens the test page instead.
        new NotificationBroadcastReceiver().onReceive(app, click);
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), test.getComponent().getClassName());
        // The expected URL is news_url, plus news_value as topicId, plus the current user's token.
        assertEquals("http://127.0.0.1/h5/test/do?topicId=t1&token=" + UserSessionUtils.getCurrentUser(app).token, test.getStringExtra("URL"));
    }

    /** Opens a test's detail page and waits for its detail to come back. */
    private Activity detail(String topicId) {
        // Waiting on the title makes sure the topic's detail has arrived before callers read the
        // button state.
        Activity detail = Robolectric.buildActivity(TestDetailActivity.class, new Intent(app, TestDetailActivity.class).putExtra("topicId", topicId)).setup().get();
        TextView title = detail.findViewById(R.id.tv_test_title);
        waitFor(() -> title.length() > 0);
        return detail;
    }

    /** Buys a paid test through its detail page's pay dialog; the test's own call pays the order. */
    private void buy(String topicId) {
        // Assumes the topic is paid and not yet bought, so the begin click opens the pay dialog
        // directly.
        detail(topicId).findViewById(R.id.tv_begin_test).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.layout_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String orderUrl = shadowOf(app).getNextStartedActivity().getStringExtra("URL");
        // The order id is cut from the pay URL as in the purchase test, and markPaid must report
        // success.
        assertTrue(server.AppServer.markPaid(orderUrl.substring(orderUrl.indexOf("orderId=") + 8)));
    }

    /** Answers a bought test as the stand-in's test page posts its form. */
    private void finish(UserInfo me, String topicId) throws IOException {
        // Because of setDoOutput(true), HttpURLConnection sends the form as a POST to the test
        // page.
        HttpURLConnection form = (HttpURLConnection) new URL(base + "h5/test/do").openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("topicId=" + topicId + "&token=" + me.token).getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; a reply that refers to h5/test/report means the
        // answers were accepted.
        assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("h5/test/report"));
    }

    /**
     * Fetches the topic's detail as this user and blocks on the first reply; the tests read
     * isCollect, completeTime, exerciseShareUrl and examStatus from it.
     */
    private TestInfo serverDetail(UserInfo me, String topicId) {
        TestDetailRequest request = new TestDetailRequest(app);
        request.userId = me.userId;
        request.token = me.token;
        request.topicId = topicId;
        return ApiService.testDetail(request).observable.blockingFirst().appdata.paperRes;
    }

    /** The page of My tests of this type ("0" unfinished, "1" finished, "2" unpaid), once shown. */
    private static View tab(FragmentActivity mine, int type) {
        ((ViewPager) mine.findViewById(R.id.vp_content)).setCurrentItem(type);
        // Idling the main looper lets the pager create and lay out the fragment for the chosen
        // page before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their "type" argument, not by pager position.
            if (String.valueOf(type).equals(f.getArguments().getString("type"))) return f.getView();
        }
        // Returns null when no fragment of that type exists yet.
        return null;
    }

    /**
     * Returns the first child of the banner's first child, which is its first page; the waits
     * above treat null as not yet loaded.
     */
    private static View bannerPage(Activity hub, int banner) {
        return ((ViewGroup) ((ViewGroup) hub.findViewById(banner)).getChildAt(0)).getChildAt(0);
    }
}
