package com.valvira.betteru.aoperation.consult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.discarded.BindManagerActivity;
import com.valvira.betteru.aoperation.discarded.SafeManagerActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.custom.adapter.CounselorAppraiseAdapter;
import com.valvira.betteru.model.domain.CounselorAppraise;
import com.valvira.betteru.model.domain.SubscribeTime;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.CounselorCommentsRequest;
import com.valvira.betteru.net.model.request.LoginRequest;
import com.valvira.betteru.net.model.request.ServantScheduleRequest;
import com.valvira.betteru.net.model.request.VerifyCodeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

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

    /** J40: the user reviews a finished consult, then its counselor replies to the review. */
    @Test
    public void reviewFinishedConsultAndReply() {
        login("13800000001");
        Activity review = launch(OrderCommentActivity.class, new Intent().putExtra("orderId", "s4").putExtra("type", "0"));
        waitFor(() -> "林医生".equals(text(review, R.id.tv_order_name)));
        ((EditText) review.findViewById(R.id.et_content)).setText("很有帮助");
        review.findViewById(R.id.tv_submit).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

        login("13800000002");
        Activity reply = launch(OrderCommentActivity.class, new Intent().putExtra("orderId", "s4").putExtra("type", "1"));
        waitFor(() -> "很有帮助".equals(text(reply, R.id.tv_comment)));
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢你");
        reply.findViewById(R.id.tv_submit).performClick();
        waitFor(reply::isFinishing);
        CounselorCommentsRequest all = new CounselorCommentsRequest(app);
        all.authorId = "u2";
        all.page = 1;
        all.pageSize = 20;
        CounselorAppraise appraise = ApiService.appraiseList(all).observable.blockingFirst().appdata.appraiseList.stream()
                .filter(a -> "很有帮助".equals(a.content)).findFirst().get();
        assertEquals("谢谢你", appraise.replyContent);
    }

    /** The counselor's schedule: a booked slot is moved to a free one through the time dialog. */
    @Test
    public void counselorMovesBookingInSchedule() throws IOException {
        UserInfo me = login("13800000003");
        List<SubscribeTime> days = schedule(me);
        int from = free(days, 0), to = free(days, from + 1);
        String dateTime = days.get(from).dateTime, booked = days.get(from).times.get(0).time;
        HttpURLConnection book = (HttpURLConnection) new URL(TestServer.start() + "h5/subscribe").openConnection();
        book.setDoOutput(true);
        book.getOutputStream().write(("authorId=u3&token=" + me.token + "&slot=" + URLEncoder.encode(dateTime + " " + booked, "UTF-8")).getBytes());
        assertEquals(200, book.getResponseCode());

        Activity screen = launch(MyScheduleActivity.class, new Intent());
        TabLayout tabs = screen.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 7);
        tabs.getTabAt(from).select();
        RecyclerView slots = screen.findViewById(R.id.recyclerview_list);
        waitFor(() -> slots.findViewHolderForAdapterPosition(0) != null);
        View slot = slots.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(booked + "\n已被预约", text(slot, R.id.tv_duration));
        slot.findViewById(R.id.tv_duration).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView week = dialog.findViewById(R.id.recyclerView_tag);
        waitFor(() -> week.findViewHolderForAdapterPosition(to) != null);
        RecyclerView dayTimes = week.findViewHolderForAdapterPosition(to).itemView.findViewById(R.id.recyclerView_list);
        waitFor(() -> dayTimes.findViewHolderForAdapterPosition(0) != null);
        dayTimes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_duration).performClick();
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", schedule(me).get(from).times.get(0).status);
        assertEquals("1", schedule(me).get(to).times.get(0).status);
    }

    /** The first day from the given one whose first slot is free. */
    private static int free(List<SubscribeTime> days, int day) {
        while (days.get(day).times.isEmpty() || !"0".equals(days.get(day).times.get(0).status)) day++;
        return day;
    }

    /** Account safety and binding (from Settings) show the signed-in account's phone, masked. */
    @Test
    public void accountSafetyAndBindingShowPhone() {
        login("13800000004");
        assertEquals("登录手机号：138****0004", text(launch(SafeManagerActivity.class, new Intent()), R.id.tv_phone));
        assertEquals("手机号：138****0004 已绑定", text(launch(BindManagerActivity.class, new Intent()), R.id.tv_phone));
    }

    /** Logs in by SMS code through the app's ApiService and stores the user as the app does. */
    private UserInfo login(String phone) {
        VerifyCodeRequest sms = new VerifyCodeRequest(app);
        sms.phone = phone;
        ApiService.sendVerifyCode(sms).observable.blockingFirst();
        LoginRequest login = new LoginRequest(app);
        login.loginId = phone;
        login.loginType = "F-";
        login.verifyCode = AppServer.lastCode(phone);
        UserInfo user = ApiService.userLogin(login).observable.blockingFirst().appdata;
        user.has_login = true;
        AppPreferences.getInstance(app).saveUserInfo(user);
        return user;
    }

    private List<SubscribeTime> schedule(UserInfo counselor) {
        ServantScheduleRequest request = new ServantScheduleRequest(app);
        request.authorId = counselor.userId;
        request.token = counselor.token;
        request.queryTime = String.valueOf(System.currentTimeMillis());
        return ApiService.servantSchedule(request).observable.blockingFirst().appdata.servantScheduleList;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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
