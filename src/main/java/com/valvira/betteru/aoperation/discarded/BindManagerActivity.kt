/*
 * Reads the phone from the session user once, in onCreate, so the line does not change while the
 * screen stays open.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Bundle

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import kotlinx.android.synthetic.main.activity_bind_manager.*

/**
 * 账号绑定: the phone number bound to the signed-in account, masked, or 未绑定.
 */
class BindManagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_manager)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("账号绑定")
        val user = UserSessionUtils.getCurrentUser(this)
        // A null or empty phone gives 手机号：未绑定. Any other phone is masked by AppUtils.maskPhone and
        // followed by 已绑定.
        tv_phone.text = "手机号：" + if (AppUtils.isNullOrEmpty(user.phone)) "未绑定" else AppUtils.maskPhone(user.phone) + " 已绑定"
    }
}
