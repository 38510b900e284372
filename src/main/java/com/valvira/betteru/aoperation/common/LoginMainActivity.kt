/*
 * Hosts the login flow as a stack of fragments in one container and switches pages when a
 * LoginMainEvent arrives on the event bus. onCreate registers a connectivity receiver and the
 * event bus subscriber, both released in onDestroy, and picks the first page from the "type"
 * extra. A LoginActionEvent runs the pending action held in the companion object, which all
 * instances share. On each connectivity change the receiver records a source IP in DeviceInfo from
 * a background thread.
 */
package com.valvira.betteru.aoperation.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginAction as PendingAction
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.LoginInformationFragment
import com.valvira.betteru.aoperation.fragment.LoginPasswordFragment
import com.valvira.betteru.aoperation.fragment.LoginSafeFragment
import com.valvira.betteru.aoperation.fragment.LoginVcodeFragment
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.model.event.LoginActionEvent
import com.valvira.betteru.model.event.LoginMainEvent
import com.valvira.betteru.net.DeviceInfo
import com.valvira.betteru.net.NetworkUtils
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.Subscribe

class LoginMainActivity : BaseActivity() {
    private var mNetReceiver: NetStateReceiver? = null
    /**
     * Read from the "type" extra: 0 opens LoginVcodeFragment first, any other value opens
     * LoginInformationFragment.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_main)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mNetReceiver = NetStateReceiver()
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(mNetReceiver, filter)


        EventBusUtils.registerIfNeeded(this)
        type = intent.getIntExtra("type", 0)
        // After recreation the fragment manager restores the added fragments, so adding the first
        // page again would stack a duplicate.
        if (savedInstanceState != null) return
        if (type == 0) {
            toMobileCode()
        } else {
            toMUserInfomation()
        }
    }

    /**
     * Empty, so the default back handling does not run; the back key is handled in onKeyDown
     * instead.
     */
    override fun onBackPressed() {

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("登录页面")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("登录页面")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mNetReceiver)
        EventBusUtils.unregisterIfNeeded(this)
        // The pending action lives in the companion object, so clearing it here keeps it from
        // running for a later instance.
        mAction = null
    }

    private fun toMobileCode() {
        // Each page is added on top of the earlier ones and pushed on the back stack rather than
        // replacing them; commitAllowingStateLoss lets the commit go through even after state has
        // been saved, at the cost of that change being lost on restore.
        supportFragmentManager.beginTransaction()
            .addToBackStack(null as String?)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, LoginVcodeFragment.newInstance())
            .commitAllowingStateLoss()
    }

    private fun toMUserInfomation() {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null as String?)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, LoginInformationFragment.newInstance())
            .commitAllowingStateLoss()
    }

    private fun toSafeVerify() {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null as String?)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, LoginSafeFragment.newInstance())
            .commitAllowingStateLoss()
    }

    private fun toPasswordVerify() {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null as String?)
            .add(com.liuxia8.xinlicourse.R.id.layout_content, LoginPasswordFragment.newInstance())
            .commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // The back key finishes the whole activity instead of returning to the previous
            // fragment page.
            KeyEvent.KEYCODE_BACK -> finish()
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun LoginEvent(event: LoginMainEvent) {
        // Pages map as 1 code, 2 information, 3 safe, 4 password; any other value is ignored.
        if (event.page == 1) {
            toMobileCode()
        } else if (event.page == 2) {
            toMUserInfomation()
        } else if (event.page == 3) {
            toSafeVerify()
        } else if (event.page == 4) {
            toPasswordVerify()
        }
    }

    @Subscribe
    fun LoginAction(event: LoginActionEvent) {
        // Runs only an action set through setPendingAction; it is not cleared after running, so a
        // second event runs it again.
        if (mAction != null) {
            mAction!!.perform()
        }
    }

    private inner class NetStateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val activeNetInfo = connectivityManager.activeNetworkInfo

                // Nothing is recorded when there is no active or available network.
                if (activeNetInfo != null && activeNetInfo.isAvailable) {
                    // The IP lookup runs on a new thread so onReceive on the main thread returns
                    // at once.
                    Thread(object : Runnable {
                        override fun run() {
                            val ip = NetworkUtils.getPublicIpAddress()
                            // A null or empty public address falls back to the local one on
                            // mobile, or to the Wi-Fi connection address on Wi-Fi; other network
                            // types leave the source IP unchanged.
                            if (ip != null && "" != ip) {
                                DeviceInfo.getInstance(this@LoginMainActivity).setSourceIp(ip)
                            } else {
                                if (activeNetInfo.type == ConnectivityManager.TYPE_MOBILE) {
                                    DeviceInfo.getInstance(this@LoginMainActivity).setSourceIp(
                                        NetworkUtils.getLocalIpAddress())
                                } else if (activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                                    val myWifiManager = applicationContext
                                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                                    if (!myWifiManager.isWifiEnabled) {
                                        myWifiManager.setWifiEnabled(true)
                                    }
                                    val myWifiInfo = myWifiManager.connectionInfo
                                    val wifiIp = myWifiInfo.ipAddress
                                    DeviceInfo.getInstance(this@LoginMainActivity).setSourceIp(intToIp(wifiIp))
                                }
                            }
                        }
                    }).start()
                }
            }
        }
    }

    private fun intToIp(i: Int): String {
        return ((i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "." + (i shr 16 and 0xFF) + "." + (i shr 24 and 0xFF))
    }

    companion object {
        /**
         * A single slot set before a LoginActionEvent arrives; a later setPendingAction call
         * overwrites an earlier action.
         */
        private var mAction: PendingAction? = null

        fun setPendingAction(action: PendingAction) {
            mAction = action
        }
    }
}
