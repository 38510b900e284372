/*
 * Collects a free-text refund reason for one order and submits it as a refund request. onCreate
 * reads the order id from the launching intent's "orderId" extra, and wires a live character
 * counter and the submit button. submitRefund combines that stored id with the current user's id
 * and token from the session, then sends the request. The screen closes only after the server
 * reports success.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServiceFeebackReqeust
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_feeback.*

class OrderFeebackActivity : BaseActivity() {

    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeback)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("退款申请")

        // Stored in a field so that submitRefund, which runs later from the click handler, can put
        // it into the request.
        orderId = intent.getStringExtra("orderId")

        et_content.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The counter shows the current length over 300, for example "12/300" after twelve
            // characters are typed. Nothing in this watcher stops input beyond 300.
            override fun afterTextChanged(s: Editable) {
                val count = s.length
                text_count.text = "$count/300"
            }
        })

        tv_submit.setOnClickListener {
            // Trimming makes a reason of only spaces count as empty, so it triggers the hint toast
            // instead of being sent.
            val content = et_content.text.toString().trim()
            if (content == "") {
                AppUtils.showToast(this@OrderFeebackActivity, "请描述一下退款申请原因哦～")
            } else {
                submitRefund(content)
            }
        }
    }

    private fun submitRefund(refundReason: String) {
        val info = UserSessionUtils.getCurrentUser(this)
        val reqeust = ServiceFeebackReqeust(this)
        reqeust.orderId = orderId
        reqeust.refundReason = refundReason
        reqeust.authorId = info.userId
        reqeust.token = info.token
        // DialogObserver is given this activity; onSuccess tells the outcome by
        // response.isSuccess, not just by the call completing. On failure the server's msg is
        // shown and the screen stays open, so the user can edit and submit again.
        ApiService.refundApply(reqeust).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    AppUtils.showToast(this@OrderFeebackActivity, "退款申请成功！")
                    finish()
                } else {
                    AppUtils.showToast(this@OrderFeebackActivity, response.msg)
                }
            }
        })
    }

}
