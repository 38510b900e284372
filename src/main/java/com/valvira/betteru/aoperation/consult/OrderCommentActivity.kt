/*
 * Loads the order in "orderId" through the user-side or counselor-side detail call, chosen by
 * "type", and fills the header from it. The submit button then sends the typed text as an
 * appraisal or a reply. Both requests use the loaded order's authorId, so submitting waits for
 * orderDetail. A successful submit closes the screen.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.view.View

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ServiceOrderDetail
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.OrderCommentRequest
import com.valvira.betteru.net.model.request.ServiceOrderDetailRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_order_comment.*

/**
 * 订单评价。"type" "0" is the user appraising the counselor of the order in "orderId"; any other
 * type is the counselor replying to that appraisal.
 */
class OrderCommentActivity : BaseActivity() {

    private var orderId: String = ""
    private var type: String = ""
    private var orderDetail: ServiceOrderDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_comment)
        setTransparentStatusBar()
        initBackButton()
        // Both extras must be passed; a missing one makes these non-null assignments throw.
        orderId = intent.getStringExtra("orderId")
        type = intent.getStringExtra("type")
        setTitleText(if ("0" == type) "评价咨询" else "回复评价")

        tv_submit.setOnClickListener {
            val content = et_content.text.toString().trim()
            // The text is trimmed first, so input of only spaces counts as empty; a tap before the
            // order has loaded is ignored without a message.
            if (content.isEmpty()) {
                showToast("说点什么再提交吧！")
            } else if (orderDetail != null) {
                // The order must be loaded first, because the appraisal names its counselor.
                sendComment(content)
            }
        }
        getOrderDetail()
    }

    private fun getOrderDetail() {
        val request = ServiceOrderDetailRequest(this)
        request.serviceId = orderId
        val observable = if ("0" == type) ApiService.userServiceDetail(request) else ApiService.serviceDetail(request)
        observable.applySchedulers().subscribe(object : DialogObserver<ServiceOrderDetail>(this@OrderCommentActivity) {
            override fun onSuccess(response: BaseResponse<ServiceOrderDetail>) {
                if (response.isSuccess) {
                    orderDetail = response.appdata
                    iv_head.setImageURI(orderDetail!!.iconUrl)
                    // The user writing an appraisal has nothing to quote, so tv_comment is hidden
                    // and the header shows userName.
                    if ("0" == type) {
                        tv_order_name.text = orderDetail!!.userName
                        tv_comment.visibility = View.GONE
                    } else {
                        // The counselor sees whom and what he is answering.
                        tv_order_name.text = orderDetail!!.nickName
                        tv_comment.text = orderDetail!!.content
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun sendComment(content: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = OrderCommentRequest(this)
        request.targetId = orderId
        request.userId = user.userId
        request.token = user.token
        request.authorId = orderDetail!!.authorId
        // One request serves both calls; only content or replyContent is filled, to match the call
        // chosen.
        val observable = if ("0" == type) {
            request.content = content
            ApiService.userAppraise(request)
        } else {
            request.replyContent = content
            ApiService.appraiseReply(request)
        }
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(this@OrderCommentActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    showToast(if ("0" == type) "评价成功！" else "回复成功！")
                    // When opened from CounselorOrderDetailActivity, that screen loads the order
                    // again on resume and so shows the new reply.
                    finish()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
