/*
 * Shows a paged list of comments for one topic and lets the user post new comments and replies,
 * adding each confirmed one to the list locally. getCommentData builds every list request from
 * shared state (topicId, commentQueryType, currentTime, mPageIndex) and then either clears and
 * refills the adapter for page 1 or appends later pages. Pull-to-refresh, the adapter's load-more
 * callback and the sort toggle all go through the isLoading flag so that only one list request
 * runs at a time. Replies start from a CommentReplyEvent delivered over EventBus, so the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.valvira.betteru.aoperation.content

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.CommentAdapter
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.LoadMoreRecyclerView
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.domain.CommentInfo
import com.valvira.betteru.model.domain.CommentInfoList
import com.valvira.betteru.model.domain.CommentReply
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.model.event.CommentReplyEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CommentRequest
import com.valvira.betteru.net.model.request.SendCommentRequest
import com.valvira.betteru.net.model.request.SendReplyRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_content_more.*
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date

class CommentListActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {
    private lateinit var mAdapter: CommentAdapter
    /**
     * Read from the launching intent and sent with every list request and every new comment.
     */
    private var topicId: String = ""
    private var topicType: String? = null
    /**
     * Set true when a list request is sent and cleared when its response begins, so refresh,
     * load-more and the sort toggle do not overlap requests.
     */
    private var isLoading: Boolean = false
    private var isChapter: Boolean = false
    private var commentQueryType = "1"
    /**
     * Null for a page-1 request; page 1's response stores the server value here, and later pages
     * send it back. Every reset to page 1 sets it back to null.
     */
    private var currentTime: Long? = null
    /**
     * One-based page number, and pages hold 20 items.
     */
    private var mPageIndex = 1
    /**
     * Set by addCommentEvent before the reply dialog opens. The dialog's send callback reads it
     * only when Send is pressed.
     */
    private lateinit var mCurEvent: CommentReplyEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_more)
        setTransparentStatusBar()
        // Registered before any reply events can be posted from the adapter.
        EventBusUtils.registerIfNeeded(this)

        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        initBackButton()
        setTitleText("查看评论")
        topicId = intent.getStringExtra("topicId")
        topicType = intent.getStringExtra("topicType")
        // The "chapter" extra defaults to false and only chooses the type value of new comments in
        // addComment.
        isChapter = intent.getBooleanExtra("chapter", false)
        val layoutManager = LinearLayoutManager(this)
        recyclerview_list.layoutManager = layoutManager
        mAdapter = CommentAdapter(this, topicId, topicType)
        recyclerview_list.adapter = mAdapter
        mAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    // The page is only advanced when no load is running, so a dropped call leaves
                    // mPageIndex unchanged.
                    mPageIndex++
                    getCommentData()
                }
            }
        })

        /** 请求评论列表 */
        getCommentData()

        /** 新增评论 */
        tv_comment_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                ArticleCommentDailog("请输入评论内容", object : ArticleCommentDailog.SendListener {
                    override fun onSend(inputText: String) {
                        addComment(inputText)
                    }
                }).show(supportFragmentManager, "comment")
            }
        })

        tv_comment_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Flips between "1" and "2" and restarts from page 1. If a load is running, the
                // list is reloaded with the new type when its response arrives.
                if ("1".equals(commentQueryType)) {
                    commentQueryType = "2"
                    tv_comment_type.text = "按时间"
                    mPageIndex = 1
                    currentTime = null
                    if (!isLoading) {
                        getCommentData()
                    }
                } else {
                    commentQueryType = "1"
                    tv_comment_type.text = "按热度"
                    mPageIndex = 1
                    currentTime = null
                    if (!isLoading) {
                        getCommentData()
                    }
                }
            }
        })
    }

    /** 页面跟踪 */
    override fun onResume() {
        super.onResume()
        // The page name matches the one ended in onPause, so each visible period is tracked as a
        // pair.
        MobclickAgent.onPageStart("评论列表")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("评论列表")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so no events reach a destroyed activity.
        EventBusUtils.unregisterIfNeeded(this)
    }

    /** 回复评论弹窗 */
    @Subscribe
    fun addCommentEvent(event: CommentReplyEvent) {
        Log.i("TTTT", "addCommentEvent&&&&&&&&&&&&&&&&&")
        // Kept in a field because the dialog callback below runs later, after the user types.
        mCurEvent = event

        var inputText = ""
        // An empty target name gives the plain prompt, and otherwise the prompt names the target,
        // e.g. targetUserName "abc" gives "回复abc:".
        if ("".equals(mCurEvent.targetUserName)) {
            inputText = "请输入评论内容"
        } else {
            inputText = "回复" + mCurEvent.targetUserName + ":"
        }
        ArticleCommentDailog(inputText, object : ArticleCommentDailog.SendListener {
            override fun onSend(inputText: String) {
                // Only the comment id and target user go to the server. The flag and position are
                // used just to update the list locally after success.
                addReply(mCurEvent.isReplyFake, mCurEvent.position,
                        mCurEvent.commentId, mCurEvent.targetUserId, inputText)
            }
        }).show(supportFragmentManager, "reply")
    }

    /**
     * 下拉刷新
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        // During a running load nothing is requested, yet the spinner still stops because the
        // running request calls endRefreshing when its response begins.
        if (!isLoading) {
            mPageIndex = 1
            currentTime = null

            getCommentData()
        }
    }

    /**
     * 上拉加载更多
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        // Returning false keeps the layout from starting its own load-more, because paging is
        // driven by the adapter's load-more listener instead.
        return false
    }

    /** 发表评论 */
    private fun addComment(commentTxt: String) {
        val currentUser = UserSessionUtils.getCurrentUser(this)
        val request = SendCommentRequest(this)
        request.topicId = topicId
        request.commentTxt = commentTxt
        request.userId = currentUser.userId
        request.token = currentUser.token
        request.commentStatus = "2"
        // New comments use type "0" normally and "2" when the activity was opened with chapter
        // set.
        if (!isChapter) {
            request.type = "0"
        } else {
            request.type = "2"
        }
        ApiService.sendComment(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("评论成功！")
                    // Posted so other subscribers can react to the new comment.
                    EventBusUtils.postEvent(CommentBackEvent())

                    // The confirmed comment is built locally from the typed text and the session
                    // user, with zero counts and a locally formatted month-day hour:minute time,
                    // so the list is not reloaded.
                    val commentInfo = CommentInfo()
                    commentInfo.commentTxt = commentTxt
                    commentInfo.commentatorId = currentUser.userId
                    commentInfo.nickName = currentUser.nickName
                    commentInfo.iconUrl = currentUser.iconUrl
                    commentInfo.dtPublish = SimpleDateFormat("MM-dd HH:mm").format(Date())
                    commentInfo.replyAmount = 0
                    commentInfo.starCount = "0"
                    commentInfo.isMyStar = "0"
                    commentInfo.commentId = response.appdata.commentId
                    commentInfo.replyList = ArrayList<CommentReply>()

                    // Inserted at index 0 whatever the current sort, and the next page-1 load
                    // replaces it with the server's order.
                    mAdapter.add(0, commentInfo)
                    recyclerview_list.scrollToPosition(0)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    /** 回复评论 */
    private fun addReply(isReplyFake: Boolean, position: Int, commentId: String, targetUserId: String, commentTxt: String) {
        val currentUser = UserSessionUtils.getCurrentUser(this)
        val request = SendReplyRequest(this)
        request.userId = currentUser.userId
        request.token = currentUser.token
        request.commentId = commentId
        // An empty target id leaves the field unset, so the reply goes to the comment itself.
        if (!"".equals(targetUserId)) {
            request.targetUserId = targetUserId
        }
        request.replyTxt = commentTxt
        request.replyStatus = "1"
        ApiService.sendReply(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("回复成功！")

                    // Only when the flag is set is the comment at the event's adapter position
                    // updated, with its reply count raised by one and the new reply put first in
                    // its nested list.
                    if (isReplyFake) {
                        val commentInfo = mAdapter.getItem(position)
                        commentInfo.replyAmount = commentInfo.replyAmount + 1

                        val reply = CommentReply()
                        reply.replyId = response.appdata.replyId
                        reply.replyType = "1"
                        reply.replyContent = commentTxt
                        reply.replyUserId = currentUser.userId
                        reply.replyUserName = currentUser.nickName
                        reply.starCount = "0"

                        commentInfo.replyList.add(0, reply)

                        // The reply list lives inside the comment item, so the whole list is
                        // redrawn instead of inserting a row.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /** 请求评论内容 */
    private fun getCommentData() {
        // Set before the request goes out and cleared in onResponseBegin below.
        isLoading = true
        val currentUser = UserSessionUtils.getCurrentUser(this)
        val commentRequest = CommentRequest(this)
        commentRequest.topicId = topicId
        commentRequest.queryType = commentQueryType
        commentRequest.currentTime = currentTime
        commentRequest.page = mPageIndex
        // Must stay equal to the 20 used to decide whether load-more is shown.
        commentRequest.pageSize = 20
        commentRequest.userId = currentUser.userId
        commentRequest.token = currentUser.token
        // The type and page at send time are captured so the callback can tell whether the user
        // changed them while the request was in flight.
        val queryType = commentQueryType
        val page = mPageIndex
        ApiService.commentList(commentRequest)
                .applySchedulers()
                .subscribe(object : DialogObserver<CommentInfoList>(this) {
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        // The flag is cleared in this hook, not in onSuccess, and the
                        // stale-response check below calls getCommentData directly, which sets the
                        // flag again.
                        isLoading = false
                        refresh_layout.endRefreshing()
                    }

                    override fun onSuccess(response: BaseResponse<CommentInfoList>) {
                        // Example: a type "1" page 3 request is in flight, and the user toggles to
                        // "2", which sets page 1. When the old response arrives it is dropped and
                        // a type "2" page 1 request is sent instead.
                        if (queryType != commentQueryType || page != mPageIndex) {
                            getCommentData()
                            return
                        }
                        if (response.isSuccess) {
                            val addList = response.appdata.commenstList
                            // A null list leaves the adapter and its load-more state as they were.
                            if (addList != null) {
                                // Page 1 replaces the whole list and stores the server's
                                // currentTime for the following pages. An empty first page shows
                                // the empty view.
                                if (mPageIndex == 1) {
                                    currentTime = response.appdata.currentTime
                                    mAdapter.clear()
                                    if (addList.size == 0) {
                                        mAdapter.setEmptyText("暂时还没有评论，快来说说你的看法吧")
                                        mAdapter.setEmptyImageRes(R.drawable.bg_no_comment)
                                        mAdapter.setShowEmpty(true)
                                    }
                                }
                                // A full page of exactly 20 may have more after it, so load-more
                                // stays on, and any shorter page ends paging. If the total is a
                                // multiple of 20, one extra request returns 0 items and turns it
                                // off.
                                if (addList.size == 20) {
                                    mAdapter.setShowLoadMore(true)
                                } else {
                                    mAdapter.setShowLoadMore(false)
                                }
                                mAdapter.addAll(addList)
                            }
                        } else {
                            // On a failed response only the message is shown and the adapter is
                            // not touched.
                            showToast(response.msg)
                        }
                    }
                })
    }
}
