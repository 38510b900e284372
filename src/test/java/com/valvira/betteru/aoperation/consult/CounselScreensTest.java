/*
 * Drives the counselling, chat and account screens under Robolectric against the test server,
 * which is started before each test. Orders are created by posting the H5 booking form and are
 * moved on with AppServer's markPaid and markFinished. schedule reads a counselor's slots through
 * ApiService, and free picks days whose first slot is open, so the bookings hit slots that exist
 * and are free. The tests switch between user and counselor either by logging in or by saving the
 * counselor's UserInfo into AppPreferences. The chat tests sign the chat client in with imLogin
 * before launching the chat screen.
 */
package com.valvira.betteru.aoperation.consult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valvira.betteru.aoperation.common.SettingsActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatConversationListActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.aoperation.discarded.BindManagerActivity;
import com.valvira.betteru.aoperation.fragment.AdvisoryFragment;
import com.valvira.betteru.aoperation.discarded.SafeManagerActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.SubscribeTime;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.ServantScheduleRequest;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.text;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The counselling, chat and account screens that were missing, each driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class CounselScreensTest {
    /**
     * Application taken from Robolectric before each test; schedule builds its API request with
     * it.
     */
    private Application app;

    @Before
    public void setUp() {
        // Started before each test so screens and requests reach it; book calls it again to get
        // its base URL.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The counselor confirms a paid order waiting for him on its detail page; once the consult took place the
     * user reviews it, the counselor replies, and his profile and all his reviews show both.
     */
    @Test
    public void confirmReviewAndReply() throws IOException {
        UserInfo counselor = login("13800000003");
        // Reads the counselor's schedule first, so the booked slot is one that is currently free.
        List<SubscribeTime> days = schedule(counselor);
        int day = free(days, 0);
        // The slot is the day's dateTime and its first time joined by a space, the form the
        // booking form receives.
        String serviceId = book(login("13800000001"), "u3", days.get(day).dateTime + " " + days.get(day).times.get(0).time);
        assertTrue(AppServer.markPaid(serviceId));
        // Saving the counselor's UserInfo makes him the stored user again without a second login,
        // since login had switched to the user.
        AppPreferences.getInstance(app).saveUserInfo(counselor);
        Activity detail = launch(CounselorOrderDetailActivity.class, new Intent().putExtra("serviceId", serviceId));
        waitFor(() -> "订单待确认".equals(text(detail, R.id.tv_order_status)));
        detail.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "订单待咨询".equals(text(detail, R.id.tv_order_status)));
        assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
        // Once confirmed, the detail page hides its button layout.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_button).getVisibility());
        // markFinished lets the user review the order without the consult taking place.
        assertTrue(AppServer.markFinished(serviceId));

        login("13800000001");
        // type "0" opens the user's review of the order; type "1" below opens the counselor's
        // reply to that same review.
        Activity review = launch(OrderCommentActivity.class, new Intent().putExtra("orderId", serviceId).putExtra("type", "0"));
        waitFor(() -> "周老师".equals(text(review, R.id.tv_order_name)));
        ((EditText) review.findViewById(R.id.et_content)).setText("很有帮助");
        review.findViewById(R.id.tv_submit).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());

        AppPreferences.getInstance(app).saveUserInfo(counselor);
        Activity reply = launch(OrderCommentActivity.class, new Intent().putExtra("orderId", serviceId).putExtra("type", "1"));
        waitFor(() -> "很有帮助".equals(text(reply, R.id.tv_comment)));
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢你");
        reply.findViewById(R.id.tv_submit).performClick();
        waitFor(reply::isFinishing);

        Activity profile = launch(CounselorIntroActivity.class, new Intent().putExtra("authorId", "u3"));
        // The profile and the review list both count exactly one review.
        waitFor(() -> "(1条)".equals(text(profile, R.id.tv_comment_count)));
        Activity list = launch(ServiceCommentListActivity.class, new Intent().putExtra("authorId", "u3"));
        waitFor(() -> "用户评价(1条)".equals(text(list, R.id.tv_title_title)));
        RecyclerView rows = list.findViewById(R.id.recyclerview_list);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("很有帮助", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        // The row shows the reply after a fixed prefix, separated from it by a space.
        assertEquals("老师回复： 谢谢你", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_reply));
    }

    /** The counselor's schedule: a booked slot is moved to a free one through the time dialog. */
    @Test
    public void counselorMovesBookingInSchedule() throws IOException {
        UserInfo me = login("13800000003");
        List<SubscribeTime> days = schedule(me);
        // from is the first day whose first slot is free; to is the next such day after it.
        // Booking from makes its first slot taken.
        int from = free(days, 0), to = free(days, from + 1);
        String dateTime = days.get(from).dateTime, booked = days.get(from).times.get(0).time;
        // The booking uses the counselor's own token for his own author id.
        book(me, "u3", dateTime + " " + booked);

        Activity screen = launch(MyScheduleActivity.class, new Intent());
        TabLayout tabs = screen.findViewById(R.id.tl_tab);
        // Seven tabs, one per schedule day, so tab index from matches index from in days.
        waitFor(() -> tabs.getTabCount() == 7);
        tabs.getTabAt(from).select();
        RecyclerView slots = screen.findViewById(R.id.recyclerview_list);
        waitFor(() -> slots.findViewHolderForAdapterPosition(0) != null);
        View slot = slots.findViewHolderForAdapterPosition(0).itemView;
        // A booked slot shows its time and, on a second line, the booked marker.
        assertEquals(booked + "\n已被预约", text(slot, R.id.tv_duration));
        slot.findViewById(R.id.tv_duration).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView week = dialog.findViewById(R.id.recyclerView_tag);
        // The dialog's week list is indexed like days, so position to is the target day, and its
        // first slot is the free one found above.
        waitFor(() -> week.findViewHolderForAdapterPosition(to) != null);
        RecyclerView dayTimes = week.findViewHolderForAdapterPosition(to).itemView.findViewById(R.id.recyclerView_list);
        waitFor(() -> dayTimes.findViewHolderForAdapterPosition(0) != null);
        dayTimes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_duration).performClick();
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Schedule is read again for each check: the old slot must be free ("0") and the new one
        // taken ("1").
        assertEquals("0", schedule(me).get(from).times.get(0).status);
        assertEquals("1", schedule(me).get(to).times.get(0).status);
    }

    /** The first day from the given one whose first slot is free. */
    private static int free(List<SubscribeTime> days, int day) {
        while (days.get(day).times.isEmpty() || !"0".equals(days.get(day).times.get(0).status)) day++;
        return day;
    }

    /** Account safety and binding, opened from Settings, show the signed-in account's phone, masked. */
    @Test
    public void accountSafetyAndBindingShowPhone() {
        login("13800000004");
        Activity settings = launch(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.layout_safe).performClick();
        // Each settings click only queues an intent. Launching the target activity with that
        // intent shows the phone with its middle four digits masked.
        assertEquals("登录手机号：138****0004", text(launch(SafeManagerActivity.class, shadowOf(app).getNextStartedActivity()), R.id.tv_phone));
        settings.findViewById(R.id.layout_bind).performClick();
        assertEquals("手机号：138****0004 已绑定", text(launch(BindManagerActivity.class, shadowOf(app).getNextStartedActivity()), R.id.tv_phone));
    }

    /** The help tab matches counselors by the chosen skill and opens the one picked; with no skill it matches all again. */
    @Test
    public void matchCounselorBySkill() {
        // A bare FragmentActivity hosts the help fragment, and commitNow adds it at once so its
        // views can be looked up.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AdvisoryFragment.Companion.newInstance()).commitNow();
        RecyclerView rows = home.findViewById(R.id.recyclerview_list);
        // Before any matching, both counselors are listed.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        home.findViewById(R.id.tv_match).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog match = ShadowDialog.getLatestDialog();
        RecyclerView tags = match.findViewById(R.id.recyclerView_tag);
        waitFor(() -> tags.getChildCount() > 0);
        // Clicks the tag whose label is 睡眠 among the tags currently laid out.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("睡眠".equals(text(tags.getChildAt(i), R.id.tv_content_class))) tags.getChildAt(i).findViewById(R.id.tv_content_class).performClick();
        }
        match.findViewById(R.id.btn_match).performClick();
        // Matching on that tag leaves a single counselor, who opens as u2's profile.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("林医生", text(row, R.id.tv_name));
        row.performClick();
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(CounselorIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("u2", intro.getStringExtra("authorId"));

        // The same dialog shows again; clicking the tag a second time clears the choice, so
        // matching lists both counselors again.
        home.findViewById(R.id.tv_match).performClick();
        waitFor(match::isShowing);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("睡眠".equals(text(tags.getChildAt(i), R.id.tv_content_class))) tags.getChildAt(i).findViewById(R.id.tv_content_class).performClick();
        }
        match.findViewById(R.id.btn_match).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    /** Chat with a counselor: his name from the app server, a text sent, the conversation listed. */
    @Test
    public void chatWithCounselor() {
        // imLogin signs the chat client in as the signed-in user before the chat screen opens.
        imLogin(login("13800000001"));
        Activity chat = launch(ChatNormalActivity.class, new Intent().putExtra("userId", "u2"));
        // The title is filled with the counselor's name fetched from the app server, not with the
        // chat id.
        waitFor(() -> "林医生".equals(text(chat, R.id.tv_title_title)));
        ((EditText) chat.findViewById(R.id.et_message)).setText("你好，想预约咨询");
        chat.findViewById(R.id.tv_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.recyclerview_list);
        waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null);
        // The sent text must be the last item in the message list.
        assertEquals("你好，想预约咨询", text(messages.findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1).itemView, R.id.tv_message));

        Activity list = launch(ChatConversationListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerview_list);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The conversation row shows the peer's id, u2, instead of a name.
        assertEquals("u2", text(row, R.id.tv_nicname));
        assertEquals("你好，想预约咨询", text(row, R.id.tv_message));
        row.findViewById(R.id.layout_item).performClick();
        assertEquals("u2", shadowOf(app).getNextStartedActivity().getStringExtra("userId"));
    }

    /** A chat with oneself is refused. */
    @Test
    public void chatWithOneselfIsRefused() {
        imLogin(login("13800000001"));
        Activity chat = launch(ChatNormalActivity.class, new Intent().putExtra("userId", "u1"));
        // The screen finishes during launch when the peer is the signed-in user, u1.
        assertTrue(chat.isFinishing());
        assertEquals(app.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
    }

    /** Books a consult through the counselor's H5 booking form, as the booking page does; returns the order's id. */
    private String book(UserInfo user, String authorId, String slot) throws IOException {
        // Posts straight to the booking endpoint without reading the page first; setDoOutput makes
        // the request a POST.
        HttpURLConnection form = (HttpURLConnection) new URL(TestServer.start() + "h5/subscribe").openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("authorId=" + authorId + "&token=" + user.token + "&slot=" + URLEncoder.encode(slot, "UTF-8")).getBytes());
        Matcher id = Pattern.compile("订单 (s\\d+)").matcher(new String(form.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(id.find());
        return id.group(1);
    }

    /** Logs the stored user in to the chat client, as HomeActivity does after its log-in. */
    private static void imLogin(UserInfo user) {
        // logout(true) ends any earlier chat session, so the login below starts fresh.
        EMClient.getInstance().logout(true);
        // The user id serves as both the chat user name and its password.
        EMClient.getInstance().login(user.userId, user.userId, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                // A failed login turns into an AssertionError carrying the client's message;
                // success and progress need no action.
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    private List<SubscribeTime> schedule(UserInfo counselor) {
        ServantScheduleRequest request = new ServantScheduleRequest(app);
        request.authorId = counselor.userId;
        request.token = counselor.token;
        // The schedule is requested as of now, given in epoch milliseconds as a string.
        request.queryTime = String.valueOf(System.currentTimeMillis());
        return ApiService.servantSchedule(request).observable.blockingFirst().appdata.servantScheduleList;
    }
}
