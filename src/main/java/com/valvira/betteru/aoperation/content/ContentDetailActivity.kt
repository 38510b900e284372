/*
 * Shared bottom bar for the detail pages. A subclass sets topicId, sets its layout, calls
 * initDetailBar to wire the clicks and passes the server's counts to showCounts. The like and
 * favourite states are kept as "0"/"1" strings. A click sends the opposite state, and only a
 * successful response flips the field, swaps the icon and changes the shown count. That shown text
 * serves as the local tally. A comment sent through the dialog, or a CommentBackEvent from the
 * bus, adds one to the shown comment count. Subclasses can react through onStarChanged and
 * onCollectChanged.
 */
package com.valvira.betteru.aoperation.content

import android.content.Intent
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.SendCommentRequest
import com.valvira.betteru.net.model.request.StarRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.layout_detail_bar.*
import org.greenrobot.eventbus.Subscribe

/**
 * The bottom bar of the article and video detail pages (layout_detail_bar): the comment box, the
 * comment list, and the like and favourite of [topicId] with their counts.
 */
abstract class ContentDetailActivity : BaseActivity() {
    /**
     * Empty until the subclass sets it from its intent. Every request and the comment-list intent
     * send this value, so it must be set before any click or load.
     */
    protected var topicId = ""
    /**
     * "1" means the current user has favourited the topic, and any other value means not. It is
     * set by showCounts and after each successful collect call.
     */
    private var collectStatus = "0"
    private var starStatus = "0"

    /** Called once the layout is set. */
    protected fun initDetailBar() {
        // Sends the opposite of the current state. With starStatus "1" it sends "0" to remove the
        // like, and otherwise it sends "1".
        layout_like.setOnClickListener {
            if ("1" == starStatus) star("0") else star("1")
        }
        layout_collect.setOnClickListener {
            if ("1" == collectStatus) collect("0") else collect("1")
        }
        layout_comment.setOnClickListener {
            val intent = Intent(this, CommentListActivity::class.java)
            intent.putExtra("topicId", topicId)
            startActivity(intent)
        }
        tv_comment_add.setOnClickListener { showCommentDialog() }
    }

    /**
     * Each value goes through AppUtils.nullToZero before it is shown. The two status strings
     * choose their icons only by comparison with "1". star and collect later parse these count
     * texts as integers.
     */
    protected fun showCounts(betterAmount: String?, collectAmount: String?, commentAmount: String?, isMyStar: String?, isCollect: String?) {
        tv_star_count.text = AppUtils.nullToZero(betterAmount)
        tv_collect_count.text = AppUtils.nullToZero(collectAmount)
        tv_comment_count.text = AppUtils.nullToZero(commentAmount)
        starStatus = AppUtils.nullToZero(isMyStar)
        collectStatus = AppUtils.nullToZero(isCollect)
        iv_like.setImageResource(if ("1" == starStatus) R.drawable.ic_star_select else R.drawable.ic_comment_star)
        iv_collect.setImageResource(if ("1" == collectStatus) R.drawable.ic_normal_collect_select else R.drawable.ic_normal_collect)
    }

    /** A comment sent from the comment list counts here too. */
    @Subscribe
    fun onCommentBack(event: CommentBackEvent) {
        // Works on the text on screen, so "12" becomes "13". It is reached from the bus and also
        // directly from addComment after a successful send.
        tv_comment_count.text = (tv_comment_count.text.toString().toInt() + 1).toString()
    }

    protected open fun onStarChanged(status: String) {}

    protected open fun onCollectChanged(status: String) {}

    protected fun showCommentDialog() {
        // The dialog hands the typed text to addComment. No request is made until the user sends.
        ArticleCommentDailog("请输入评论内容", object : ArticleCommentDailog.SendListener {
            override fun onSend(inputText: String) {
                addComment(inputText)
            }
        }).show(supportFragmentManager, "comment")
    }

    /** Likes are sent only for a logged-in user, as on the other detail pages. */
    private fun star(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        // With no logged-in user nothing is sent, and the icon and count stay as they are.
        if (user.has_login) {
            val request = StarRequest(this)
            request.itemId = topicId
            request.userId = user.userId
            request.token = user.token
            request.type = "0"
            request.status = status
            ApiService.star(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        // The new count comes from the view, not from the server. With 5 shown, a
                        // like shows 6 and an unlike shows 4. An unlike at 0 stays at 0.
                        val count = tv_star_count.text.toString().toInt()
                        starStatus = status
                        if ("0" == status) {
                            iv_like.setImageResource(R.drawable.ic_comment_star)
                            tv_star_count.text = (if (count > 0) count - 1 else 0).toString()
                        } else {
                            iv_like.setImageResource(R.drawable.ic_star_select)
                            tv_star_count.text = (count + 1).toString()
                        }
                        // The subclass hook runs only after starStatus, the icon and the count are
                        // updated.
                        onStarChanged(status)
                    } else {
                        showToast(response.msg)
                    }
                }
            })
        }
    }

    private fun collect(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.topicId = topicId
        request.status = status
        ApiService.collect(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    // Same arithmetic as for likes. With 3 shown, a favourite shows 4 and removing
                    // it shows 2, never below 0.
                    val count = tv_collect_count.text.toString().toInt()
                    collectStatus = status
                    if ("0" == status) {
                        showToast("取消收藏！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect)
                        tv_collect_count.text = (if (count > 0) count - 1 else 0).toString()
                    } else {
                        showToast("收藏成功！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect_select)
                        tv_collect_count.text = (count + 1).toString()
                    }
                    onCollectChanged(status)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * Posts the text as a comment on topicId. On success it calls onCommentBack directly, so the
     * count rises even when the subclass has not registered on the bus.
     */
    private fun addComment(commentTxt: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SendCommentRequest(this)
        request.topicId = topicId
        request.commentTxt = commentTxt
        request.userId = user.userId
        request.token = user.token
        request.commentStatus = "2"
        request.type = "0"
        ApiService.sendComment(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("评论成功！")
                    onCommentBack(CommentBackEvent())
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
