/*
 * Robolectric tests that drive the comment, reply, collection, course, mood, search and
 * content-list screens against the server started by TestServer. Each test logs a user in through
 * AppDriver.login, launches a screen, and clicks rows, dialogs and editor actions. Because replies
 * come back on the main looper, every check after a click goes through waitFor or settle. Results
 * are checked in two places: in the adapters' items, and on the server through the private helpers
 * below. Those helpers call ApiService with blockingFirst, using the logged-in user's userId and
 * token. Each test uses its own phone number, so the server-side counts asserted for orders, moods
 * and replies belong to that user alone.
 */
package com.valvira.betteru.aoperation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.common.web.PayWebActivity;
import com.valvira.betteru.aoperation.content.CommentListActivity;
import com.valvira.betteru.aoperation.content.MyCollectActivity;
import com.valvira.betteru.aoperation.content.ReplayShowActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialShowActivity;
import com.valvira.betteru.aoperation.content.course.MyCourseActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.discarded.ContentMoreListActivity;
import com.valvira.betteru.aoperation.discarded.PicLibraryActivity;
import com.valvira.betteru.aoperation.discarded.SearchActivity;
import com.valvira.betteru.aoperation.discarded.SearchMoreActivity;
import com.valvira.betteru.aoperation.mood.MoodMineActivity;
import com.valvira.betteru.aoperation.mood.MoodSendActivity;
import com.valvira.betteru.aoperation.mood.MoodTagActivity;
import com.valvira.betteru.aoperation.mood.PushMoodShowActivity;
import com.valvira.betteru.custom.adapter.BaseListAdapter;
import com.valvira.betteru.custom.adapter.CommentAdapter;
import com.valvira.betteru.custom.service.NotificationBroadcastReceiver;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CommentInfo;
import com.valvira.betteru.model.domain.CommentReply;
import com.valvira.betteru.model.domain.MoodMineInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.CommentRequest;
import com.valvira.betteru.net.model.request.MoodMineRequest;
import com.valvira.betteru.net.model.request.MyCourseRequest;
import com.valvira.betteru.net.model.request.OrderConfirmRequest;
import com.valvira.betteru.net.model.request.ReplyRequest;
import com.valvira.betteru.net.model.request.SendMoodRequest;
import com.valvira.betteru.net.model.request.SendReplyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.row;
import static com.valvira.betteru.AppDriver.settle;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens of comments, the user's own collection, courses and moods, search and browsing. */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobsTest {
    /**
     * The Robolectric application; it is the context for request objects and the source of
     * started-activity intents in next().
     */
    private Application app;
    /**
     * Base URL returned by TestServer.start; picture URLs served by the test server are asserted
     * as base plus a path.
     */
    private String base;

    @Before
    public void setUp() {
        // start returns the server URL and also sets the betteru.baseUrl system property that the
        // app's requests use.
        base = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Comments of an article by heat and by time, paged, added, deleted, starred and replied to. */
    @Test
    public void commentListSortsPagesAddsDeletesStarsAndReplies() {
        // The returned UserInfo supplies the userId and token that serverComments needs to read
        // the server directly.
        UserInfo me = login("13900001518");
        // Topic a1 is also the topic that serverComments queries, so the screen and the direct
        // server reads see the same comments.
        FragmentActivity list = launch(CommentListActivity.class, new Intent().putExtra("topicId", "a1"));
        RecyclerView rows = list.findViewById(R.id.recyclerview_list);
        CommentAdapter comments = (CommentAdapter) rows.getAdapter();
        // The first page holds 20 comments in heat order, so the first row has at least as many
        // stars as the last.
        waitFor(() -> comments.getDataSize() == 20);
        assertTrue(stars(comments, 0) >= stars(comments, 19));
        assertEquals("按热度", ((TextView) list.findViewById(R.id.tv_comment_type)).getText().toString());
        // Clicking the sort label switches it from heat to time and reloads the list; the wait
        // below also needs cm1 at the top, which is the first comment in time order.
        list.findViewById(R.id.tv_comment_type).performClick();
        assertEquals("按时间", ((TextView) list.findViewById(R.id.tv_comment_type)).getText().toString());
        waitFor(() -> comments.getDataSize() == 20 && "cm1".equals(comments.getItem(0).commentId));
        // Position 20 lies past the 20 data rows, so scrolling there shows the load-more row and
        // fetches page two. That page adds one comment (21 in all), and then the footer is
        // switched off because there is nothing more to load.
        row(rows, 20);
        waitFor(() -> comments.getDataSize() == 21);
        assertFalse(comments.isShowLoadMore());

        list.findViewById(R.id.tv_comment_add).performClick();
        // The dialog helper settles the looper first, so the committed DialogFragment tagged
        // comment can be found.
        DialogFragment add = dialog(list, "comment");
        ((EditText) add.getDialog().findViewById(R.id.et_comment_content)).setText("   ");
        // Content of spaces only is refused with a toast, and the comment text stays unchanged.
        add.getDialog().findViewById(R.id.tv_comment_send).performClick();
        assertEquals("说点什么再发送吧~", ShadowToast.getTextOfLatestToast());
        ((EditText) add.getDialog().findViewById(R.id.et_comment_content)).setText("写得真好");
        add.getDialog().findViewById(R.id.tv_comment_send).performClick();
        // In time order the new comment comes first, so its arrival at position 0 shows the reload
        // finished.
        waitFor(() -> "写得真好".equals(comments.getItem(0).commentTxt));
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // The direct read lists up to 100 comments of a1, one per line, so contains() finds the
        // posted text if the server kept it.
        assertTrue(serverComments(me).contains("写得真好"));

        // Row 0 is now the user's own comment, and clicking it opens a dialog with a delete
        // action; once deleted, cm1 is back at the top.
        row(rows, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "cm1".equals(comments.getItem(0).commentId));
        assertEquals("刪除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(serverComments(me).contains("写得真好"));

        // The star count is read before the click, because the wait must see exactly one more star
        // together with isMyStar set to 1.
        int before = stars(comments, 0);
        row(rows, 0).findViewById(R.id.layout_star).performClick();
        waitFor(() -> stars(comments, 0) == before + 1 && "1".equals(comments.getItem(0).isMyStar));

        int replies = comments.getItem(0).replyAmount;
        // Row 0 is now cm1, which is not the user's own comment, so the click opens the reply
        // dialog tagged reply instead of the delete dialog.
        row(rows, 0).performClick();
        DialogFragment reply = dialog(list, "reply");
        ((EditText) reply.getDialog().findViewById(R.id.et_comment_content)).setText("同感");
        reply.getDialog().findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> comments.getItem(0).replyAmount == replies + 1);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
        // The new reply is shown first in the comment's reply preview.
        assertEquals("同感", comments.getItem(0).replyList.get(0).replyContent);

        // The reply preview is a nested list inside the row; clicking the content of its last
        // reply starts the replies page for cm1.
        RecyclerView preview = row(rows, 0).findViewById(R.id.recyclerView_reply);
        row(preview, preview.getAdapter().getItemCount() - 1).findViewById(R.id.tv_reply_content).performClick();
        Intent all = next();
        assertEquals(ReplayShowActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("cm1", all.getStringExtra("commentId"));
    }

    /** On the replies page one's own reply is starred and deleted, and another's reply is answered. */
    @Test
    public void replyShowStarsDeletesOwnAndAnswersOthers() {
        // Two users reply to cm5 through the API. The second login replaces the saved session, so
        // the screen then runs as me.
        UserInfo other = login("13900001591");
        reply(other, "cm5", "别人的回复");
        UserInfo me = login("13900001519");
        reply(me, "cm5", "我的回复");
        FragmentActivity replies = launch(ReplayShowActivity.class, new Intent().putExtra("commentId", "cm5"));
        RecyclerView list = replies.findViewById(R.id.recyclerview_list);
        BaseListAdapter<CommentReply> rows = (BaseListAdapter<CommentReply>) list.getAdapter();
        // The wait expects the two replies just posted.
        waitFor(() -> rows.getDataSize() == 2);
        // The test does not fix the order of the two rows, so the index is chosen by replyUserId,
        // and the other row is at 1 - mine.
        int mine = me.userId.equals(rows.getItem(0).replyUserId) ? 0 : 1;
        CommentReply own = rows.getItem(mine);

        row(list, mine).findViewById(R.id.layout_star).performClick();
        // The wait reads fields of the object the adapter holds, so it passes only if the star
        // reply updates that same item in place.
        waitFor(() -> "1".equals(own.starCount) && "1".equals(own.isMyStar));

        // Clicking another user's reply opens the reply dialog; sending an answer adds a third
        // row.
        row(list, 1 - mine).findViewById(R.id.layout_comment).performClick();
        DialogFragment answer = dialog(replies, "reply");
        ((EditText) answer.getDialog().findViewById(R.id.et_comment_content)).setText("谢谢");
        answer.getDialog().findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> rows.getDataSize() == 3);
        assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());

        // The answer changed the row positions, so the own reply is found again by its text. The
        // loop ends with IndexOutOfBoundsException if the reply is missing.
        int at = 0;
        while (!"我的回复".equals(rows.getItem(at).replyContent)) at++;
        // Clicking one's own reply opens the delete dialog rather than the reply dialog.
        row(list, at).findViewById(R.id.layout_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows.getDataSize() == 2);
        assertEquals("刪除成功！", ShadowToast.getTextOfLatestToast());
        // The server keeps the other user's reply and the answer, but not the deleted one; the
        // answer to a reply carries replyType 2.
        List<CommentReply> left = serverReplies(me, "cm5");
        assertEquals(2, left.size());
        for (CommentReply r : left) {
            assertFalse("我的回复".equals(r.replyContent));
            if ("谢谢".equals(r.replyContent)) assertEquals("2", r.replyType);
        }
    }

    /** The five collection tabs list the user's favourites by type, page, and open each item. */
    @Test
    public void myCollectionListsTabsAndOpensItems() {
        // This phone number's user has favourites on the server: ten articles and one more on page
        // two, and one test.
        login("13800000001");
        FragmentActivity collect = launch(MyCollectActivity.class, new Intent());
        ViewPager pages = collect.findViewById(R.id.vp_content);
        // There are five pages, and page 1 is the article tab.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals("文章", pages.getAdapter().getPageTitle(1));
        pages.setCurrentItem(1);
        // tabList settles first, so the pager has created the tab's fragment before its view is
        // looked up.
        RecyclerView articles = tabList(collect, 1);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) articles.getAdapter();
        waitFor(() -> rows.getDataSize() == 10);
        // Position 10 is the load-more row after the ten first-page items; reaching it loads the
        // eleventh item.
        row(articles, 10);
        waitFor(() -> rows.getDataSize() == 11);
        row(articles, 0).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), next().getComponent().getClassName());

        pages.setCurrentItem(4);
        RecyclerView tests = tabList(collect, 4);
        waitFor(() -> ((BaseListAdapter<?>) tests.getAdapter()).getDataSize() == 1);
        row(tests, 0).performClick();
        Intent test = next();
        assertEquals(TestWebActivity.class.getName(), test.getComponent().getClassName());
        // The test page URL is built with the topic id t1 followed by the user's token.
        assertTrue(test.getStringExtra("URL").contains("?topicId=t1&token="));
    }

    /** A user with no favourites sees the empty state. */
    @Test
    public void myCollectionEmptyTab() {
        login("13900001529");
        FragmentActivity collect = launch(MyCollectActivity.class, new Intent());
        RecyclerView courses = tabList(collect, 0);
        // With no favourites the adapter shows exactly one row, the empty tip.
        waitFor(() -> courses.getAdapter().getItemCount() == 1);
        assertEquals("暂无内容", ((TextView) row(courses, 0).findViewById(R.id.tv_tip)).getText().toString());
    }

    /** Bought courses open for study; an unpaid one leads to its pay page and stays unpaid; one is cancelled. */
    @Test
    public void myCoursesPayAndCancel() {
        UserInfo me = login("13900001530");
        // Three orders are made through the API, and only c4 is then marked paid on the server;
        // markPaid returns true when it finds the order id.
        String bought = order(me, "c4");
        order(me, "c2");
        order(me, "c5");
        assertTrue(server.AppServer.markPaid(bought));
        FragmentActivity courses = launch(MyCourseActivity.class, new Intent());
        RecyclerView mine = tabList(courses, 0);
        // The paid tab lists only c4, and its status button opens the course for study.
        waitFor(() -> ((BaseListAdapter<?>) mine.getAdapter()).getDataSize() == 1);
        assertEquals("继续学习", ((TextView) row(mine, 0).findViewById(R.id.tv_status)).getText().toString());
        row(mine, 0).findViewById(R.id.tv_status).performClick();
        Intent study = next();
        assertEquals(CourseDetialShowActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("c4", study.getStringExtra("topicId"));

        RecyclerView unpaid = tabList(courses, 1);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) unpaid.getAdapter();
        // The unpaid tab lists c2 and c5. Row 1 is the one whose pay page carries c2.
        waitFor(() -> rows.getDataSize() == 2);
        assertEquals("取消订单", ((TextView) row(unpaid, 1).findViewById(R.id.tv_cancel)).getText().toString());
        row(unpaid, 1).findViewById(R.id.tv_status).performClick();
        // A one-element array holds the intent, because the lambda can assign only to an element,
        // not to a local variable. The pay intent is started after a background reply, so next()
        // is polled until it returns one.
        Intent[] pay = {null};
        waitFor(() -> (pay[0] = next()) != null);
        assertEquals(PayWebActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("c2", pay[0].getStringExtra("topicId"));
        assertTrue(pay[0].getStringExtra("URL").endsWith("&token=" + me.token));
        // Status 0 counts unpaid orders; opening the pay page leaves both unpaid.
        assertEquals(2, myCourses(me, "0"));

        // Cancelling asks for confirmation first; confirming removes the row, leaving one unpaid
        // order and one paid order (status 1) on the server.
        row(unpaid, 0).findViewById(R.id.tv_cancel).performClick();
        assertEquals("您确定要取消订单吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> rows.getDataSize() == 1);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, myCourses(me, "0"));
        assertEquals(1, myCourses(me, "1"));
    }

    /** An empty diary leads to posting a mood with a tag and a library picture; the mood is then starred and deleted. */
    @Test
    public void moodDiaryPostsTaggedPictureMoodStarsAndDeletesIt() {
        UserInfo me = login("13900001544");
        // The activity is built with its own controller rather than launch, so the test can pause
        // and resume it later to make it reload.
        ActivityController<MoodMineActivity> diary = Robolectric.buildActivity(MoodMineActivity.class).setup();
        MoodMineActivity mine = diary.get();
        waitFor(() -> mine.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // The send button starts MoodSendActivity, which is launched with that same started
        // intent.
        mine.findViewById(R.id.layout_mood_send).performClick();
        MoodSendActivity send = launch(MoodSendActivity.class, next());

        send.findViewById(R.id.tv_tag).performClick();
        Intent tagPage = next();
        MoodTagActivity tags = launch(MoodTagActivity.class, tagPage);
        RecyclerView tagList = tags.findViewById(R.id.recyclerview_list);
        waitFor(() -> tagList.getAdapter().getItemCount() > 2);
        EditText search = tags.findViewById(R.id.et_search);
        // A search of one space is refused with a toast.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入标签内容哦~", ShadowToast.getTextOfLatestToast());
        search.setText("失眠");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 失眠 leaves two rows in the tag list.
        waitFor(() -> tagList.getAdapter().getItemCount() == 2);
        row(tagList, 0).findViewById(R.id.tv_tag).performClick();
        // The tag page's result intent is handed back to the send page together with its original
        // request intent, so the send page's activity result matches the request it made.
        shadowOf(send).receiveResult(tagPage, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("#失眠#", ((TextView) send.findViewById(R.id.tv_tag)).getText().toString());

        // The picture library works the same way: clicking the first picture sets the result,
        // which is then delivered to the send page.
        send.findViewById(R.id.tv_pic_library).performClick();
        Intent libraryPage = next();
        PicLibraryActivity library = launch(PicLibraryActivity.class, libraryPage);
        RecyclerView pics = library.findViewById(R.id.recyclerview_list);
        waitFor(() -> ((BaseListAdapter<?>) pics.getAdapter()).getDataSize() > 0);
        row(pics, 0).findViewById(R.id.iv_pic).performClick();
        shadowOf(send).receiveResult(libraryPage, Activity.RESULT_OK, shadowOf(library).getResultIntent());
        ((EditText) send.findViewById(R.id.et_content)).setText("睡得不好");
        send.findViewById(R.id.tv_send).performClick();
        // The send page finishes itself once the post succeeds.
        waitFor(send::isFinishing);

        // Pausing and resuming the diary makes it load its list again.
        diary.pause().resume();
        RecyclerView rows = mine.findViewById(R.id.recyclerview_list);
        BaseListAdapter<MoodMineInfo> moods = (BaseListAdapter<MoodMineInfo>) rows.getAdapter();
        // The list holds one extra item at position 0 before the moods, so one posted mood gives a
        // size of 2 and sits at position 1.
        waitFor(() -> moods.getDataSize() == 2);
        MoodMineInfo posted = moods.getItem(1);
        assertEquals("睡得不好", posted.content);
        assertEquals("#失眠#", posted.relationTag);
        // The picture from the library is stored as its full URL on the test server.
        assertEquals(base + "img/pic1.png", posted.pictureUrl);

        row(rows, 1).findViewById(R.id.iv_star).performClick();
        // starCount here is an int, while the comment and reply star counts are strings.
        waitFor(() -> posted.starCount == 1);
        assertEquals("1", serverMoods(me).get(0).isMyStar);

        row(rows, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals("您要删除这个心情吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        // Confirming the delete leaves only the leading item in the list and no moods on the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> moods.getDataSize() == 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(serverMoods(me).isEmpty());
    }

    /** Moods of one day share one date label, and a mood linked to a test opens the test page. */
    @Test
    public void moodDiaryGroupsByDayAndOpensLinkedTopic() {
        UserInfo me = login("13900001545");
        // Two moods are posted the same day through the API; only the second is linked to test t1.
        mood(me, "第一条", null);
        mood(me, "第二条", "t1");
        MoodMineActivity mine = launch(MoodMineActivity.class, new Intent());
        RecyclerView rows = mine.findViewById(R.id.recyclerview_list);
        BaseListAdapter<MoodMineInfo> moods = (BaseListAdapter<MoodMineInfo>) rows.getAdapter();
        // Three items: the leading item plus the two moods.
        waitFor(() -> moods.getDataSize() == 3);
        // Only the first mood of a day carries the date label, formatted as the day number, the
        // literal th, and an English short month name; later moods of the same day get an empty
        // label.
        assertEquals(new SimpleDateFormat("d'th' MMM", Locale.ENGLISH).format(new Date()), moods.getItem(1).dtPublish);
        assertEquals("", moods.getItem(2).dtPublish);
        // Which of the two rows holds the linked mood is not fixed, so the row is chosen by
        // whether topicInfo is set.
        int linked = moods.getItem(1).topicInfo != null ? 1 : 2;
        row(rows, linked).findViewById(R.id.layout_content).performClick();
        Intent test = next();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("t1", test.getStringExtra("topicId"));
    }

    /** The word-of-the-day push opens its picture full screen; a tap closes it. */
    @Test
    public void wordOfTheDayFromPushClosesOnTap() {
        // A clicked-notification broadcast of type word_today starts the full-screen page, passing
        // NEWS_URL on as the pictureUrl extra.
        new NotificationBroadcastReceiver().onReceive(app, new Intent("notification_clicked")
                .putExtra("INTENT_TYPE", "word_today").putExtra("NEWS_URL", base + "img/pic3.png"));
        Intent push = next();
        assertEquals(base + "img/pic3.png", push.getStringExtra("pictureUrl"));
        Activity word = launch(PushMoodShowActivity.class, push);
        // The picture fills the window's width.
        assertEquals(word.getWindow().getDecorView().getWidth(), word.findViewById(R.id.iv_mood).getWidth());
        word.findViewById(R.id.iv_mood).performClick();
        assertTrue(word.isFinishing());
    }

    /** An empty search is refused; results come grouped, and "more" pages one type's results. */
    @Test
    public void searchGroupsResultsAndPagesMore() {
        login("13900001550");
        SearchActivity search = launch(SearchActivity.class, new Intent());
        EditText box = search.findViewById(R.id.et_search);
        // An empty box is refused with a toast, and no search runs.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        box.setText("情绪");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView groups = search.findViewById(R.id.recyclerview_search);
        // The results come in five groups; group 4 is the video group, with two previews.
        waitFor(() -> ((BaseListAdapter<?>) groups.getAdapter()).getDataSize() == 5);
        View videos = row(groups, 4);
        assertEquals("视频", ((TextView) videos.findViewById(R.id.tv_class)).getText().toString());
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.recyclerview_list)).getAdapter().getItemCount());
        // The group's more button starts SearchMoreActivity with type 2 for videos and the same
        // keywords.
        videos.findViewById(R.id.tv_article_more).performClick();
        Intent moreIntent = next();
        assertEquals("2", moreIntent.getStringExtra("type"));
        assertEquals("情绪", moreIntent.getStringExtra("keyWords"));

        SearchMoreActivity more = launch(SearchMoreActivity.class, moreIntent);
        assertEquals("视频", ((TextView) more.findViewById(R.id.tv_title_title)).getText().toString());
        RecyclerView list = more.findViewById(R.id.recyclerview_list);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        waitFor(() -> rows.getDataSize() == 10);
        // Scrolling to position 10 loads page two, which adds one item.
        row(list, 10);
        waitFor(() -> rows.getDataSize() == 11);
        row(list, 0).performClick();
        assertEquals(VedioDetailActivity.class.getName(), next().getComponent().getClassName());

        // Searching again on the same page with a word that matches nothing leaves no data; the
        // adapter then shows a single tip row.
        box.setText("没有这个词");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ((BaseListAdapter<?>) groups.getAdapter()).getDataSize() == 0 && groups.getAdapter().getItemCount() == 1);
        assertEquals("暂无您搜索的内容", ((TextView) row(groups, 0).findViewById(R.id.tv_tip)).getText().toString());
    }

    /** One type's content pages by its time cursor, and an item opens its page once logged in. */
    @Test
    public void contentMoreListPagesByTime() {
        // Type 01 with an empty classifyId; the title is taken from the classifyName extra.
        FragmentActivity more = launch(ContentMoreListActivity.class, new Intent()
                .putExtra("topicType", "01").putExtra("classifyId", "").putExtra("classifyName", "全部专栏"));
        assertEquals("全部专栏", ((TextView) more.findViewById(R.id.tv_title_title)).getText().toString());
        RecyclerView list = more.findViewById(R.id.recyclerview_list);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        waitFor(() -> rows.getDataSize() == 10);
        row(list, 10);
        // Waiting for the footer to be hidden means the last page has arrived. The extra settle
        // rounds let any reply still pending land before the total of 12 is checked.
        waitFor(() -> !rows.isShowLoadMore());
        settle(3);
        assertEquals(12, rows.getDataSize());
        // While logged out, clicking an item opens the login screen; after login, the same click
        // opens the article.
        UserSessionUtils.logout(more);
        row(list, 0).performClick();
        assertEquals(LoginMainActivity.class.getName(), next().getComponent().getClassName());
        login("13900001551");
        row(list, 0).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    private static int stars(CommentAdapter comments, int position) {
        // starCount is held as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(comments.getItem(position).starCount);
    }

    private String serverComments(UserInfo me) {
        CommentRequest request = new CommentRequest(app);
        request.topicId = "a1";
        // This reads comments of a1 with queryType 2, first page of up to 100. The texts are
        // joined one per line, so callers check them with contains().
        request.queryType = "2";
        request.page = 1;
        request.pageSize = 100;
        request.userId = me.userId;
        request.token = me.token;
        StringBuilder texts = new StringBuilder();
        for (CommentInfo c : ApiService.commentList(request).observable.blockingFirst().appdata.commenstList) texts.append(c.commentTxt).append('\n');
        return texts.toString();
    }

    private void reply(UserInfo user, String commentId, String text) {
        SendReplyRequest request = new SendReplyRequest(app);
        request.userId = user.userId;
        request.token = user.token;
        request.commentId = commentId;
        request.replyTxt = text;
        // replyStatus 1 is sent, and success of the call is asserted here, so a failed setup stops
        // the test at once.
        request.replyStatus = "1";
        assertTrue(ApiService.sendReply(request).observable.blockingFirst().isSuccess());
    }

    private List<CommentReply> serverReplies(UserInfo me, String commentId) {
        ReplyRequest request = new ReplyRequest(app);
        request.userId = me.userId;
        request.token = me.token;
        request.commentId = commentId;
        request.page = 1;
        request.pageSize = 100;
        // This reads up to 100 replies of the comment, as the server holds them for this user.
        return ApiService.replyList(request).observable.blockingFirst().appdata.replyList;
    }

    private void mood(UserInfo user, String content, String topicId) {
        SendMoodRequest request = new SendMoodRequest(app);
        request.userId = user.userId;
        request.token = user.token;
        request.content = content;
        // access 1 is sent; a null topicId posts a mood with no linked topic.
        request.access = "1";
        request.topicId = topicId;
        assertTrue(ApiService.sendMood(request).observable.blockingFirst().isSuccess());
    }

    private List<MoodMineInfo> serverMoods(UserInfo me) {
        MoodMineRequest request = new MoodMineRequest(app);
        request.userId = me.userId;
        request.token = me.token;
        request.page = 1;
        request.pageSize = 10;
        // This reads only the first page of up to 10 moods; the tests post fewer than that.
        return ApiService.myMoodList(request).observable.blockingFirst().appdata.moodList;
    }

    private int myCourses(UserInfo me, String status) {
        MyCourseRequest request = new MyCourseRequest(app);
        request.userId = me.userId;
        request.token = me.token;
        request.status = status;
        request.page = 1;
        request.pageSize = 10;
        // Counts the user's orders with the given status on the first page of up to 10: 0 for
        // unpaid and 1 for paid, as used in myCoursesPayAndCancel.
        return ApiService.myCourseList(request).observable.blockingFirst().appdata.courseList.size();
    }

    /** Orders a course as the course page's pay dialog does; the order stays unpaid. */
    private String order(UserInfo me, String course) {
        OrderConfirmRequest request = new OrderConfirmRequest(app);
        request.userId = me.userId;
        request.token = me.token;
        request.paymentChnl = "01";
        request.goodsId = course;
        request.goodsNum = "1";
        request.orderType = "01";
        request.busiType = "01";
        // The returned orderId is what AppServer.markPaid takes to turn the order into a paid one.
        return ApiService.orderConfirm(request).observable.blockingFirst().appdata.orderId;
    }

    private Intent next() {
        // Each call takes the next started intent off Robolectric's queue, and returns null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Three settle rounds let the dialog's fragment transaction run before the lookup. A
        // missing tag gives null.
        settle(3);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The list of a pager tab (FragmentPagerAdapter's tag for the page). */
    private static RecyclerView tabList(FragmentActivity screen, int page) {
        settle(3);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The page's
        // view must already exist, or getView() is null.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + page)
                .getView().findViewById(R.id.recyclerview_list);
    }

    /** Scrolls a row into view, as a user does, and returns it once laid out. */
}
