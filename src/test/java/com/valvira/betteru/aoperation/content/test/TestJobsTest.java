package com.valvira.betteru.aoperation.content.test;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.custom.service.JPushIntentService;
import com.valvira.betteru.custom.service.NotificationBroadcastReceiver;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.LoginRequest;
import com.valvira.betteru.net.model.request.VerifyCodeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test hub, a paid test's purchase, My tests and a test push, driven as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** J20: page 1 puts its first three tests in the rank grid and the rest in the list. */
    @Test
    public void hubShowsRankAndList() {
        Activity hub = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        RecyclerView rank = hub.findViewById(R.id.recyclerView_rank);
        RecyclerView list = hub.findViewById(R.id.recyclerview_list);
        waitFor(() -> rank.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() > 0);
        assertEquals("专业评测", ((TextView) hub.findViewById(R.id.tv_title_title)).getText().toString());
    }

    /** J21, J31: a paid test asks for a channel, makes an order that stays unpaid, then sends to its pay page. */
    @Test
    public void paidTestOrdersUnpaidThenPaysAndRuns() {
        login("13800000004");
        Intent extras = new Intent(app, TestDetailActivity.class).putExtra("topicId", "t2");
        Activity detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView begin = detail.findViewById(R.id.tv_begin_test);
        waitFor(() -> "立即购买".equals(begin.getText().toString()));
        begin.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.layout_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), payPage.getComponent().getClassName());
        String orderUrl = payPage.getStringExtra("URL");
        String orderId = orderUrl.substring(orderUrl.indexOf("orderId=") + 8);

        // The order stays unpaid: the detail now offers its pay page.
        detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView again = detail.findViewById(R.id.tv_begin_test);
        waitFor(() -> "立即购买".equals(again.getText().toString()));
        again.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(orderUrl, shadowOf(app).getNextStartedActivity().getStringExtra("URL"));

        // My tests, tab "待支付": the order is there and its pay button reaches the pay page.
        FragmentActivity mine = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.vp_content)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView unpaid = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if ("2".equals(f.getArguments().getString("type"))) unpaid = f.getView().findViewById(R.id.recyclerview_list);
        }
        RecyclerView rows = unpaid;
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_report).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent fromMine = shadowOf(app).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), fromMine.getComponent().getClassName());
        assertTrue(fromMine.getStringExtra("URL").startsWith(orderUrl));

        // Only the test's own call pays it; then "begin" runs the test.
        assertTrue(server.AppServer.markPaid(orderId));
        detail = Robolectric.buildActivity(TestDetailActivity.class, extras).setup().get();
        TextView paid = detail.findViewById(R.id.tv_begin_test);
        TextView loaded = detail.findViewById(R.id.tv_test_title);
        // "开始测试" is also the layout's own text: wait until the detail has come back.
        waitFor(() -> loaded.length() > 0 && "开始测试".equals(paid.getText().toString()));
        paid.performClick();
        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), run.getComponent().getClassName());
        assertTrue(run.getStringExtra("URL").contains("h5/test/do?topicId=t2"));
    }

    /** J48: a test push becomes a notification; its click asks a logged-out user to log in first. */
    @Test
    public void testPushOpensTestPageAfterLogin() {
        UserSessionUtils.logout(Robolectric.buildActivity(Activity.class).get());
        JPushIntentService service = Robolectric.buildService(JPushIntentService.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"news_type\":\"topic_test\",\"news_url\":\"http://127.0.0.1/h5/test/do\",\"news_value\":\"t1\","
                + "\"news_title\":\"新测评\",\"news_msg\":\"焦虑自评上线\"}").getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(service, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, click);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("13800000001");
        new NotificationBroadcastReceiver().onReceive(app, click);
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestWebActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/test/do?topicId=t1&token=" + UserSessionUtils.getCurrentUser(app).token, test.getStringExtra("URL"));
    }

    /** Logs a user in through the app's own requests and session, as the login page does. */
    private void login(String phone) {
        VerifyCodeRequest code = new VerifyCodeRequest(app);
        code.phone = phone;
        ApiService.sendVerifyCode(code).observable.blockingFirst();
        LoginRequest request = new LoginRequest(app);
        request.loginId = phone;
        request.loginType = "F-";
        request.verifyCode = server.AppServer.lastCode(phone);
        UserInfo user = ApiService.userLogin(request).observable.blockingFirst().appdata;
        UserSessionUtils.login(Robolectric.buildActivity(Activity.class).get(), user);
    }

    /** Lets background requests come back to the main thread until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 100 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }
}
