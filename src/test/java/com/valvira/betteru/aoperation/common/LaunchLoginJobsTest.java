/*
 * Robolectric tests that drive the app's entry screens end to end through the AppDriver helpers
 * and the local AppServer: the launch screen's routing, the guide pager, the SMS-code login with
 * its input checks, and the new-user profile step. setUp gives every test the same start: the
 * manifest's permissions granted, the guide already seen at version 1.0.0, and no user logged in.
 * Each test then changes only what it checks. The private route() helper launches the launch
 * screen and returns the first Intent it starts, which is how launchRoutes reads each branch.
 */
package com.valvira.betteru.aoperation.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.valvira.betteru.R;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.TokenOnlyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.AppServer;

import static com.valvira.betteru.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launch routing, first-run guide, SMS-code login and the profile step. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLoginJobsTest {
    /**
     * The Robolectric application for the current test, taken from AppDriver in setUp.
     */
    private Application app;
    /**
     * Preferences singleton for app; tests read and write the guide version and the stored
     * UserInfo through it, both to choose a route and to check login results.
     */
    private AppPreferences prefs;

    /**
     * Runs before each test, so the guide version and the logged-out state are in place before any
     * screen is launched.
     */
    @Before
    public void setUp() throws Exception {
        app = app();
        prefs = AppPreferences.getInstance(app);
        // The user accepts the system's permission dialog for what the manifest asks.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A stored version equal to the one the launch screen writes (see launchRoutes) means the
        // guide is skipped; tests that want the guide clear it.
        prefs.saveGuideVersion("1.0.0");
        // login(null) leaves the session logged out, so every test starts without a user;
        // launchRoutes relies on this for its logged-out route.
        login(null);
    }

    /** First run → guide; logged out → login; finished profile → Home on Discover; unfinished → profile step. */
    @Test
    public void launchRoutes() {
        // An empty version counts as a first run, so the first route goes to the guide; the launch
        // screen then stores 1.0.0, so the second route no longer shows it.
        prefs.saveGuideVersion("");
        assertEquals(GuideActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("1.0.0", prefs.getGuideVersion());

        // With the guide seen and no user, the route is the plain login screen; it carries no
        // "type" extra, unlike the type 1 profile route at the end.
        Intent loggedOut = route();
        assertEquals(LoginMainActivity.class.getName(), loggedOut.getComponent().getClassName());
        assertFalse(loggedOut.hasExtra("type"));

        // The chat client is logged out after login so that the wait below can only succeed once
        // Home's own login by token has set the chat user to u1.
        UserInfo user = login("13800000001");
        EMClient.getInstance().logout(true);
        Activity home = launch(HomeActivity.class, route());
        // The wait covers two asynchronous results: Home's content list showing its text, and the
        // chat login finishing.
        waitFor(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("情绪管理21天")
                && "u1".equals(EMClient.getInstance().getCurrentUser())); // Home's login by token has saved its user
        // Home opens on the content tab, which shows as its button being selected.
        assertTrue(home.findViewById(R.id.btn_content).isSelected());

        // With nickNameUpd at 0 the profile counts as unfinished, so the route opens the login
        // screen with type 1, its profile step, instead of Home.
        user.nickNameUpd = 0;
        prefs.saveUserInfo(user);
        Intent profile = route();
        assertEquals(LoginMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("type", 0));
    }

    /** The guide's last page starts the login screen; back does not leave it. */
    @Test
    public void guideStartsLogin() {
        Activity guide = launch(GuideActivity.class, new Intent());
        // Back on the guide is ignored, so the activity is not finishing afterwards.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        ((ViewPager) guide.findViewById(com.liuxia8.xinlicourse.R.id.view_pager)).setCurrentItem(3);
        // The start button is on the last page (index 3) and exists only once that page is built,
        // so the click waits for it.
        waitFor(() -> guide.findViewById(R.id.iv_start) != null);
        guide.findViewById(R.id.iv_start).performClick();
        // The guide finishes and starts login after the click; isFinishing is polled rather than
        // asserted at once.
        waitFor(guide::isFinishing);
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A user who denies the guide's permission request still goes on to the login screen. */
    @Test
    public void guideStartsLoginAfterDenial() {
        // Both permissions the guide asks for are denied up front, so the click below leads to a
        // request that the test answers itself.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = launch(GuideActivity.class, new Intent());
        ((ViewPager) guide.findViewById(com.liuxia8.xinlicourse.R.id.view_pager)).setCurrentItem(3);
        waitFor(() -> guide.findViewById(R.id.iv_start) != null);
        guide.findViewById(R.id.iv_start).performClick();
        // The request raised by the click is answered with a denial for each permission; the guide
        // must still finish and open login.
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(guide::isFinishing);
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A gated Mine entry asks a logged-out user to log in by SMS code, then does what was asked. */
    @Test
    public void smsLoginThenPendingAction() {
        // Home starts logged out, so the Mine tab shows the welcome nickname and the default head
        // image.
        Activity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.btn_mine).performClick();
        waitFor(() -> home.findViewById(R.id.layout_settings) != null);
        assertEquals("欢迎登录", text(home.findViewById(R.id.tv_nickname)));
        waitFor(() -> ((ImageView) home.findViewById(R.id.iv_head)).getDrawable() != null); // the default head
        // Settings is a gated entry: for a logged-out user the tap opens the login screen, and
        // Settings is started only after login succeeds (see the last assertion).
        home.findViewById(R.id.layout_settings).performClick();
        Activity login = launchNext();
        // The login screen is told it is not the task root, matching a stack with Home below it.
        shadowOf(login).setIsTaskRoot(false); // Home is beneath it
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);

        // The input checks run in order before any code is sent: an empty phone is refused, then a
        // ten-digit number that fails the format check, then a login with no code.
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("2380000000");
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the send button is disabled.
        assertFalse(login.findViewById(R.id.tv_send_code).isEnabled());
        // AppServer records the last code it issued per phone; the test types a different
        // six-digit code, using 111111 only when the issued one is 000000, so this attempt is
        // always wrong.
        String sent = AppServer.lastCode("13800000001");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code is refused and leaves the stored user logged out.
        assertFalse(prefs.getUserInfo().has_login);

        // With the issued code the login succeeds, stores u1 as the logged-in user, finishes the
        // login screen and starts the pending Settings screen.
        code.setText(sent);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(prefs.getUserInfo().has_login);
        assertEquals("u1", prefs.getUserInfo().userId);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A new user's code login leads to the profile step: avatar upload and nickname, then Home. */
    @Test
    public void newUserSetsAvatarAndNickname() throws Exception {
        Activity login = launch(LoginMainActivity.class, new Intent());
        // A phone number used by no other test, so the login counts as a new user's and the
        // profile step follows.
        String phone = "13900000011";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // The wait also needs AppServer to hold a code for the phone, since the code field is
        // filled from it next.
        waitFor(() -> AppServer.lastCode(phone) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_code)).setText(AppServer.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // The profile step replaces the code page inside the same activity; tv_next appears once
        // it is shown.
        waitFor(() -> login.findViewById(R.id.tv_next) != null);
        // A tap on the profile page where the code page's 登录 lies beneath it stays on the profile page.
        View hidden = login.findViewById(R.id.tv_login);
        int[] at = new int[2];
        hidden.getLocationInWindow(at);
        int toasts = ShadowToast.shownToastCount();
        // A raw down/up pair sent through the decor view, 10 px inside that button's corner, acts
        // like a real tap on whatever lies on top at that point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        // After pending work has run, an unchanged toast count shows the tap did not reach the
        // hidden login button.
        settle(5);
        assertEquals(toasts, ShadowToast.shownToastCount());

        ((EditText) login.findViewById(R.id.et_nickname)).setText("  ");
        // A nickname of only spaces is refused as empty.
        login.findViewById(R.id.tv_next).performClick();
        assertEquals("昵称不能为空哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_nickname)).setText("小 树");
        // With a nickname set but no avatar, next asks for a head image first.
        login.findViewById(R.id.tv_next).performClick();
        assertEquals("请您设置头像哦~", ShadowToast.getTextOfLatestToast());

        // Tapping the head starts a pick for result; the test keeps that intent, drops the picker
        // start, and answers with a file URI from the cache dir.
        login.findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        nextStarted(); // the system picker
        File photo = new File(app.getCacheDir(), "me.jpg");
        // The file holds only a JPEG start marker followed by three bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The head view's tag is set once the uploaded picture has loaded, so the upload is done
        // before next is pressed.
        waitFor(() -> login.findViewById(R.id.iv_head).getTag() != null); // the preview loads the uploaded picture
        login.findViewById(R.id.tv_next).performClick();
        waitFor(login::isFinishing);

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        UserInfo local = prefs.getUserInfo();
        // The nickname is saved with its inner space removed ("小 树" becomes "小树"), and nickNameUpd
        // 1 marks the profile finished.
        assertEquals("小树", local.nickName);
        assertEquals(1, local.nickNameUpd);
        // The server copy is read back through the token-only user query: name and avatar URL must
        // match the local record, and the URL must point at AppServer's file store.
        TokenOnlyRequest query = new TokenOnlyRequest(app);
        query.userId = local.userId;
        UserInfo stored = ApiService.userInfoQuery(query).observable.blockingFirst().appdata;
        assertEquals("小树", stored.nickName);
        assertEquals(local.iconUrl, stored.iconUrl);
        assertTrue(stored.iconUrl.contains("/appserver/files/"));
    }

    /** The launch screen's route once its splash has passed (its Timer thread starts the next screen). */
    private Intent route() {
        // The launch screen starts its next screen from a Timer thread after the splash, so the
        // start is awaited; nextStarted() then consumes it.
        launch(LoadingActivity.class, new Intent());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }
}
