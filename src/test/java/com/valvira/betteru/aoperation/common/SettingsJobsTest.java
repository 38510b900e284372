/*
 * Robolectric tests for the settings area: each settings row starts its screen, and logout ends
 * both the stored session and the chat login and returns to login. They also cover the feedback
 * form's input checks and character counter, and the version on About. Each test logs in, or not,
 * on its own through AppDriver. Results are read from preferences, the chat client, started
 * intents, toasts and AppServer.
 */
package com.valvira.betteru.aoperation.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.discarded.BindManagerActivity;
import com.valvira.betteru.aoperation.discarded.SafeManagerActivity;
import com.valvira.betteru.config.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static com.valvira.betteru.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings with its rows and logout, feedback and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Application for the current test, taken in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = app();
    }

    /** Each row opens its screen; logout clears the session, signs out of chat, and leaves Home for login. */
    @Test
    public void settingsRowsAndLogout() {
        login("13800000001");
        Activity home = launch(HomeActivity.class, new Intent());
        // Home logs into chat with the stored token; waiting for u1 ensures that logout below has
        // a chat session to end.
        waitFor(() -> "u1".equals(EMClient.getInstance().getCurrentUser()));
        Activity settings = launch(SettingsActivity.class, new Intent());
        // rows and screens are parallel arrays, so row i must start screens[i]; nextStarted()
        // consumes each start, so each check sees only its own.
        int[] rows = {R.id.layout_option, R.id.layout_aboutUs, R.id.layout_question, R.id.layout_safe, R.id.layout_bind};
        Class<?>[] screens = {OptionActivity.class, AboutUsActivity.class, WebActivity.class, SafeManagerActivity.class, BindManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Logout finishes both Home and Settings, clears has_login and the chat user, and starts
        // login.
        settings.findViewById(R.id.tv_loginout).performClick();
        waitFor(home::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(AppPreferences.getInstance(app).getUserInfo().has_login);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Empty or blank feedback is refused with the screen's hint; text is counted, sent and stored. */
    @Test
    public void feedbackRefusesEmptyAndIsStored() {
        login("13800000004");
        Activity option = launch(OptionActivity.class, new Intent());
        EditText content = option.findViewById(R.id.et_content);
        // The counter starts at 0 of a 200-character limit.
        assertEquals("0/200", text(option.findViewById(R.id.tv_count)));
        // An empty send and a send of spaces are both refused with the same hint; the toasts are
        // reset between them, so the second toast is a new one.
        option.findViewById(R.id.tv_send).performClick();
        assertEquals("说点什么再发送吧！", ShadowToast.getTextOfLatestToast());
        content.setText("   ");
        ShadowToast.reset();
        option.findViewById(R.id.tv_send).performClick();
        assertEquals("说点什么再发送吧！", ShadowToast.getTextOfLatestToast());

        // 201 characters are cut to the limit, so the counter reads 200/200.
        content.setText("好".repeat(201));
        assertEquals("200/200", text(option.findViewById(R.id.tv_count)));
        // The counter counts every character: nine characters plus two spaces give 11, while the
        // text sent is trimmed, as AppServer's stored copy for u4 shows.
        content.setText(" 希望多一些睡眠课程 ");
        assertEquals("11/200", text(option.findViewById(R.id.tv_count)));
        option.findViewById(R.id.tv_send).performClick();
        waitFor(option::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("希望多一些睡眠课程", AppServer.lastFeedback("u4"));
    }

    /** About shows its title and the version. */
    @Test
    public void aboutShowsVersion() {
        // About is opened without any login.
        Activity about = launch(AboutUsActivity.class, new Intent());
        assertEquals("关于我们", text(about.findViewById(R.id.tv_title_title)));
        assertEquals("V2.0.0", text(about.findViewById(R.id.tv_version)));
    }
}
