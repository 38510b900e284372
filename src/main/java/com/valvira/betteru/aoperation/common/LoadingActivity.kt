/*
 * Acts as the splash screen. It asks for phone-state and storage permissions, then sets up push,
 * user cache defaults and analytics login, and then routes to the guide, home or login screen.
 * init runs either directly from onCreate or from the permission callback. toHomePage then
 * schedules NextScreenTask on a Timer so the splash stays up at least 1.5 seconds from the time
 * recorded in onCreate. The task picks the next screen from the stored guide version and login
 * state, then finishes this activity.
 */
package com.valvira.betteru.aoperation.common

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import com.igexin.sdk.PushManager
import com.valvira.betteru.BetterUApplication
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.config.AppPreferences
import com.valvira.betteru.custom.service.JPushIntentService
import com.valvira.betteru.custom.service.JPushService
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.PermissionUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import java.util.Timer
import java.util.TimerTask

class LoadingActivity : BaseActivity() {


    /**
     * Elapsed-realtime millis taken in onCreate; toHomePage measures the splash time from it.
     */
    private var timeStart: Long = 0

    /**
     * Held so NextScreenTask can cancel the timer once its single task has run.
     */
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cn.waps.AppConnect.getInstance("YOUR_APP_KEY", "baidu", this)
        setContentView(R.layout.activity_loading)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        timeStart = SystemClock.elapsedRealtime()
        val permissionsToGet = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // If requestPermissions returns false, init runs at once; otherwise init waits for the
        // result callback with the same code 427.
        if (!PermissionUtils.requestPermissions(this, permissionsToGet, 427)) {
            init()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // init runs whatever the user answered, since grantResults is not read.
            427 -> init()
            else -> {
            }
        }
    }

    private fun init() {
        BetterUApplication.channel = "Y"
        PushManager.getInstance().initialize(this.applicationContext, JPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this.applicationContext, JPushIntentService::class.java)


        val cache = UserDataCache.getInstance(this)
        cache.setPlayBarClose(true)
        cache.setWIFIPlayHint(false)

        val currentUser = AppPreferences.getInstance(this).userInfo
        // Analytics login is recorded only for a stored user already marked as logged in.
        if (currentUser.has_login) {
            AnalyticsUtils.login(this, currentUser)
        }
        toHomePage()
    }


    fun toHomePage() {
        val duration = SystemClock.elapsedRealtime() - timeStart
        // Pads the splash to 1500 ms: after 400 ms of startup the task waits 1100 ms; after 2000
        // ms the delay would be -500, so it is clamped to 0.
        var schedule = 1500 - duration
        if (schedule < 0) {
            schedule = 0
        }

        val timer = Timer()
        this.timer = timer
        timer.schedule(NextScreenTask(this), schedule)
    }

    /**
     * Opens the guide, home or login screen once the splash delay has passed.
     */
    private class NextScreenTask internal constructor(private val activity: LoadingActivity) : TimerTask() {

        override fun run() {
            // Cancelling from inside run lets this task finish while stopping the timer's thread
            // from lingering.
            activity.timer?.cancel()

            // A stored guide version other than "1.0.0" shows the guide; saving "1.0.0" afterwards
            // makes later launches skip it.
            if ("1.0.0" != AppPreferences.getInstance(activity).guideVersion) {
                val intent = Intent(activity, GuideActivity::class.java)
                activity.startActivity(intent)
                AppPreferences.getInstance(activity).saveGuideVersion("1.0.0")
                activity.finish()
                activity.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out)
            } else {
                val currentUser = UserSessionUtils.getCurrentUser(activity)
                if (currentUser.has_login) {
                    // A logged-in user with nickNameUpd above zero goes home; otherwise the login
                    // screen opens with type 1, which makes LoginMainActivity start with
                    // LoginInformationFragment.
                    if (currentUser.nickNameUpd > 0) {
                        val intent = Intent(activity, HomeActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                        activity.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out)
                    } else {
                        val intent = Intent(activity, LoginMainActivity::class.java)
                        intent.putExtra("type", 1)
                        activity.startActivity(intent)
                        activity.finish()
                        activity.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out)
                    }
                } else {
                    // Without a login no type extra is sent, so LoginMainActivity defaults to 0
                    // and starts with LoginVcodeFragment.
                    val intent = Intent(activity, LoginMainActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                    activity.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out)
                }
            }
        }
    }
}
