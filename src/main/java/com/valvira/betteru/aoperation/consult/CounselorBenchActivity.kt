/*
 * Counselor workbench screen. Four clickable views all route to onClick: the order, schedule and
 * settings rows, plus the title-bar text. onClick opens the matching screen and then logs one
 * analytics event. Every event uses the name counselor_work_event with the same page_name and
 * title_name, while clk_name and eltext identify which entry was tapped.
 */
package com.valvira.betteru.aoperation.consult

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import kotlinx.android.synthetic.main.activity_counselor_bench.*

/**
 * 咨询师工作台
 */

class CounselorBenchActivity : BaseActivity(), View.OnClickListener{


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counselor_bench)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("咨询师工作台")
        // The title-bar description is made visible here and, with the listener set below, works
        // as the link to the counselor's own profile page.
        tv_title_des.visibility = View.VISIBLE
        tv_title_des.text = "我的主页"
        layout_order.setOnClickListener(this)
        layout_schedule.setOnClickListener(this)
        layout_settings.setOnClickListener(this)
        tv_title_des.setOnClickListener(this)
    }

    // Dispatches on the clicked view's id, and ids not listed are ignored. Each branch starts its
    // screen first and then builds a fresh map for AnalyticsUtils.trackEvent.
    override fun onClick(view: View) {
        when(view.id){
            R.id.layout_order -> {
                startActivity(Intent(this, CounselorOrderActivity::class.java))
                val map = HashMap<String, Any>()
                map["clk_name"] = "counselor_work_clk_order"
                map["page_name"] = "page_counselor_work"
                map["title_name"] = "咨询师工作台"
                map["eltext"] = "咨询师订单"
                AnalyticsUtils.trackEvent(this, "counselor_work_event", map)
            }
            R.id.layout_schedule -> {
                // This has the same event shape as the order branch; only clk_name and eltext
                // change, so reports can tell the entries apart.
                startActivity(Intent(this, MyScheduleActivity::class.java))
                val map = HashMap<String, Any>()
                map["clk_name"] = "counselor_work_clk_schedule"
                map["page_name"] = "page_counselor_work"
                map["title_name"] = "咨询师工作台"
                map["eltext"] = "我的日程"
                AnalyticsUtils.trackEvent(this, "counselor_work_event", map)
            }
            R.id.layout_settings -> {
                startActivity(Intent(this, CounselorTimeSettingsActivity::class.java))
                val map = HashMap<String, Any>()
                map["clk_name"] = "counselor_work_clk_setting"
                map["page_name"] = "page_counselor_work"
                map["title_name"] = "咨询师工作台"
                map["eltext"] = "服务时间设置"
                AnalyticsUtils.trackEvent(this, "counselor_work_event", map)
            }
            R.id.tv_title_des -> {
                // The profile shown is the logged-in user's: its userId is passed as the authorId
                // extra to CounselorIntroActivity.
                val user = UserSessionUtils.getCurrentUser(this)
                Intent(this, CounselorIntroActivity::class.java).apply {
                    putExtra("authorId", user.userId)
                    startActivity(this)
                }
                val map = HashMap<String, Any>()
                map["clk_name"] = "counselor_work_clk_mine"
                map["page_name"] = "page_counselor_work"
                map["title_name"] = "咨询师工作台"
                map["eltext"] = "我的主页"
                AnalyticsUtils.trackEvent(this, "counselor_work_event", map)
            }
        }
    }
}
