/*
 * Shows one consultation order, picked by the serviceId extra, and sends the user to the next
 * action that order allows. onCreate reads serviceId and wires the click handlers. onResume calls
 * getOrderDetail, whose success callback stores the response in orderDetail and status and fills
 * the views. The handlers read those two fields, so they act on the most recently loaded order.
 * The fetch runs on every onResume, so the screen is redrawn after coming back from the payment,
 * comment or chat screens. remindCounselor is the other network call, reached only from the main
 * button while status is "2".
 */
package com.valvira.betteru.aoperation.consult

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.utils.EaseUserUtils
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.common.web.PayWebActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ServiceOrderDetail
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.RemindServantRequest
import com.valvira.betteru.net.model.request.ServiceOrderDetailRequest
import com.valvira.betteru.net.model.response.BaseResponse

class UserOrderDetailActivity : BaseActivity() {

    /**
     * Read from the launching intent in onCreate and sent with both the detail and the remind
     * requests; it is also shown as the order number.
     */
    private var serviceId: String = ""
    /**
     * Copy of orderDetail.status; it stays "" until the first successful fetch, so none of the
     * main button's branches match before data arrives.
     */
    private var status: String = ""
    /**
     * Null until getOrderDetail succeeds, then replaced on each successful fetch.
     */
    private var orderDetail: ServiceOrderDetail? = null

    /**
     * Refetches on every resume, not only on first display, so a payment or comment made in
     * another screen shows here on return.
     */
    override fun onResume() {
        super.onResume()
        getOrderDetail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("订单详情")
        (findViewById<View>(R.id.tv_title_des) as TextView).visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_title_des) as TextView).text = "常见问题"
        serviceId = intent.getStringExtra("serviceId")

        (findViewById<View>(R.id.btn_enter) as TextView).setOnClickListener {
            // Dispatches on the cached status: "0" opens payment, "2" sends a reminder, and "1"
            // opens either the comment screen or the counselor intro. "3", "9" and any other value
            // do nothing here, matching getOrderDetail hiding the button for those cases.
            if ("0" == status) {
                // 支付
                val user = UserSessionUtils.getCurrentUser(this)
                val intent = Intent(this@UserOrderDetailActivity, PayWebActivity::class.java)
                // Appends the session token as one more query parameter after payUrl, so a payUrl
                // ending in ?id=5 with token abc becomes ?id=5&token=abc.
                intent.putExtra("URL", orderDetail!!.payUrl + "&token=" + user.token)
                intent.putExtra("type", "service")
                startActivity(intent)
            } else if ("2" == status) {
                // 提醒咨询师
                remindCounselor()
            } else if ("1" == status) {
                // 评价或再次预约
                if ("1" == orderDetail!!.isCommented) {
                    // isCommented "1" is the case labelled 去评价, so it opens OrderCommentActivity
                    // with this serviceId as orderId and type "0". Any other value is the 再次预约
                    // case, which opens the counselor's intro so the user can book again.
                    val intent = Intent(this@UserOrderDetailActivity, OrderCommentActivity::class.java)
                    intent.putExtra("orderId", serviceId)
                    intent.putExtra("type", "0")
                    startActivity(intent)
                } else {
                    val intent = Intent(this@UserOrderDetailActivity, CounselorIntroActivity::class.java)
                    intent.putExtra("authorId", orderDetail!!.authorId)
                    startActivity(intent)
                }
            }
        }
        (findViewById<View>(R.id.tv_title_des) as TextView).setOnClickListener {
            val intent = Intent(this@UserOrderDetailActivity, WebActivity::class.java)
            intent.putExtra("URL", "https://h5.example/h5server/web/index.html#/counsel/problem")
            startActivity(intent)
        }
        (findViewById<TextView>(R.id.tv_chat)).setOnClickListener {
            // Chat taps are ignored until the first fetch fills orderDetail.
            if (orderDetail == null) return@setOnClickListener
            val currentUser = UserSessionUtils.getCurrentUser(this)
            // When the order's authorId equals the user's own id, a toast is shown instead of
            // opening a chat with oneself.
            if(!currentUser.userId.equals(orderDetail!!.authorId)) {
                // Registers the counselor with EaseUserUtils, using the order's icon and name,
                // before ChatNormalActivity opens for that authorId. initialLetter gets the whole
                // userName, not a single letter.
                val user = EaseUser(orderDetail!!.authorId)
                user.avatar = orderDetail!!.iconUrl
                user.nickname = orderDetail!!.userName
                user.initialLetter = orderDetail!!.userName
                EaseUserUtils.addUser(user)
                val intent = Intent(this, ChatNormalActivity::class.java)
                intent.putExtra("userId", orderDetail!!.authorId)
                startActivity(intent)
            }else{
                AppUtils.showToast(this@UserOrderDetailActivity,R.string.Cant_chat_with_yourself)
            }
        }
        (findViewById<View>(R.id.layout_user_info) as LinearLayout).setOnClickListener {
            // Same guard as the chat button; a tap on the user info block opens the counselor
            // intro for the order's authorId.
            if (orderDetail == null) return@setOnClickListener
            val intent = Intent(this@UserOrderDetailActivity, CounselorIntroActivity::class.java)
            intent.putExtra("authorId", orderDetail!!.authorId)
            startActivity(intent)
        }
    }

    /**
     * Requests the order for serviceId and, on a successful response, caches it and redraws every
     * section. A response whose isSuccess is false leaves the earlier views and fields as they
     * were.
     */
    private fun getOrderDetail() {
        UserSessionUtils.getCurrentUser(this)
        val request = ServiceOrderDetailRequest(this)
        request.serviceId = serviceId
        val observable = ApiService.userServiceDetail(request)
        observable.applySchedulers().subscribe(object : DialogObserver<ServiceOrderDetail>(this@UserOrderDetailActivity) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(response: BaseResponse<ServiceOrderDetail>) {
                if (response.isSuccess) {
                    orderDetail = response.appdata
                    // status is copied out so that the main button's listener sees the same state
                    // the views below display.
                    status = orderDetail!!.status
                    (findViewById<View>(R.id.iv_head) as SimpleDraweeView)!!.setImageURI(orderDetail!!.iconUrl)
                    (findViewById<View>(R.id.tv_order_name) as TextView)!!.setText(orderDetail!!.userName)
                    (findViewById<View>(R.id.tv_service_count) as TextView)!!.setText("已为" + orderDetail!!.serviceCount + "位用户提供咨询服务")
                    // serviceType "01" shows voice and "02" shows video. Any other value,
                    // including null, falls through to 在线倾诉.
                    if ("01" == orderDetail!!.serviceType) {
                        (findViewById<View>(R.id.tv_service_type) as TextView)!!.setText("在线语音咨询")
                    } else if ("02" == orderDetail!!.serviceType) {
                        (findViewById<View>(R.id.tv_service_type) as TextView)!!.setText("在线视频咨询")
                    } else {
                        (findViewById<View>(R.id.tv_service_type) as TextView)!!.setText("在线倾诉")
                    }
                    (findViewById<View>(R.id.tv_service_time) as TextView)!!.setText(orderDetail!!.dtStart)
                    (findViewById<View>(R.id.tv_service_content) as TextView)!!.setText(orderDetail!!.serviceContent)
                    (findViewById<View>(R.id.tv_service_amt) as TextView)!!.setText("¥" + orderDetail!!.countAmt)
                    // The extra-info row is hidden only when serviceInfo is null; an empty string
                    // still shows the row.
                    if (orderDetail!!.serviceInfo != null) {
                        (findViewById<View>(R.id.layout_info) as LinearLayout)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.tv_service_info) as TextView)!!.setText(orderDetail!!.serviceInfo)
                    } else {
                        (findViewById<View>(R.id.layout_info) as LinearLayout)!!.visibility = View.GONE
                    }
                    (findViewById<View>(R.id.tv_order_no) as TextView)!!.setText(serviceId)
                    (findViewById<View>(R.id.tv_order_time) as TextView)!!.setText(orderDetail!!.dtCreate)
                    (findViewById<View>(R.id.tv_order_amt) as TextView)!!.setText("¥" + orderDetail!!.payAmt)
                    // Each status sets the confirm and complete rows, the main button and the two
                    // status texts together. For example, "3" shows the confirm time, hides the
                    // button and points the user to chat. An unknown status hides the rows and the
                    // button but leaves the status texts from any earlier fetch.
                    if ("0" == orderDetail!!.status) {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.setText("去支付")
                        (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("订单未付款")
                        (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("该咨询师的预约时间已为你锁定，请尽快付款哦")
                    } else if ("1" == orderDetail!!.status) {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.tv_order_confirm) as TextView)!!.setText(orderDetail!!.dtConfirm)
                        (findViewById<View>(R.id.tv_order_complete) as TextView)!!.setText(orderDetail!!.dtFinish)
                        // Both sub-cases show the button and the same description; only the label
                        // and the status text differ. The click handler repeats this isCommented
                        // test to choose where the button leads.
                        if ("1" == orderDetail!!.isCommented) {
                            (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.VISIBLE
                            (findViewById<View>(R.id.btn_enter) as TextView)!!.setText("去评价")
                            (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("订单待评价")
                            (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("本次咨询是否帮助到你？评价一下吧")
                        } else {
                            (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.VISIBLE
                            (findViewById<View>(R.id.btn_enter) as TextView)!!.setText("再次预约")
                            (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("本次咨询已完成")
                            (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("本次咨询是否帮助到你？评价一下吧")
                        }
                    } else if ("2" == orderDetail!!.status) {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.setText("提醒咨询师")
                        (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("订单待确认")
                        (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("请耐心等待，咨询师将尽快为你确认")
                    } else if ("3" == orderDetail!!.status) {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.tv_order_confirm) as TextView)!!.setText(orderDetail!!.dtConfirm)
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.GONE
                        (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("订单待咨询")
                        (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("点击私聊，可以和咨询师提前沟通哦")
                    } else if ("9" == orderDetail!!.status) {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.GONE
                        (findViewById<View>(R.id.tv_order_status) as TextView)!!.setText("订单已关闭")
                        (findViewById<View>(R.id.tv_order_desc) as TextView)!!.setText("该笔订单已关闭")
                    } else {
                        (findViewById<View>(R.id.layout_order_confirm) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.layout_order_complete) as LinearLayout)!!.visibility = View.GONE
                        (findViewById<View>(R.id.btn_enter) as TextView)!!.visibility = View.GONE
                    }
                    // layout_comment is shown whenever a comment exists and hidden otherwise. A
                    // reply is shown only alongside a comment, never on its own.
                    if (orderDetail!!.content != null) {
                        (findViewById<View>(R.id.layout_comment) as LinearLayout)!!.visibility = View.VISIBLE
                        (findViewById<View>(R.id.tv_comment) as TextView)!!.setText(orderDetail!!.content)
                        if (orderDetail!!.replyContent != null) (findViewById<View>(R.id.tv_comment_reply) as TextView)!!.setText("老师回复：" + orderDetail!!.replyContent)
                    } else {
                        (findViewById<View>(R.id.layout_comment) as LinearLayout)!!.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Sends the current user's id as authorId and userId, plus that user's token and this
     * serviceId. On failure the server's msg is shown as is.
     */
    private fun remindCounselor() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = RemindServantRequest(this)
        request.authorId = user.userId
        request.userId = user.userId
        request.token = user.token
        request.serviceId = serviceId
        // Reached only from the main button while the cached status is "2".
        val observable = ApiService.remindServant(request)
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(this@UserOrderDetailActivity) {
            override fun onSuccess(response: BaseResponse<Any>) {
                // Either result only shows a toast; the order is not refetched, so the screen
                // keeps status "2" until the next onResume.
                if (response.isSuccess) {
                    AppUtils.showToast(this@UserOrderDetailActivity, "提醒成功，请耐心等待！")
                } else {
                    AppUtils.showToast(this@UserOrderDetailActivity, response.msg)
                }
            }
        })
    }
}
