/*
 * Shows one consultation order to its counselor and lets him act on it. Each load fetches the
 * order through ApiService.serviceDetail, keeps it in orderDetail and paints it with showOrder.
 * The confirm and reject buttons post a new status through updateServiceStatus and, on success,
 * load the order again. The chat button opens ChatNormalActivity with the ordering user, and the
 * reply button hands the order to OrderCommentActivity.
 */
package com.valvira.betteru.aoperation.consult

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.utils.EaseUserUtils
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ServiceOrderDetail
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServiceOrderDetailRequest
import com.valvira.betteru.net.model.request.ServiceUpdateRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_counselor_order_detail.*

/**
 * 咨询师端订单详情，按 "serviceId" 查询。待确认的订单可以确认或拒绝，用户评价后可以回复评价。
 * The counselor-side twin of UserOrderDetailActivity; the order is refetched on every resume.
 */
class CounselorOrderDetailActivity : BaseActivity() {

    // Read from the "serviceId" extra; it keys every request here and is also shown as the order
    // number.
    private var serviceId: String = ""
    // Null until the first successful fetch, and until then the chat button does nothing.
    private var orderDetail: ServiceOrderDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counselor_order_detail)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("订单详情")
        // The caller must pass "serviceId"; a missing extra makes this assignment throw, since the
        // field is a non-null String.
        serviceId = intent.getStringExtra("serviceId")

        // "3" moves the order to 待咨询 and "-1" rejects it.
        btn_confirm.setOnClickListener { updateServiceStatus("3") }
        btn_reject.setOnClickListener { updateServiceStatus("-1") }
        btn_reply.setOnClickListener {
            val intent = Intent(this, OrderCommentActivity::class.java)
            intent.putExtra("orderId", serviceId)
            // Type "1" makes OrderCommentActivity load the order through serviceDetail and send a
            // reply rather than an appraisal.
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        tv_chat.setOnClickListener {
            // The peer on this side is the user who placed the order.
            if (orderDetail == null) return@setOnClickListener
            val currentUser = UserSessionUtils.getCurrentUser(this)
            // A counselor whose own user id placed the order gets a toast instead of a chat.
            if (!currentUser.userId.equals(orderDetail!!.userId)) {
                val user = EaseUser(orderDetail!!.userId)
                user.avatar = orderDetail!!.iconUrl
                user.nickname = orderDetail!!.nickName
                user.initialLetter = orderDetail!!.nickName
                // The user is registered with EaseUserUtils, with the order's avatar and nickname,
                // before ChatNormalActivity starts.
                EaseUserUtils.addUser(user)
                val intent = Intent(this, ChatNormalActivity::class.java)
                intent.putExtra("userId", orderDetail!!.userId)
                startActivity(intent)
            } else {
                AppUtils.showToast(this, R.string.Cant_chat_with_yourself)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on resume means that coming back from OrderCommentActivity shows the new reply
        // and hides btn_reply.
        getOrderDetail()
    }

    private fun getOrderDetail() {
        val request = ServiceOrderDetailRequest(this)
        request.serviceId = serviceId
        ApiService.serviceDetail(request).applySchedulers().subscribe(object : DialogObserver<ServiceOrderDetail>(this@CounselorOrderDetailActivity) {
            override fun onSuccess(response: BaseResponse<ServiceOrderDetail>) {
                if (response.isSuccess) {
                    orderDetail = response.appdata
                    showOrder(orderDetail!!)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun showOrder(detail: ServiceOrderDetail) {
        iv_head.setImageURI(detail.iconUrl)
        tv_order_name.text = detail.nickName
        // "01" is voice and "02" video; any other value, null included, shows 在线倾诉.
        if ("01" == detail.serviceType) {
            tv_service_type.text = "在线语音咨询"
        } else if ("02" == detail.serviceType) {
            tv_service_type.text = "在线视频咨询"
        } else {
            tv_service_type.text = "在线倾诉"
        }
        tv_service_time.text = detail.dtStart
        tv_service_content.text = detail.serviceContent
        tv_service_info.text = detail.serviceInfo
        tv_order_no.text = serviceId
        tv_order_time.text = detail.dtCreate
        tv_order_amt.text = "¥" + detail.payAmt
        when (detail.status) {
            "0" -> tv_order_status.text = "订单未付款"
            "1" -> tv_order_status.text = "本次咨询已完成"
            "2" -> tv_order_status.text = "订单待确认"
            "3" -> tv_order_status.text = "订单待咨询"
            "9" -> tv_order_status.text = "订单已关闭"
            else -> tv_order_status.text = ""
        }
        // Only an order waiting for the counselor can be confirmed or rejected.
        layout_button.visibility = if ("2" == detail.status) View.VISIBLE else View.GONE
        // For example, with an appraisal present and no reply yet, the comment block shows with a
        // blank reply line and btn_reply appears; once replyContent is set the button hides.
        if (detail.content != null) {
            layout_comment.visibility = View.VISIBLE
            tv_comment.text = detail.content
            tv_comment_reply.text = if (detail.replyContent != null) "老师回复：" + detail.replyContent else ""
        } else {
            layout_comment.visibility = View.GONE
        }
        // A user's appraisal can be answered once.
        btn_reply.visibility = if (detail.content != null && detail.replyContent == null) View.VISIBLE else View.GONE
    }

    // Sends the new status with the signed-in counselor's id and token; the reload on success
    // hides layout_button as soon as the status is no longer "2".
    private fun updateServiceStatus(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ServiceUpdateRequest(this)
        request.serviceId = serviceId
        request.status = status
        request.authorId = user.userId
        request.token = user.token
        ApiService.updateServiceInfo(request).applySchedulers().subscribe(object : DialogObserver<Any>(this@CounselorOrderDetailActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    // Only the two buttons call this, so any status other than "3" is reported as
                    // a rejection.
                    showToast(if ("3" == status) "订单确认成功" else "订单已拒绝")
                    getOrderDetail()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
