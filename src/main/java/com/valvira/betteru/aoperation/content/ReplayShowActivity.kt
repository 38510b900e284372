/*
 * Pages through the replies of one comment, 20 at a time, and posts new replies to it.
 * getReplyData is the single loader. Pull-to-refresh and a successful reply restart it at page 1,
 * and the adapter's load-more asks for the page after the last one loaded. isLoading keeps refresh
 * and load-more from starting a second request. Page 1 takes a new time stamp and clears the list,
 * while later pages append. Each response also refreshes the comment's author and text in the
 * header.
 */
package com.valvira.betteru.aoperation.content

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ReplyShowAdapter
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.domain.CommentInfo
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ReplyRequest
import com.valvira.betteru.net.model.request.SendReplyRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_reply_show.*

/**
 * All replies of one comment, 20 per page. Tapping the comment replies to it; tapping a reply
 * replies to its author. Deleting and liking a reply are done by ReplyShowAdapter.
 */
class ReplayShowActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {
    private lateinit var mAdapter: ReplyShowAdapter
    private var commentId = ""
    // Set when a request starts and cleared as soon as its response begins, so refresh and
    // load-more ignore gestures in between.
    private var isLoading = false
    // The page the running or next request asks for. A value of 1 means a fresh list.
    private var mPageIndex = 1
    /** Last page that the server returned successfully. */
    private var mLoadedPage = 0
    /** Taken when page 1 is asked for and sent with every later page, so pages do not shift. */
    private var currentTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_show)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("查看回复")
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        commentId = intent.getStringExtra("commentId")
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        mAdapter = ReplyShowAdapter(this, commentId)
        recyclerview_list.adapter = mAdapter
        // Load-more derives the page from mLoadedPage, not mPageIndex, so a failed page is asked
        // for again. If pages 1 and 2 loaded and page 3 failed, the next load-more asks for 3
        // again.
        mAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex = mLoadedPage + 1
                    getReplyData()
                }
            }
        })
        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder) {
                // adapterPosition is -1 while the item has no valid position, and taps at that
                // moment are ignored.
                val position = holder.adapterPosition
                if (position != -1) {
                    val reply = mAdapter.getItem(position)
                    // Passes the reply author's id, so the new reply is aimed at that user.
                    showReplyDialog("回复" + reply.replyUserName + ":", reply.replyUserId)
                }
            }
        })
        layout_comment_head.setOnClickListener {
            // An empty target id means a reply to the comment itself. addReply then leaves
            // targetUserId unset.
            showReplyDialog("请输入回复内容", "")
        }

        getReplyData()
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            mPageIndex = 1
            getReplyData()
        }
    }

    // Returns false, and the layout's own loading-more stays unused. Paging comes from the
    // adapter's listener set in onCreate.
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    private fun showReplyDialog(hint: String, targetUserId: String) {
        ArticleCommentDailog(hint, object : ArticleCommentDailog.SendListener {
            override fun onSend(inputText: String) {
                addReply(targetUserId, inputText)
            }
        }).show(supportFragmentManager, "reply")
    }

    private fun getReplyData() {
        isLoading = true
        // Only page 1 takes a new time stamp, and later pages reuse it. Page 1 at time T means
        // pages 2 and 3 also carry T.
        if (mPageIndex == 1) {
            currentTime = System.currentTimeMillis()
        }
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ReplyRequest(this)
        request.commentId = commentId
        request.currentTime = currentTime
        request.page = mPageIndex
        request.pageSize = 20
        request.queryType = "2"
        request.userId = user.userId
        request.token = user.token
        ApiService.replyList(request).applySchedulers().subscribe(object : DialogObserver<CommentInfo>(this) {
            override fun onResponseBegin() {
                super.onResponseBegin()
                // Cleared before the success check, so both a failed and a successful response
                // allow the next request.
                isLoading = false
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<CommentInfo>) {
                if (response.isSuccess) {
                    // Recorded before replyList is checked, so a page whose list is null still
                    // counts as loaded.
                    mLoadedPage = mPageIndex
                    val comment = response.appdata
                    tv_comment_name.text = comment.nickName
                    tv_comment_content.text = comment.commentTxt
                    val addList = comment.replyList
                    if (addList != null) {
                        // Only page 1 replaces the list. Later pages are appended after the rows
                        // already shown.
                        if (mPageIndex == 1) {
                            mAdapter.clear()
                            if (addList.size == 0) {
                                mAdapter.setEmptyText("暂时还没有回复")
                                mAdapter.setShowEmpty(true)
                            }
                        }
                        // Load-more stays on only after a full page. A page of 20 keeps it, and a
                        // page of 13 hides it.
                        mAdapter.setShowLoadMore(addList.size == 20)
                        mAdapter.addAll(addList)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    // Sends the reply with the shared login fields. On success the list reloads from page 1 with a
    // new time stamp, so the new reply shows.
    private fun addReply(targetUserId: String, replyTxt: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SendReplyRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.commentId = commentId
        if ("" != targetUserId) {
            request.targetUserId = targetUserId
        }
        request.replyTxt = replyTxt
        request.replyStatus = "1"
        ApiService.sendReply(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("回复成功！")
                    // This reload does not check isLoading. It starts even if a page request is
                    // still running.
                    mPageIndex = 1
                    getReplyData()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
