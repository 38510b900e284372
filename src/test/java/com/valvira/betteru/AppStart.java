package com.valvira.betteru;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B -ntp test -Dtest=AppStart` (not one of the tests). It starts the app-server
 * stand-in on 127.0.0.1, then runs the app as Android would: the Application (Robolectric makes the
 * manifest's; the home player's service is bound as Android binds it), then the manifest's launcher
 * activity; it follows each activity that the app starts and prints each screen reached, its class
 * and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = AppDriver.app();
        System.out.println("app server: " + TestServer.start());
        // The user accepts the system's permission dialog for what the manifest asks.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Activity activity = AppDriver.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Lets the app's timers run and its background requests come back to the main thread.
            AppDriver.settle(60);
            System.out.println("screen: " + activity.getClass().getName() + " "
                    + AppDriver.texts(activity.getWindow().getDecorView(), new ArrayList<>()));
            intent = AppDriver.nextStarted();
        }
    }
}
