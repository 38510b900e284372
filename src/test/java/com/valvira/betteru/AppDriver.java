package com.valvira.betteru;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.custom.adapter.BaseListAdapter;
import com.valvira.betteru.custom.service.player.PlaybackService;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.model.request.LoginRequest;
import com.valvira.betteru.net.model.request.VerifyCodeRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens in tests as Android and a user would, against the app-server stand-in. */
public final class AppDriver {
    /** The screens launched since app() was last called, newest first. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** The app with the stand-in running and the home player's service bindable, as Android binds it. */
    public static Application app() {
        launched.clear();
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
        return app;
    }

    /** Logs the phone's user in as the login screen does (SMS code, userLogin, saved session); null logs out. */
    public static UserInfo login(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = null;
        if (phone != null) {
            VerifyCodeRequest sms = new VerifyCodeRequest(app);
            sms.phone = phone;
            ApiService.sendVerifyCode(sms).observable.blockingFirst();
            LoginRequest login = new LoginRequest(app);
            login.loginId = phone;
            login.loginType = "F-";
            login.verifyCode = AppServer.lastCode(phone);
            user = ApiService.userLogin(login).observable.blockingFirst().appdata;
            UserSessionUtils.login(Robolectric.buildActivity(Activity.class).get(), user);
        } else {
            AppPreferences.getInstance(app).saveUserInfo(null);
        }
        return user;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent extras) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        launched.add(0, controller);
        return controller.get();
    }

    /** Closes the screens launched since app(), newest first, so they no longer take the app's events. */
    public static void close() {
        for (ActivityController<?> screen : launched) {
            screen.pause().stop().destroy();
        }
        launched.clear();
    }

    /** Launches the activity that the app started last, with the intent it was started with. */
    public static Activity launchNext() {
        Intent intent = nextStarted();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper (its clock too, for animations) while background requests come back, until done (asked once a round). */
    public static void waitFor(BooleanSupplier done) {
        boolean holds = done.getAsBoolean();
        for (int i = 0; i < 100 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            holds = done.getAsBoolean();
        }
        assertTrue(holds);
    }

    /** Runs the main looper for the given rounds of 200 ms, giving the app's background replies time to arrive. */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The items of a list, as its adapter holds them (0 before it has one). */
    public static int data(RecyclerView list) {
        if (list.getAdapter() instanceof BaseListAdapter) return ((BaseListAdapter<?>) list.getAdapter()).getDataSize();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts under a view, as a user reads them. */
    public static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(text(view));
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
