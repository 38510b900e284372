/*
 * Drives the app's media screens under Robolectric against the test server: FM albums and course
 * chapters on the player page, the Dynamic tab with its FM and video pages, the video detail and
 * list, and the push receiver. Tests log in through AppDriver when they need a user. They give
 * media lengths through media() before a page asks for them, tap real views, then wait on the UI
 * or ask the server directly through ApiService with the same user's id and token. The shared
 * player comes from HomeActivity.Companion.getPlayer(), which startHome() waits for.
 */
package com.valvira.betteru.aoperation.content;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvira.betteru.R;
import android.support.v4.app.Fragment;
import com.valvira.betteru.aoperation.fragment.DynamicFMFragment;
import com.valvira.betteru.aoperation.fragment.DynamicFragment;
import com.valvira.betteru.aoperation.fragment.DynamicVedioFragment;
import com.valvira.betteru.custom.adapter.VedioMainAdapter;
import com.valvira.betteru.model.cache.UserDataCache;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.event.DynamicScrollEvent;
import com.valvira.betteru.TestServer;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioMainActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.custom.service.NotificationBroadcastReceiver;
import com.valvira.betteru.custom.service.player.MusicPlayer;
import com.valvira.betteru.custom.service.player.PlayMode;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.domain.CommentInfo;
import com.valvira.betteru.model.domain.PreferenceManager;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.CommentReplyEvent;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.ArticleDetailRequest;
import com.valvira.betteru.net.model.request.CommentRequest;
import com.valvira.betteru.net.model.request.MyCollectRequest;
import com.valvira.betteru.net.model.request.TopicListRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static com.valvira.betteru.AppDriver.app;
import static com.valvira.betteru.AppDriver.close;
import static com.valvira.betteru.AppDriver.launch;
import static com.valvira.betteru.AppDriver.login;
import static com.valvira.betteru.AppDriver.settle;
import static com.valvira.betteru.AppDriver.text;
import static com.valvira.betteru.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio player, the Dynamic tab, the video detail and the push receiver, driven as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Robolectric's application, taken from AppDriver before each test; every request object and
     * shadow lookup here is built on it.
     */
    private Application app;
    /**
     * Base URL returned by TestServer.start(). Media URLs and the expected handout URL are built
     * on it, so it must be set before media() runs.
     */
    private String base;

    @Before
    public void setUp() {
        app = app();
        base = TestServer.start();
    }

    /** The screens close, so they no longer take the app's events. */
    @After
    public void tearDown() {
        // Closes the screens AppDriver launched. setUp calls TestServer.start() again before every
        // test.
        close();
    }

    /** An FM album plays from its page; transport, list, modes (single repeats, list stops at the end), like, favourite and comments act on it. */
    @Test
    public void fmAlbumPlaysAndTakesComments() {
        // The user's userId and token are reused below to ask the server directly what the page
        // did.
        UserInfo user = login("13800000004");
        // Home comes first because the player used below is read from
        // HomeActivity.Companion.getPlayer(), which stays null until Home has its service.
        startHome();
        // Each episode gets a 300000 ms length before the page loads the album, so the times
        // checked below are fixed.
        media("f1-1", "f1-2", "f1-3");
        Activity fm = launch(VoiceDetailActivity.class, new Intent().putExtra("topicId", "f1").putExtra("topicType", "03"));
        MusicPlayer player = HomeActivity.Companion.getPlayer();
        // Playback starts on its own with episode 1. Waiting on both the player and the title
        // avoids reading the title before the album arrives.
        waitFor(() -> player.isPlaying() && "放松冥想 第1集".equals(text(fm, R.id.tv_voice_name)));
        assertEquals("林医生", text(fm, R.id.tv_author));
        // tv_book stays hidden for topicType 03; the course test sees it shown for 05.
        assertEquals(View.GONE, fm.findViewById(R.id.tv_book).getVisibility());
        // The toggle acts within the click and its settle, so the playing state is asserted right
        // after each tap without waiting.
        click(fm, R.id.button_play_toggle);
        assertFalse(player.isPlaying());
        click(fm, R.id.button_play_toggle);
        assertTrue(player.isPlaying());
        click(fm, R.id.button_play_next);
        waitFor(() -> "放松冥想 第2集".equals(text(fm, R.id.tv_voice_name)));
        click(fm, R.id.button_play_last);
        waitFor(() -> "放松冥想 第1集".equals(text(fm, R.id.tv_voice_name)) && player.isPlaying());
        // The seek is sent through the listener's onStopTrackingTouch, as the end of a drag would,
        // and the main looper is idled so it lands. With 300000 ms per episode, half the bar is
        // 150000 ms, accepted within 100 ms.
        SeekBar bar = fm.findViewById(R.id.seek_bar);
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150000, player.getProgress(), 100);
        // One tap from the player's current mode gives SHUFFLE, and the mode is also stored in
        // preferences, so it outlives the page.
        click(fm, R.id.button_play_mode_toggle);
        assertEquals(PlayMode.SHUFFLE, player.getPlayMode());
        assertEquals(PlayMode.SHUFFLE, PreferenceManager.lastPlayMode(app));
        // The list toggle opens a list whose rows show episode titles; clickText climbs from the
        // title text to its clickable row.
        click(fm, R.id.button_list_toggle);
        clickText(fm.getWindow().getDecorView(), "放松冥想 第3集");
        waitFor(() -> "放松冥想 第3集".equals(text(fm, R.id.tv_voice_name)) && player.isPlaying());
        // 05:00 is the 300000 ms media() gave: 300 s is 5 min 0 s.
        assertEquals("05:00", text(fm, R.id.tv_duration));
        // The next tap sets single mode. Idling six minutes, longer than one five-minute episode,
        // runs it to its end, and single mode starts the same episode again.
        click(fm, R.id.button_play_mode_toggle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        waitFor(player::isPlaying);
        assertEquals("放松冥想 第3集", text(fm, R.id.tv_voice_name)); // single mode plays it again
        // The next tap sets list mode, then playback goes back one episode. Six minutes let
        // episode 2 end and episode 3 follow. Six more end episode 3, the last, so playback stops
        // with the bar at 0.
        click(fm, R.id.button_play_mode_toggle);
        click(fm, R.id.button_play_last);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        waitFor(() -> "放松冥想 第3集".equals(text(fm, R.id.tv_voice_name)) && player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        waitFor(() -> !player.isPlaying() && bar.getProgress() == 0); // list mode stops after the last

        // The count is read before the like so the wait can see it change, and the new value must
        // be exactly one more.
        String stars = text(fm, R.id.tv_star_count);
        click(fm, R.id.layout_like);
        waitFor(() -> !stars.equals(text(fm, R.id.tv_star_count)));
        assertEquals(Integer.parseInt(stars) + 1, Integer.parseInt(text(fm, R.id.tv_star_count)));
        // The title-right button opens a dialog, and its favourite entry is found by its label
        // text.
        click(fm, R.id.iv_title_right);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏");
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server is asked directly: the album detail must report isMyStar 1 for this user, and
        // f1 must be first among the user's type 03 favourites.
        ArticleDetailRequest detail = new ArticleDetailRequest(app);
        detail.topicId = "f1";
        detail.userId = user.userId;
        detail.token = user.token;
        assertEquals("1", ApiService.audioDetail(detail).observable.blockingFirst().appdata.isMyStar);
        MyCollectRequest collected = new MyCollectRequest(app);
        collected.userId = user.userId;
        collected.token = user.token;
        collected.topicType = "03";
        collected.page = 1;
        collected.pageSize = 10;
        assertEquals("f1", ApiService.myCollect(collected).observable.blockingFirst().appdata.collectList.get(0).topicId);

        // The comment box opens as a dialog, which ShadowDialog.getLatestDialog() returns.
        click(fm, R.id.tv_comment_add);
        Dialog box = ShadowDialog.getLatestDialog();
        // Sending with no text is refused with a toast and the dialog stays, so the text is typed
        // into the same box and sent.
        clickText(box.getWindow().getDecorView(), "发送");
        assertEquals("说点什么再发送吧~", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.et_comment_content)).setText("听完很放松");
        box.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) is read as the comment this user just posted; comments() asks for the first four.
        CommentInfo mine = comments(user, "f1").get(0);
        assertEquals("听完很放松", mine.commentTxt);
        // A reply is started by posting a CommentReplyEvent for that comment, as a reply tap
        // would. This opens a fresh dialog, which is taken after settling.
        CommentReplyEvent reply = new CommentReplyEvent();
        reply.commentId = mine.commentId;
        reply.topicType = "03";
        EventBusUtils.postEvent(reply);
        settle(1);
        box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment_content)).setText("谢谢");
        box.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is checked on the server as the first reply of the first comment.
        assertEquals("谢谢", comments(user, "f1").get(0).replyList.get(0).replyContent);
        // One tap on the sort label switches it, and the label it then shows is asserted.
        click(fm, R.id.tv_comment_type);
        assertEquals("按时间", text(fm, R.id.tv_comment_type));

        // The similar list and the inserted list load after the album. The inserted list's adapter
        // is set only once its data has come, and it then holds two items.
        RecyclerView similar = fm.findViewById(R.id.recyclerview_recommend);
        RecyclerView inserted = fm.findViewById(R.id.recyclerView_insert);
        waitFor(() -> similar.getAdapter().getItemCount() > 0 && inserted.getAdapter() != null);
        assertEquals(2, inserted.getAdapter().getItemCount());
    }

    /** The FM list button does nothing while the album has not come, here an album the server cannot give. */
    @Test
    public void fmListWaitsForAlbum() {
        // No login, and an id the server cannot give, so the not-found toast shows; pressing the
        // list button with no album must neither throw nor finish the page.
        Activity fm = launch(VoiceDetailActivity.class, new Intent().putExtra("topicId", "f0").putExtra("topicType", "03"));
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(fm, R.id.button_list_toggle);
        assertFalse(fm.isFinishing());
    }

    /** A course opened on a chapter plays it; the chapter list switches chapter and comments go to the chapter. */
    @Test
    public void courseChapterPlaysAndTakesComments() {
        UserInfo user = login("13800000001");
        startHome();
        media("c3-1-1", "c3-1-2", "c3-2-1", "c3-2-2");
        // subId picks the starting chapter, so playback opens on 1.2 rather than the first
        // chapter.
        Activity course = launch(VoiceDetailActivity.class, new Intent().putExtra("topicId", "c3").putExtra("topicType", "05").putExtra("subId", "c3-1-2"));
        MusicPlayer player = HomeActivity.Companion.getPlayer();
        waitFor(() -> player.isPlaying() && "睡眠修复课 1.2".equals(text(course, R.id.tv_voice_name)));
        assertEquals(View.VISIBLE, course.findViewById(R.id.tv_book).getVisibility());
        // tv_book opens the handout of the chapter playing, and the URL carries that chapter's id
        // on the server base.
        click(course, R.id.tv_book);
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(base + "h5/handout?chapter=c3-1-2", book.getStringExtra("URL"));
        // For a course the list toggle opens a dialog of chapters, and choosing 2.1 switches
        // playback.
        click(course, R.id.button_list_toggle);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "睡眠修复课 2.1");
        waitFor(() -> "睡眠修复课 2.1".equals(text(course, R.id.tv_voice_name)) && player.isPlaying());
        click(course, R.id.tv_comment_add);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment_content)).setText("这一章有用");
        box.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A comment goes to the chapter playing, so the server lists it under c3-2-1 rather than
        // c3.
        assertEquals("这一章有用", comments(user, "c3-2-1").get(0).commentTxt);
        // The more-comments link passes the chapter id with a chapter flag of true.
        click(course, R.id.tv_comment_more);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("c3-2-1", list.getStringExtra("topicId"));
        assertTrue(list.getBooleanExtra("chapter", false));
    }

    /** The Dynamic tab shows recommend, video and FM, and a channel added in the edit dialog becomes a tab. */
    @Test
    public void dynamicTabAddsChannel() {
        UserInfo user = login("13800000001");
        HomeActivity home = startHome();
        click(home, R.id.btn_dynamic);
        TabLayout tabs = home.findViewById(R.id.tl_tab);
        // The three tabs can exist before the channels come, so the wait also checks channels(),
        // which is filled only by the answer the pages are rebuilt from.
        waitFor(() -> tabs.getTabCount() == 3 && !channels(home).isEmpty());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("FM", tabs.getTabAt(2).getText().toString());
        RecyclerView feed = home.findViewById(R.id.vp_content).findViewById(R.id.recyclerview_list);
        waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
        // The first feed row's picture must fill the feed's width and have a drawable set.
        ImageView mood = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_picture);
        assertEquals(feed.getWidth(), mood.getWidth());
        assertTrue(mood.getDrawable() != null);
        // iv_channel opens the channel edit dialog. Tapping the first entry of its all-channels
        // list and then closing the dialog adds a fourth tab.
        click(home, R.id.iv_channel);
        Dialog edit = ShadowDialog.getLatestDialog();
        RecyclerView all = edit.findViewById(R.id.recyclerview_all);
        settle(1);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit.findViewById(R.id.iv_close).performClick();
        waitFor(() -> tabs.getTabCount() == 4);
        // The new tab's title must equal the first classify name the server now lists for this
        // user.
        TopicListRequest channels = new TopicListRequest(app);
        channels.userId = user.userId;
        channels.token = user.token;
        assertEquals(tabs.getTabAt(3).getText().toString(),
                ApiService.topicList(channels).observable.blockingFirst().appdata.classifyList.get(0).classifyName);
    }

    /** A video opened from a list row for comment takes the comment, a like and a favourite. */
    @Test
    public void videoDetailTakesCommentLikeAndFavourite() {
        UserInfo user = login("13800000004");
        // type comment makes the page open its comment box on arrival, so the latest dialog is
        // that box with no tap. position and seekTo are sent as a list row would send them.
        Activity video = launch(VedioDetailActivity.class, new Intent().putExtra("topicId", "v1")
                .putExtra("position", 2).putExtra("type", "comment").putExtra("seekTo", 5000L));
        waitFor(() -> "一分钟认识焦虑".equals(text(video, R.id.tv_title_main)));
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment_content)).setText("很实用");
        box.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("很实用", comments(user, "v1").get(0).commentTxt);
        String stars = text(video, R.id.tv_star_count);
        click(video, R.id.layout_like);
        waitFor(() -> !stars.equals(text(video, R.id.tv_star_count)));
        // Favourite toggles: the first tap adds it and the second removes it, so the user's type
        // 08 favourites end empty.
        click(video, R.id.layout_collect);
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        click(video, R.id.layout_collect);
        waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        MyCollectRequest collected = new MyCollectRequest(app);
        collected.userId = user.userId;
        collected.token = user.token;
        collected.topicType = "08";
        collected.page = 1;
        collected.pageSize = 10;
        assertTrue(ApiService.myCollect(collected).observable.blockingFirst().appdata.collectList.isEmpty());
    }

    /** A tapped FM push opens the album's player page for a user, and the login for a guest. */
    @Test
    public void fmPushOpensPlayer() {
        // Saving null user info logs out, so the first push goes to the login screen.
        AppPreferences.getInstance(app).saveUserInfo(null);
        Intent push = new Intent("notification_clicked").putExtra(NotificationBroadcastReceiver.INTENT_TYPE_EXTRA, "topic_fm")
                .putExtra(NotificationBroadcastReceiver.NEWS_VALUE_EXTRA, "f1");
        // onReceive is called directly, and the started activity is read from the shadow
        // application.
        new NotificationBroadcastReceiver().onReceive(app, push);
        assertEquals("com.valvira.betteru.aoperation.common.LoginMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After login the same push opens VoiceDetailActivity for f1 with topicType 03.
        login("13800000001");
        new NotificationBroadcastReceiver().onReceive(app, push);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("03", page.getStringExtra("topicType"));
        assertEquals("f1", page.getStringExtra("topicId"));
    }

    /** An album opened from the FM tab plays; the tab's player bar follows it, hides on scroll, pauses, opens the player and closes. */
    @Test
    public void fmTabAlbumDrivesPlayerBar() {
        login("13800000004");
        HomeActivity home = startHome();
        click(home, R.id.btn_dynamic);
        TabLayout tabs = home.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 3 && !channels(home).isEmpty());
        // Tab 2 is FM. page() finds its fragment among Home's fragments or their children.
        tabs.getTabAt(2).select();
        View fmTab = page(home, DynamicFMFragment.class);
        RecyclerView albums = fmTab.findViewById(R.id.recyclerview_list);
        waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        View row = albums.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // The row's tap only starts the player page. Its intent is taken and launched here, after
        // media() has given lengths to three episode URLs built from the album id.
        row.findViewById(R.id.layout_item).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        String id = open.getStringExtra("topicId");
        media(id + "-1", id + "-2", id + "-3");
        Activity fm = launch(VoiceDetailActivity.class, open);
        MusicPlayer player = HomeActivity.Companion.getPlayer();
        waitFor(player::isPlaying);
        assertEquals("03", open.getStringExtra("topicType"));
        // The player bar sits on the Dynamic fragment, not the FM page, and shows white with the
        // album title.
        View dynamic = page(home, DynamicFragment.class);
        View bar = dynamic.findViewById(R.id.player_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(title, ((TextView) dynamic.findViewById(R.id.tv_voice_title)).getText().toString());
        // A scroll event of up hides the bar and down shows it; each change is visible right after
        // posting.
        EventBusUtils.postEvent(new DynamicScrollEvent("up"));
        assertEquals(View.GONE, bar.getVisibility());
        EventBusUtils.postEvent(new DynamicScrollEvent("down"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Pausing from the bar stops the player and shows the close button.
        dynamic.findViewById(R.id.iv_play_status).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, dynamic.findViewById(R.id.iv_close).getVisibility());
        // Opening from the bar starts the player page with isplayOpen true. Launched, it shows
        // episode 1 of the same album, named as the title plus the episode suffix.
        dynamic.findViewById(R.id.iv_open).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("isplayOpen", false));
        Activity opened = launch(VoiceDetailActivity.class, again);
        assertEquals(title + " 第1集", text(opened, R.id.tv_voice_name));
        // Two taps resume and then pause playback again before the bar is closed.
        click(opened, R.id.button_play_toggle);
        assertTrue(player.isPlaying());
        click(opened, R.id.button_play_toggle);
        // Closing hides the bar and records the closed state in UserDataCache.
        dynamic.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(UserDataCache.getInstance(app).getPlayBarClose());
    }

    /** A video in the video tab is liked in its row; its comment button opens the detail for comment. */
    @Test
    public void videoTabLikesAndOpensComment() {
        UserInfo user = login("13800000004");
        HomeActivity home = startHome();
        click(home, R.id.btn_dynamic);
        TabLayout tabs = home.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 3 && !channels(home).isEmpty());
        // Tab 1 is the video page.
        tabs.getTabAt(1).select();
        RecyclerView videos = page(home, DynamicVedioFragment.class).findViewById(R.id.recyclerview_list);
        waitFor(() -> videos.findViewHolderForAdapterPosition(0) != null);
        View row = videos.findViewHolderForAdapterPosition(0).itemView;
        TextView stars = row.findViewById(R.id.tv_star_count);
        String before = stars.getText().toString();
        // A like in the row must raise its shown count by exactly one.
        row.findViewById(R.id.layout_like).performClick();
        waitFor(() -> !before.equals(stars.getText().toString()));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(stars.getText().toString()));
        // The topic id comes from the adapter's first item, so the server check and the comment
        // intent use the same topic.
        String id = ((TopicBean) ((VedioMainAdapter) videos.getAdapter()).getItem(0)).topicId;
        ArticleDetailRequest detail = new ArticleDetailRequest(app);
        detail.topicId = id;
        detail.userId = user.userId;
        detail.token = user.token;
        assertEquals("1", ApiService.videoDetail(detail).observable.blockingFirst().appdata.isMyStar);
        // The comment button opens VedioDetailActivity with type comment, the topic id and the
        // row's position, 0.
        row.findViewById(R.id.layout_comment).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VedioDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("comment", open.getStringExtra("type"));
        assertEquals(id, open.getStringExtra("topicId"));
        assertEquals(0, open.getIntExtra("position", -1));
    }

    /** The video list's search refuses blank words and hands the words to the video search. */
    @Test
    public void videoListSearch() {
        login("13800000004");
        Activity list = launch(VedioMainActivity.class, new Intent());
        EditText search = list.findViewById(R.id.et_search);
        // Two spaces count as blank and the search action is refused with a toast. A real word
        // then starts the search screen with type 2 and the word as keyWords.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        search.setText("焦虑");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals("2", more.getStringExtra("type"));
        assertEquals("焦虑", more.getStringExtra("keyWords"));
    }

    /** The view of the first page of the given class among the Home screen's fragments and their children. */
    private static View page(HomeActivity home, Class<?> type) {
        // Searches only after settling, checking each top-level fragment before its direct
        // children, one level deep. The first match in fragment-manager order wins, and an
        // AssertionError is thrown when none matches.
        settle(1);
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The channels the Dynamic tab took from its topicListQuery answer (none before it comes; its pages are built again then). */
    private static List<?> channels(HomeActivity home) {
        // allChannels is private to DynamicFragment, so it is read by reflection from the fragment
        // tagged dynamic. Any reflection failure becomes an AssertionError, so the test fails
        // plainly.
        try {
            Field all = DynamicFragment.class.getDeclaredField("allChannels");
            all.setAccessible(true);
            return (List<?>) all.get(home.getSupportFragmentManager().findFragmentByTag("dynamic"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks the server for the first page of four comments on a topic, using this user's token and
     * queryType 2.
     */
    private List<CommentInfo> comments(UserInfo user, String topicId) {
        CommentRequest request = new CommentRequest(app);
        request.userId = user.userId;
        request.token = user.token;
        request.topicId = topicId;
        request.queryType = "2";
        request.page = 1;
        request.pageSize = 4;
        return ApiService.commentList(request).observable.blockingFirst().appdata.commenstList;
    }

    /** Each media file of the stand-in plays for five minutes under Robolectric's media player. */
    private void media(String... ids) {
        for (String id : ids) {
            // MediaInfo(300000, 10) gives each URL a 300000 ms length and a 10 ms preparation
            // delay. The URL must equal the one the page plays, base plus media/ plus the id plus
            // .mp3.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "media/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(300000, 10));
        }
    }

    /** Home binds the playback service, as Android connects it. */
    private HomeActivity startHome() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Returns only once the player exists, because the tests read it through
        // HomeActivity.Companion.getPlayer().
        waitFor(() -> HomeActivity.Companion.getPlayer() != null);
        return home;
    }

    /**
     * Taps the view with that id and settles once, so the tests can assert state right after.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle(1);
    }

    /** Taps the nearest clickable view around the text shown. */
    private static void clickText(View root, String text) {
        // The text must match exactly. The view then climbs through its parents until one is
        // clickable, since rows and dialog entries take the tap on a container.
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(1);
    }

    /**
     * Depth-first, visiting a view before its children and the children in index order. The first
     * TextView whose text equals the string wins, and null comes back when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
