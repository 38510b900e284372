/*
 * Pages through a counselor's appraisals with CounselorAppraiseAdapter. The first page loads in
 * onCreate, and each load-more raises mPageIndex and appends the next page. isLoading blocks a
 * second load-more while a request is pending. A rejected or failed page lowers mPageIndex again,
 * so the same page is requested on the next try. The title shows the total count that the server
 * reports.
 */
package com.valvira.betteru.aoperation.consult

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.CounselorAppraiseAdapter
import com.valvira.betteru.model.domain.CounselorAppraiseList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CounselorCommentsRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_service_comment_list.*

/**
 * All appraisals of the counselor in "authorId", 10 per page. CounselorIntroActivity shows only
 * the first one.
 */
class ServiceCommentListActivity : BaseActivity() {

    private lateinit var commentAdapter: CounselorAppraiseAdapter
    private var authorId = ""
    private var isLoading = false
    // One-based number of the page requested last.
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_comment_list)
        setTransparentStatusBar()
        initBackButton()
        setTitleText("用户评价")
        authorId = intent.getStringExtra("authorId")

        recyclerview_list.layoutManager = LinearLayoutManager(this)
        commentAdapter = CounselorAppraiseAdapter(this)
        recyclerview_list.adapter = commentAdapter
        commentAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    // Raised before the request; getComments reads it for the page to ask for.
                    mPageIndex++
                    getComments()
                }
            }
        })
        getComments()
    }

    private fun getComments() {
        // Set before the request and cleared in onResponseBegin when the response arrives, which
        // lets the next load-more through.
        isLoading = true
        val request = CounselorCommentsRequest(this)
        request.authorId = authorId
        request.page = mPageIndex
        request.pageSize = 10
        ApiService.appraiseList(request).applySchedulers().subscribe(object : DialogObserver<CounselorAppraiseList>(this@ServiceCommentListActivity) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
            }

            override fun onSuccess(response: BaseResponse<CounselorAppraiseList>) {
                if (response.isSuccess) {
                    val list = response.appdata.appraiseList
                    setTitleText("用户评价(" + response.appdata.count + "条)")
                    // The empty text appears only when the first page is empty; an empty later
                    // page only hides load-more.
                    if (mPageIndex == 1 && list.size == 0) {
                        commentAdapter.setEmptyText("暂无评价")
                        commentAdapter.setShowEmpty(true)
                    }
                    // Only a full page shows load-more.
                    commentAdapter.setShowLoadMore(list.size == 10)
                    commentAdapter.addAll(list)
                } else {
                    // Stepping back only above page 1 keeps mPageIndex from going below 1.
                    if (mPageIndex > 1) mPageIndex--
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                // Same rule on failure: the page number steps back so the next load-more asks for
                // the same page again.
                if (mPageIndex > 1) {
                    mPageIndex--
                }
            }
        })
    }
}
