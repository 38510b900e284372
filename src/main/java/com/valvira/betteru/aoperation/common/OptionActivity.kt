/*
 * Collects free-text feedback and submits it to the server. onCreate wires a live character
 * counter and the send button. sendOption trims the input, rejects blank text, fills a request
 * from the current user session and posts it through ApiService. It closes the loading indicator
 * when the response begins and closes the screen on success. Umeng page timing runs from onResume
 * to onPause.
 */
package com.valvira.betteru.aoperation.common

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FeedBackRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent

class OptionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("意见反馈")

        // The click is reported to Sensors Data before sending, so every tap is tracked even when
        // blank input is then rejected.
        findViewById<TextView>(R.id.tv_send).setOnClickListener { view ->
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            sendOption()
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val count = findViewById<TextView>(R.id.tv_count)
                // Shows the current length against 200, e.g. 37 characters gives "37/200"; only
                // the label changes, and nothing in this class cuts the text at 200.
                count.text = s.length.toString() + "/200"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // The same page name is passed to onPageEnd in onPause, so start and end refer to one
        // page.
        MobclickAgent.onPageStart("意见反馈")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("意见反馈")
        MobclickAgent.onPause(this)
    }

    private fun sendOption() {
        val et_content = findViewById<EditText>(R.id.et_content)
        var option = et_content.text.toString()
        // Leading and trailing whitespace is dropped from what is sent, so "  hi  " is submitted
        // as "hi".
        option = option.trim()
        if ("" == option) {
            showToast("说点什么再发送吧！")
            return
        }
        // Text made up of spaces only counts as empty
        if (option.replace(" ", "").isEmpty()) {
            showToast("说点什么再发送吧！")
            return
        }

        // The indicator stays up until onResponseBegin below dismisses it.
        showLoading()
        val userInfo = UserSessionUtils.getCurrentUser(this)
        val request = FeedBackRequest(this)
        request.userId = userInfo.userId
        request.token = userInfo.token
        request.content = option

        ApiService.feedBack(request)
            .applySchedulers()
            .subscribe(object : DialogObserver<Any>(this) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    dismissLoading()
                }

                // On a failed result the server's message is shown and the screen stays open with
                // the text intact, so the user can send again.
                override fun  onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        showToast("提交成功！")
                        finish()
                    } else {
                        showToast(response.msg)
                    }
                }
            })
    }
}
