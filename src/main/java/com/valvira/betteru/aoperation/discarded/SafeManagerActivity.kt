/*
 * Fills two labels from the session user once, in onCreate, and nothing here updates them
 * afterwards.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Bundle

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import kotlinx.android.synthetic.main.activity_safe_manager.*

/**
 * 账号安全: the signed-in account's login phone, masked, and whether secure login is on.
 */
class SafeManagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_manager)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("账号安全")
        val user = UserSessionUtils.getCurrentUser(this)
        // With no phone stored, the label ends right after 登录手机号： with nothing after it.
        tv_phone.text = "登录手机号：" + if (AppUtils.isNullOrEmpty(user.phone)) "" else AppUtils.maskPhone(user.phone)
        // Only a flag equal to 1 shows 已开启. Any other value, 0 included, shows 未开启.
        tv_secure_login.text = "安全登录：" + if (user.secureLoginFlag == 1) "已开启" else "未开启"
    }
}
