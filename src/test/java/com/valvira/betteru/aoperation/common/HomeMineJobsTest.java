/*
 * Drives the home screen and its Mine tab against the test server. Before each test the user cache
 * is cleared and the chat client is logged out, so the waits on a chat user and on saved data only
 * pass once home has set them again. The scenarios cover home's token login and dialogs, a frozen
 * account, the upgrade download and install hand-off, each Mine entry, the avatar upload, and
 * renaming. Results are read from shown dialogs, started intents, toasts and preferences, and
 * through stored from the server's own copy of the user.
 */
package com.valvira.betteru.aoperation.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.consult.CounselorBenchActivity;
import com.valvira.betteru.aoperation.consult.UserOrderActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatConversationListActivity;
import com.valvira.betteru.aoperation.content.MyCollectActivity;
import com.valvira.betteru.aoperation.content.course.MyCourseActivity;
import com.valvira.betteru.aoperation.content.test.MyTestActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.custom.dialog.BannerDialog;
import com.valvira.betteru.custom.dialog.UpdateDialog;
import com.valvira.betteru.model.cache.UserDataCache;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.TokenOnlyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.valvira.betteru.AppDriver.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell with its background calls, the upgrade download, and the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeMineJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = app();
        // An empty cache and no chat user mean the getHideIconList and getCurrentUser waits below
        // can only succeed after home has filled them.
        UserDataCache.getInstance(app).clear();
        EMClient.getInstance().logout(true);
    }

    /** Home logs in again by token, offers the upgrade, shows the banner once, and switches tabs. */
    @Test
    public void homeAutoLoginUpgradeBannerAndTabs() {
        login("13800000001");
        Activity home = launch(HomeActivity.class, new Intent());
        // The upgrade and banner dialogs come from separate background calls, so the wait holds
        // until both have been shown, in either order.
        waitFor(() -> dialog(UpdateDialog.class, 0) != null && dialog(BannerDialog.class, 0) != null);
        // The chat user becomes u1 once home has logged in again with the saved token.
        waitFor(() -> "u1".equals(EMClient.getInstance().getCurrentUser()));
        Dialog update = dialog(UpdateDialog.class, 0);
        assertEquals("1. 新增心情日记\n2. 修复已知问题", text(update.findViewById(R.id.tv_update_desc)));
        update.findViewById(com.liuxia8.xinlicourse.R.id.tv_close).performClick();
        assertFalse(update.isShowing());

        dialog(BannerDialog.class, 0).findViewById(R.id.iv_adver_dialog).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the URL's ending is checked, so the assertion does not depend on the server's
        // address.
        assertTrue(web.getStringExtra("URL").endsWith("/appserver/h5/bot"));

        home.findViewById(R.id.btn_dynamic).performClick();
        // The tab counts as switched once its button is selected.
        waitFor(() -> home.findViewById(R.id.btn_dynamic).isSelected());
        home.findViewById(R.id.btn_mine).performClick();
        // The Mine view is awaited as non-null because it is only found after its tab has been
        // shown.
        waitFor(() -> home.findViewById(R.id.tv_nickname) != null);
        assertEquals("安然", text(home.findViewById(R.id.tv_nickname)));
        // Selecting Mine also deselects the content tab.
        assertFalse(home.findViewById(R.id.btn_content).isSelected());

        // The banner pops up once: a second Home shows the upgrade again but not the same banner.
        launch(HomeActivity.class, new Intent());
        // ShadowDialog keeps every dialog shown in the test, so index 1 means the second one
        // across both home instances; the banner has no second one.
        waitFor(() -> dialog(UpdateDialog.class, 1) != null);
        assertNull(dialog(BannerDialog.class, 1));
    }

    /** An account that the server reports frozen is logged out and sent to the login screen. */
    @Test
    public void frozenAccountLogsOut() {
        login("13800000005");
        Activity home = launch(HomeActivity.class, new Intent());
        // On the frozen reply, home finishes, clears the login flag in preferences and starts the
        // login screen.
        waitFor(home::isFinishing);
        assertEquals("你的账户已被冻结，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance(app).getUserInfo().has_login);
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The upgrade downloads into the cache; only a package signed like this app goes to the installer. */
    @Test
    public void upgradeDownloadsAndHandsOffInstall() throws Exception {
        login("13800000001");
        Activity home = launch(HomeActivity.class, new Intent());
        waitFor(() -> dialog(UpdateDialog.class, 0) != null);
        View button = dialog(UpdateDialog.class, 0).findViewById(R.id.tv_button);
        button.performClick();
        // The progress bar is shown on the first click, before the download ends.
        assertEquals(View.VISIBLE, dialog(UpdateDialog.class, 0).findViewById(R.id.progress_bar).getVisibility());
        // The button's label changing to the install text marks the download as complete.
        waitFor(() -> "立即安装".equals(text(button)));
        File apk = new File(home.getExternalCacheDir(), "update.apk");
        // The cache file must hold exactly the body the server served, read back as UTF-8 text.
        assertEquals("stand-in package betteru-2.1.0.apk", new String(Files.readAllBytes(apk.toPath()), UTF_8));
        // A finished download starts nothing by itself; installing needs a second click.
        assertNull(nextStarted());

        // The app's package and the downloaded archive are given one shared signature, and with
        // that match the second click starts the installer.
        Signature key = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        button.performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI from the app's file provider, under
        // the apk path, not as a file URI.
        assertEquals("content://com.valvira.betteru.fileprovider/apk/update.apk", install.getData().toString());
    }

    /** Each Mine entry opens its screen, and the avatar is changed through upload and profile update. */
    @Test
    public void mineEntriesAndAvatar() throws Exception {
        UserInfo user = login("13800000002");
        Activity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.btn_mine).performClick();
        // Three things happen in the background and are awaited together: the bench entry is
        // inflated, the hidden icon list is saved, and the chat login is done as u2.
        waitFor(() -> home.findViewById(R.id.layout_bench) != null && UserDataCache.getInstance(app).getHideIconList() != null
                && "u2".equals(EMClient.getInstance().getCurrentUser())); // Home's login by token has saved its user
        // The two arrays are parallel: entry i must open screens[i], so layout_msg opens the chat
        // conversation list.
        int[] entries = {R.id.layout_myticket, R.id.layout_msg, R.id.layout_mytest, R.id.layout_collect, R.id.layout_survey,
                R.id.layout_settings, R.id.layout_mycourse, R.id.layout_bench, R.id.layout_order};
        Class<?>[] screens = {TestWebActivity.class, ChatConversationListActivity.class, MyTestActivity.class, MyCollectActivity.class,
                WebActivity.class, SettingsActivity.class, MyCourseActivity.class, CounselorBenchActivity.class, UserOrderActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Each opened intent is also built into its activity, so a screen that cannot start
            // from that intent fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }

        home.findViewById(R.id.iv_head).performClick();
        // The avatar click starts an activity for result, and its request intent is kept so it can
        // be answered below.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        nextStarted(); // the system picker
        // A small file in the cache directory serves as the picked photo.
        File photo = new File(app.getCacheDir(), "face.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        // Answering the kept request with RESULT_OK and the file's URI makes home upload the photo
        // and then update the profile.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        String icon = AppPreferences.getInstance(app).getUserInfo().iconUrl;
        // The local user and the server copy must name the same uploaded file URL.
        assertTrue(icon.contains("/appserver/files/"));
        assertEquals(icon, stored(user).iconUrl);
    }

    /** A user who has not renamed yet may rename once; a name already taken is refused. */
    @Test
    public void renameOnceAndDuplicateRefused() {
        UserInfo user = login("13900000012");
        Activity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.btn_mine).performClick();
        // The rename icon appears once the user has loaded and has not renamed yet, and the chat
        // login confirms that home saved this user.
        waitFor(() -> home.findViewById(R.id.iv_update_name) != null && home.findViewById(R.id.iv_update_name).isShown()
                && user.userId.equals(EMClient.getInstance().getCurrentUser())); // Home's login by token has saved its user
        // This account sees neither the counsellor bench nor the survey entry.
        assertEquals(View.GONE, home.findViewById(R.id.layout_bench).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_survey).getVisibility());
        home.findViewById(R.id.iv_update_name).performClick();
        EditText name = home.findViewById(R.id.et_nickname);
        assertTrue(name.isShown());

        name.setText("安然");
        // The send action from the keyboard is what submits the name.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // "安然" is the nickname the first test reads on its Mine tab, so the server refuses it as
        // taken.
        waitFor(() -> "昵称重复，请重新修改昵称再提交哦".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("小舟");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.findViewById(R.id.iv_update_name).getVisibility());
        // After one rename the local user records nickNameUpd as 1, and the rename icon is gone.
        assertEquals(1, AppPreferences.getInstance(app).getUserInfo().nickNameUpd);
        assertEquals("小舟", stored(user).nickName);
    }

    /**
     * Asks the server for the user's record with a blocking call, so the result reflects what the
     * server saved rather than the local copy.
     */
    private UserInfo stored(UserInfo user) {
        TokenOnlyRequest query = new TokenOnlyRequest(app);
        query.userId = user.userId;
        return ApiService.userInfoQuery(query).observable.blockingFirst().appdata;
    }

    /** The n-th shown dialog of this kind, or null. */
    private static Dialog dialog(Class<? extends Dialog> kind, int n) {
        // Dialogs come in showing order, and n counts down on each match, so n = 0 returns the
        // first match and n = 1 the second; with fewer matches the loop ends and null is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d) && n-- == 0) return d;
        }
        return null;
    }
}
