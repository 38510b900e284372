/*
 * Shows a static about page with a titled back bar and a fixed version label, and reports its
 * start and end to Umeng analytics while in the foreground.
 */
package com.valvira.betteru.aoperation.common

import android.os.Bundle
import android.widget.TextView
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.umeng.analytics.MobclickAgent

class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("关于我们")

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "V2.0.0"
    }

    override fun onResume() {
        super.onResume()
        // The page name here must match the one passed to onPageEnd in onPause so the analytics
        // calls pair up.
        MobclickAgent.onPageStart("关于我们")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("关于我们")
        MobclickAgent.onPause(this)
    }
}
