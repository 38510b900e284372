/*
 * Drives the consult order screens under Robolectric against the local test server. Each test logs
 * in through AppDriver, launches an activity and clicks its views, then checks the next started
 * intent, the latest toast or view texts. Some tests also read the order back through ApiService.
 * The helpers book and paid create orders by posting the H5 booking form directly and marking them
 * paid on AppServer, so no payment page runs. The helpers tab and row wait for a tab's list to
 * load and bring one order's row into view before its buttons are clicked. The app field is set
 * before each test; detail needs it to build its requests.
 */
package com.valvira.betteru.aoperation.consult;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.custom.adapter.ServiceOrderAdapter;
import com.valvira.betteru.model.domain.ServiceTime;
import com.valvira.betteru.model.domain.ServiceTimeList;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.ServiceOrderDetailRequest;
import com.valvira.betteru.net.model.request.ServiceTimeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

import static com.valvira.betteru.AppDriver.app;
import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.launchNext;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.nextStarted;
import static com.valvira.betteru.AppDriver.text;
import static com.valvira.betteru.AppDriver.texts;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consult jobs from their screens: a counselor's profile and booking (the order stays unpaid), my orders by tab,
 * an order's detail, the refund request, the counselor bench and the weekly service times. Relies on the seed's orders
 * s1 (u1, unpaid) and s3 (u1, closed); paid orders are booked here and paid by the test; new bookings take u2's last
 * free slot, so u2's first ones stay for other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultOrderJobsTest {
    /**
     * Application context taken from AppDriver before each test; detail builds its API request
     * with it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = app();
    }

    /** The profile shows the counselor; chat, service time and booking open; the booked order stays unpaid. */
    @Test
    public void profileBookingStaysUnpaid() throws IOException {
        // login returns the signed-in UserInfo, whose token the screens append to the H5 URLs
        // checked below.
        UserInfo me = login("13800000001");
        Activity intro = launch(CounselorIntroActivity.class, new Intent().putExtra("authorId", "u2"));
        // Polls until the profile has come back from the server, so the later reads do not see
        // unfilled views.
        waitFor(() -> "林医生".equals(text(intro.findViewById(R.id.tv_author_name))));
        assertEquals("预约咨询 300元/50起", text(intro.findViewById(R.id.tv_couns_btn)));
        assertEquals("国家二级心理咨询师/精神科医师", text(intro.findViewById(R.id.tv_aptitude)));
        intro.findViewById(R.id.tv_chat).performClick();
        // nextStarted returns the intent the click started; the chat button passes the counselor's
        // id as userId.
        assertEquals("u2", nextStarted().getStringExtra("userId"));

        intro.findViewById(R.id.layout_service_time).performClick();
        Intent times = nextStarted();
        assertEquals(WebActivity.class.getName(), times.getComponent().getClassName());
        // The suffix check pins authorId, the signed-in token and type=read in that order, while
        // leaving the server's host and port free.
        assertTrue(times.getStringExtra("URL").endsWith("h5/schedule?authorId=u2&token=" + me.token + "&type=read"));

        intro.findViewById(R.id.tv_couns_btn).performClick();
        Intent pay = nextStarted();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("service", pay.getStringExtra("type"));
        // The booking button opens the booking page itself. book reads that page, takes its last
        // free slot and posts the form without paying, so the server detail status stays "0".
        String serviceId = book(pay.getStringExtra("URL"), me.token);
        assertEquals("0", detail(serviceId).status);
    }

    /** My orders by tab with the action of each status, as a paid order is confirmed and held; a tab with no orders says so. */
    @Test
    public void myOrdersTabsAndActions() throws IOException {
        UserInfo me = login("13800000001");
        // paid runs before the list is launched, so the new order is part of what the tabs load.
        String serviceId = paid(me);
        Activity orders = launch(UserOrderActivity.class, new Intent());
        // Tab 1 lists unpaid orders such as seed order s1, whose action opens the pay page for
        // that id.
        RecyclerView unpaid = tab(orders, 1);
        View s1 = row(unpaid, "s1");
        assertEquals("待付款", text(s1.findViewById(R.id.tv_status)));
        s1.findViewById(R.id.tv_status_go).performClick();
        Intent pay = nextStarted();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("URL").endsWith("h5/pay?serviceId=s1&token=" + me.token));

        // Tab 2 lists paid orders waiting for the counselor; its action sends a reminder, seen
        // only through the toast.
        View waiting = row(tab(orders, 2), serviceId);
        assertEquals("提醒咨询师", text(waiting.findViewById(R.id.tv_status_go)));
        waiting.findViewById(R.id.tv_status_go).performClick();
        waitFor(() -> "提醒成功，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));

        // The counselor account confirms the order on its detail page, and the status text is
        // polled until the server's answer shows.
        login("13800000002");
        Activity confirm = launch(CounselorOrderDetailActivity.class, new Intent().putExtra("serviceId", serviceId));
        waitFor(() -> "订单待确认".equals(text(confirm.findViewById(R.id.tv_order_status))));
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "订单待咨询".equals(text(confirm.findViewById(R.id.tv_order_status))));
        // The user's list is launched again so it reloads; the confirmed order now sits in tab 3,
        // whose action opens chat with u2.
        login("13800000001");
        row(tab(launch(UserOrderActivity.class, new Intent()), 3), serviceId).findViewById(R.id.tv_status_go).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatNormalActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("userId"));

        // markFinished moves the order on without a consult taking place; the all tab (0) then
        // shows it awaiting a review.
        assertTrue(AppServer.markFinished(serviceId));
        RecyclerView all = tab(launch(UserOrderActivity.class, new Intent()), 0);
        View held = row(all, serviceId);
        assertEquals("待评价", text(held.findViewById(R.id.tv_status)));
        held.findViewById(R.id.tv_status_go).performClick();
        Intent review = nextStarted();
        assertEquals(OrderCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(serviceId, review.getStringExtra("orderId"));
        // A click on the row body rather than on its action button opens the user's order detail
        // for the same id.
        held.findViewById(R.id.layout_item).performClick();
        Intent detail = nextStarted();
        assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(serviceId, detail.getStringExtra("serviceId"));
        // Seed order s3 is closed; its action opens the counselor's profile, identified by
        // authorId.
        View closed = row(all, "s3");
        assertEquals("已关闭", text(closed.findViewById(R.id.tv_status)));
        closed.findViewById(R.id.tv_status_go).performClick();
        assertEquals("u2", nextStarted().getStringExtra("authorId"));

        // This account has no unpaid orders. tab accepts the list once its single placeholder row
        // appears, so the wait below only needs position 0 bound.
        login("13800000004");
        RecyclerView none = tab(launch(UserOrderActivity.class, new Intent()), 1);
        waitFor(() -> none.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(none, new ArrayList<>()).contains("该状态下暂无订单"));
    }

    /** A paid order waiting for confirmation offers a reminder, FAQ, chat and the counselor; an unpaid one the pay page. */
    @Test
    public void orderDetailRemindsAndPays() throws IOException {
        UserInfo me = login("13800000001");
        // The detail is opened on a fresh paid order, so its main button offers the reminder
        // rather than payment.
        Activity waiting = launch(UserOrderDetailActivity.class, new Intent().putExtra("serviceId", paid(me)));
        waitFor(() -> "提醒咨询师".equals(text(waiting.findViewById(R.id.btn_enter))));
        assertEquals("林医生", text(waiting.findViewById(R.id.tv_order_name)));
        waiting.findViewById(R.id.btn_enter).performClick();
        waitFor(() -> "提醒成功，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
        waiting.findViewById(R.id.tv_title_des).performClick();
        // The title action opens the FAQ web page, checked only by the URL's fragment.
        assertTrue(nextStarted().getStringExtra("URL").endsWith("#/counsel/problem"));
        waiting.findViewById(R.id.tv_chat).performClick();
        assertEquals(ChatNormalActivity.class.getName(), nextStarted().getComponent().getClassName());
        waiting.findViewById(R.id.layout_user_info).performClick();
        assertEquals("u2", nextStarted().getStringExtra("authorId"));

        Activity unpaid = launch(UserOrderDetailActivity.class, new Intent().putExtra("serviceId", "s1"));
        waitFor(() -> "去支付".equals(text(unpaid.findViewById(R.id.btn_enter))));
        assertEquals("订单未付款", text(unpaid.findViewById(R.id.tv_order_status)));
        unpaid.findViewById(R.id.btn_enter).performClick();
        // Everything up to the appserver path is stripped, so the comparison does not depend on
        // the test server's host and port.
        assertEquals("h5/pay?serviceId=s1&token=" + me.token, nextStarted().getStringExtra("URL").replaceAll(".*/appserver/", ""));
    }

    /** A paid order's 反馈 opens the refund request, which needs a reason and closes the order; an unpaid order offers none, a closed one is refused. */
    @Test
    public void refundFromOrderRow() throws IOException {
        UserInfo me = login("13800000001");
        String serviceId = paid(me);
        Activity orders = launch(UserOrderActivity.class, new Intent());
        // An unpaid order offers no refund: the feedback entry on s1's row is GONE.
        assertEquals(View.GONE, row(tab(orders, 1), "s1").findViewById(R.id.tv_feeback).getVisibility());
        View order = row(tab(orders, 2), serviceId);
        order.findViewById(R.id.tv_feeback).performClick();
        // launchNext starts the activity the click requested, so its views can be driven.
        Activity refund = launchNext();
        assertEquals(OrderFeebackActivity.class, refund.getClass());
        assertEquals("0/300", text(refund.findViewById(R.id.text_count)));
        // Submitting with no text is refused with a prompt toast, and the screen stays open.
        refund.findViewById(R.id.tv_submit).performClick();
        assertEquals("请描述一下退款申请原因哦～", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_content)).setText("好".repeat(301));
        // 301 characters are cut to the 300 limit, so the counter reads 300/300.
        assertEquals("300/300", text(refund.findViewById(R.id.text_count)));
        ((EditText) refund.findViewById(R.id.et_content)).setText("时间冲突");
        // The counter follows the text length: four characters give 4/300.
        assertEquals("4/300", text(refund.findViewById(R.id.text_count)));
        refund.findViewById(R.id.tv_submit).performClick();
        // A successful request finishes the screen; the order's server status then reads "9".
        waitFor(refund::isFinishing);
        assertEquals("退款申请成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("9", detail(serviceId).status);

        // The same row is clicked again for the order that now has a refund request; the server
        // refuses and the screen does not finish.
        order.findViewById(R.id.tv_feeback).performClick();
        Activity again = launchNext();
        ((EditText) again.findViewById(R.id.et_content)).setText("时间冲突");
        again.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** The bench opens the counselor's own page (no booking) and orders, where a paid order is confirmed. */
    @Test
    public void benchConfirmsOrderFromList() throws IOException {
        // The order is booked and paid with the user's token before switching to the counselor,
        // because paid books as the given user.
        String serviceId = paid(login("13800000001"));
        login("13800000002");
        Activity bench = launch(CounselorBenchActivity.class, new Intent());
        bench.findViewById(R.id.tv_title_des).performClick();
        // The counselor's own profile page hides the booking button layout.
        assertEquals(View.GONE, launchNext().findViewById(R.id.layout_button).getVisibility());
        bench.findViewById(R.id.layout_settings).performClick();
        assertEquals(CounselorTimeSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        bench.findViewById(R.id.layout_order).performClick();
        // Tab 1 of the counselor's order list holds the paid order awaiting confirmation.
        View order = row(tab(launchNext(), 1), serviceId);
        assertEquals("去确认", text(order.findViewById(R.id.tv_status_go)));
        order.findViewById(R.id.tv_status_go).performClick();
        // The row updates in place after confirming. Its action turns into private chat, and the
        // server status becomes "3".
        waitFor(() -> "待咨询".equals(text(order.findViewById(R.id.tv_status))));
        assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals("私聊", text(order.findViewById(R.id.tv_status_go)));
        assertEquals("3", detail(serviceId).status);
    }

    /** An order whose detail could not be loaded: its chat button does nothing rather than crash. */
    @Test
    public void counselorOrderChatWaitsForDetail() {
        login("13800000002");
        // s0 is not among the seeded orders, so loading the detail fails with a toast and the
        // screen holds no detail.
        Activity detail = launch(CounselorOrderDetailActivity.class, new Intent().putExtra("serviceId", "s0"));
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.tv_chat).performClick();
        // With no detail loaded, the chat click starts nothing, so nextStarted returns null.
        assertNull(nextStarted());
    }

    /** A slot picked in the weekly grid is saved to the server and read back with the slots kept. */
    @Test
    public void weeklyTimeSavedAndReadBack() {
        // This counselor account's weekly grid is edited, and its id and token are reused to read
        // the week back.
        UserInfo me = login("13800000003");
        Activity settings = launch(CounselorTimeSettingsActivity.class, new Intent());
        RecyclerView monday = settings.findViewById(R.id.recyclerView_mon);
        waitFor(() -> monday.findViewHolderForAdapterPosition(0) != null);
        // The slot's text is read before the click, so the saved week can be searched for the same
        // interval.
        String slot = text(monday.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_duration));
        monday.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_duration).performClick();
        // The title action saves the grid and finishes the screen on success.
        settings.findViewById(R.id.tv_title_des).performClick();
        waitFor(settings::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        ServiceTimeRequest request = new ServiceTimeRequest(app);
        request.authorId = me.userId;
        request.token = me.token;
        // blockingFirst waits for the first reply. Index 0 is checked against the Monday grid that
        // was clicked.
        List<ServiceTimeList> week = ApiService.serviceTimeList(request).observable.blockingFirst().appdata.serviceTimeList;
        assertEquals("1", status(week.get(0), slot));
        // Day 1's 19:00-20:00 slot must still read "1" after the save, showing that slots set
        // earlier are kept.
        assertEquals("1", status(week.get(1), "19:00-20:00"));
    }

    /**
     * Returns the status of the first slot in that day whose interval equals the given one, or
     * null if none matches. A null makes the caller's assertEquals fail.
     */
    private static String status(ServiceTimeList day, String interval) {
        for (ServiceTime t : day.timeList) if (interval.equals(t.timeInterval)) return t.status;
        return null;
    }

    /** Books u2's last free slot as the user and pays the order, as the payment channel would; returns the order's id. */
    private static String paid(UserInfo user) throws IOException {
        // TestServer.start returns the server's base URL, to which the booking page path for u2 is
        // added.
        String serviceId = book(TestServer.start() + "h5/subscribe?authorId=u2&token=" + user.token, user.token);
        // markPaid sets the order paid on AppServer directly; the test fails if it returns false.
        assertTrue(AppServer.markPaid(serviceId));
        return serviceId;
    }

    /** Books the last free slot on the counselor's H5 booking page, as the pay page's form does; returns the order's id. */
    private static String book(String page, String token) throws IOException {
        // Fetches the booking page and matches the value of each slot input in page order.
        Matcher slots = Pattern.compile("name=\"slot\" value=\"([^\"]+)\"").matcher(new String(new URL(page).openStream().readAllBytes(), "UTF-8"));
        String slot = null;
        while (slots.find()) slot = slots.group(1);
        // slot ends as the last match, so bookings take u2's last free slot. If the page has no
        // slot, slot stays null and URLEncoder.encode throws. The form is posted to the page URL
        // without its query; setDoOutput makes it a POST.
        HttpURLConnection form = (HttpURLConnection) new URL(page.substring(0, page.indexOf('?'))).openConnection();
        form.setDoOutput(true);
        form.getOutputStream().write(("authorId=u2&token=" + token + "&slot=" + URLEncoder.encode(slot, "UTF-8")).getBytes());
        // The response page names the new order as s followed by digits; the test fails if no such
        // id is found.
        Matcher id = Pattern.compile("订单 (s\\d+)").matcher(new String(form.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(id.find());
        return id.group(1);
    }

    /**
     * Reads an order's detail through the app's own API with the app context, blocking until the
     * first reply.
     */
    private com.valvira.betteru.model.domain.ServiceOrderDetail detail(String serviceId) {
        ServiceOrderDetailRequest request = new ServiceOrderDetailRequest(app);
        request.serviceId = serviceId;
        return ApiService.userServiceDetail(request).observable.blockingFirst().appdata;
    }

    /** The order list of the given tab, once the tab is shown and its orders came back. */
    private static RecyclerView tab(Activity orders, int index) {
        ViewPager pager = orders.findViewById(R.id.vp_content);
        // Selecting the page and then idling the main looper lets the pager attach that tab's
        // fragment before its view is read.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview_list);
        // Waits for at least one row. A tab with no orders passes once its placeholder row shows,
        // as the last check in myOrdersTabsAndActions relies on.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** The row of the given order, scrolled into view. */
    private static View row(RecyclerView rows, String serviceId) {
        ServiceOrderAdapter adapter = (ServiceOrderAdapter) rows.getAdapter();
        // Waits until the adapter's items contain the order. The linear search after it therefore
        // ends on that order's index.
        waitFor(() -> adapter.getItems().stream().anyMatch(o -> serviceId.equals(o.serviceId)));
        int i = 0;
        while (!serviceId.equals(adapter.getItem(i).serviceId)) i++;
        int at = i;
        // Scrolling makes the RecyclerView bind that position, so a view holder exists for it
        // after the wait.
        rows.scrollToPosition(at);
        waitFor(() -> rows.findViewHolderForAdapterPosition(at) != null);
        return rows.findViewHolderForAdapterPosition(at).itemView;
    }
}
