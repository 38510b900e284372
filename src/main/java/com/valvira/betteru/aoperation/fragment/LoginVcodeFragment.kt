/*
 * Two buttons read the phone and code fields, check the phone with checkPhone, and then either
 * request an SMS code or log in. The send button stays disabled from the tap until the server
 * refuses, the request fails, or the 60-second countdown ends. onDestroyView cancels the
 * countdown. A successful login is stored with UserSessionUtils and then handed to the host
 * through LoginMainEvent or LoginActionEvent.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.UserInfo
import com.valvira.betteru.model.event.LoginActionEvent
import com.valvira.betteru.model.event.LoginMainEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.LoginRequest
import com.valvira.betteru.net.model.request.VerifyCodeRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_login_vcode.*

/**
 * First login step: the phone number and its SMS code. A new user (nickNameUpd 0) goes on to the
 * profile page; anyone else lands on Home, and a pending action stored by LoginGate runs.
 */
class LoginVcodeFragment : BaseFragment() {

    // Kept so that onDestroyView can cancel it. Each accepted send creates a new one.
    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_vcode, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tv_send_code.setOnClickListener {
            val phone = et_phone.text.toString().trim()
            // An invalid phone shows a toast and sends no request.
            if (checkPhone(phone)) {
                sendCode(phone)
            }
        }
        tv_login.setOnClickListener {
            val phone = et_phone.text.toString().trim()
            val code = et_code.text.toString().trim()
            if (checkPhone(phone)) {
                // The code is trimmed first, so a code of only spaces counts as empty.
                if ("" == code) {
                    showToast("请输入验证码")
                } else {
                    login(phone, code)
                }
            }
        }
    }

    private fun checkPhone(phone: String): Boolean {
        // The empty check runs first, so an empty field gets 请输入手机号 instead of the format message.
        if ("" == phone) {
            showToast("请输入手机号")
            return false
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * The button counts down 60 s once the server accepts the request, and is disabled meanwhile.
     */
    private fun sendCode(phone: String) {
        val request = VerifyCodeRequest(activity)
        request.phone = phone
        // Disabled before the request, so repeated taps cannot send several codes. Only a refusal
        // or a failure enables it again before the countdown.
        tv_send_code.isEnabled = false
        ApiService.sendVerifyCode(request).applySchedulers()
            .subscribe(object : DialogObserver<Any>(activity, this@LoginVcodeFragment) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        showToast("验证码已发送")
                        startCountDown()
                    } else {
                        tv_send_code.isEnabled = true
                        showToast(response.msg)
                    }
                }

                override fun onFailure(e: Throwable) {
                    tv_send_code.isEnabled = true
                    showToastRes(NetworkUtils.getErrorHintRes(e))
                }
            })
    }

    private fun startCountDown() {
        // The countdown runs 60000 ms with a tick every 1000 ms. The division truncates, so 59400
        // ms left shows 59s后重发.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_send_code.text = (millisUntilFinished / 1000).toString() + "s后重发"
            }

            override fun onFinish() {
                // When the countdown ends, the button is enabled again and gets back its original
                // label.
                tv_send_code.isEnabled = true
                tv_send_code.setText(R.string.screens_send_code)
            }
        }.start()
    }

    private fun login(phone: String, code: String) {
        // The loading view is dismissed in onResponseBegin or in onFailure.
        showLoading()
        val request = LoginRequest(activity)
        request.loginId = phone
        request.loginType = "F-"
        request.verifyCode = code
        ApiService.userLogin(request).applySchedulers()
            .subscribe(object : DialogObserver<UserInfo>(activity, this@LoginVcodeFragment) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    dismissLoading()
                }

                override fun onSuccess(response: BaseResponse<UserInfo>) {
                    if (response.isSuccess) {
                        val user = response.appdata
                        // The session is stored before either branch, so the profile step and Home
                        // both find a signed-in user.
                        UserSessionUtils.login(activity, user)
                        // Any value of 0 or below takes the profile branch, not only 0.
                        if (user.nickNameUpd <= 0) {
                            // The profile step finishes the registration and opens Home itself.
                            EventBusUtils.postEvent(LoginMainEvent(2))
                        } else {
                            // Runs the action that sent the user here while LoginMainActivity
                            // still listens. Only a login started from the app's start needs Home.
                            EventBusUtils.postEvent(LoginActionEvent())
                            if (activity!!.isTaskRoot) {
                                startActivity(Intent(activity, HomeActivity::class.java))
                            }
                            // This finishes the activity that hosts the fragment, whether or not
                            // Home was started.
                            activity!!.finish()
                        }
                    } else {
                        showToast(response.msg)
                    }
                }

                override fun onFailure(e: Throwable) {
                    dismissLoading()
                    // The error is turned into a hint string resource by
                    // NetworkUtils.getErrorHintRes.
                    showToastRes(NetworkUtils.getErrorHintRes(e))
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer stops onTick and onFinish from touching tv_send_code after the view
        // is gone.
        timer?.cancel()
    }

    companion object {
        fun newInstance(): LoginVcodeFragment {
            return LoginVcodeFragment()
        }
    }
}
