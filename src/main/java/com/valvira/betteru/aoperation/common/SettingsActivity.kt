/*
 * Settings screen that routes taps on its menu rows and logout button to one onClick, which
 * branches on the view id. Two rows only open their screens. The feedback, about and FAQ rows open
 * theirs and then send a settings_event to AnalyticsUtils. Logout ends the user and chat sessions,
 * posts playback and home-page events, resets cached flags, opens the login screen and finishes
 * this one. Umeng page timing runs from onResume to onPause.
 */
package com.valvira.betteru.aoperation.common

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.aoperation.discarded.BindManagerActivity
import com.valvira.betteru.aoperation.discarded.SafeManagerActivity
import com.valvira.betteru.config.AppPreferences
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.event.HomePageEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent

class SettingsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("系统设置")

        // The activity itself is the listener for all six views, so each id registered here needs
        // a matching branch in onClick; a click whose id has no branch falls through the when and
        // does nothing.
        findViewById<LinearLayout>(R.id.layout_safe).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_bind).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_option).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_aboutUs).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_question).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_loginout).setOnClickListener(this)
    }

    /**
     * Marks the handler for the Sensors Data SDK, alongside the explicit trackViewOnClick call
     * below.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        when (view.id) {
            R.id.layout_safe -> startActivity(Intent(this, SafeManagerActivity::class.java))
            R.id.layout_bind -> startActivity(Intent(this, BindManagerActivity::class.java))
            R.id.layout_option -> {
                startActivity(Intent(this, OptionActivity::class.java))
                // Each analytics branch builds a fresh map with the same four keys; only clk_name
                // and eltext differ between rows, while page_name and title_name stay fixed for
                // this screen.
                val sensorsMap1: MutableMap<String, Any> = HashMap()
                sensorsMap1["clk_name"] = "settings_clk_option"
                sensorsMap1["page_name"] = "page_settings"
                sensorsMap1["title_name"] = "设置"
                sensorsMap1["eltext"] = "点击意见反馈"
                AnalyticsUtils.trackEvent(this, "settings_event", sensorsMap1)
            }
            R.id.layout_aboutUs -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
                val sensorsMap1: MutableMap<String, Any> = HashMap()
                sensorsMap1["clk_name"] = "settings_clk_aboutus"
                sensorsMap1["page_name"] = "page_settings"
                sensorsMap1["title_name"] = "设置"
                sensorsMap1["eltext"] = "点击关于我们"
                AnalyticsUtils.trackEvent(this, "settings_event", sensorsMap1)
            }
            R.id.layout_question -> {
                val intent = Intent(this, WebActivity::class.java)
                // The page address is handed to WebActivity under the "URL" extra key.
                intent.putExtra("URL", "https://h5.faq.example/h5server/web/index.html#/counsel/problem")
                startActivity(intent)

                val sensorsMap1: MutableMap<String, Any> = HashMap()
                sensorsMap1["clk_name"] = "settings_clk_question"
                sensorsMap1["page_name"] = "page_settings"
                sensorsMap1["title_name"] = "设置"
                sensorsMap1["eltext"] = "点击常见问题"
                AnalyticsUtils.trackEvent(this, "settings_event", sensorsMap1)
            }
            R.id.tv_loginout -> {
                // The logout click is tracked first, before the session is cleared below.
                val sensorsMap1: MutableMap<String, Any> = HashMap()
                sensorsMap1["clk_name"] = "settings_clk_loginout"
                sensorsMap1["page_name"] = "page_settings"
                sensorsMap1["title_name"] = "设置"
                sensorsMap1["eltext"] = "点击退出登录"
                AnalyticsUtils.trackEvent(this, "settings_event", sensorsMap1)
                // Clears the stored user session, then signs out of the Hyphenate chat client on
                // the next line.
                UserSessionUtils.logout(this)
                EMClient.getInstance().logout(true)
                // Posts a PlayStatusEvent with status 2 and then a PlayerBottomBarEvent to
                // subscribers elsewhere, after which the play bar is marked closed in
                // UserDataCache.
                EventBusUtils.postEvent(PlayStatusEvent().apply {
                    status = 2
                })
                EventBusUtils.postEvent(PlayerBottomBarEvent(1, null, null))
                UserDataCache.getInstance(this).setPlayBarClose(true)
                // Resets the survey-skip preference to false as part of logout.
                AppPreferences.getInstance(this).saveSurveySkip(false)
                // The login screen is started before this one finishes, and the HomePageEvent is
                // posted only after that start.
                startActivity(Intent(this@SettingsActivity, LoginMainActivity::class.java))
                EventBusUtils.postEvent(HomePageEvent(9999))

                // Finishing removes settings from the back stack, so Back from the login screen
                // does not return here.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the same page name as onPageEnd in onPause, so Umeng records start and end for one
        // page.
        MobclickAgent.onPageStart("设置页面")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("设置页面")
        MobclickAgent.onPause(this)
    }

}
