/*
 * Shows a paged list of the current user's courses, filtered by a status string passed in through
 * the fragment arguments. Resuming the fragment and pull-to-refresh both reset to page 1 and
 * fetch; the adapter's load-more callback advances the page and fetches. All three paths share
 * mPageIndex and isLoading, and none of them fetches while a request is in flight. A page-1
 * response replaces the list and later pages append to it; an unsuccessful or failed load-more
 * moves the page index back.
 */
package com.valvira.betteru.aoperation.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.MyCourseAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.MyCourseInfo
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.MyCourseRequest
import com.valvira.betteru.net.model.response.BaseResponse

import kotlinx.android.synthetic.main.fragment_collect.*

class MyCourseFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {

    // Status filter read from the "type" argument; it is passed to the adapter and sent as the
    // request status.
    private var type: String = ""
    private var collectAdapter: MyCourseAdapter? = null
    // Set when a request starts and cleared when its response begins, so overlapping fetches are
    // skipped.
    private var isLoading: Boolean = false
    // Page number starting at 1; it is raised before a load-more fetch and lowered again if that
    // fetch fails.
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity,"我的课程", "com.valvira.betteru.fragment.MyCourseFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collect, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs arguments to be set, as newInstance does, or the !! throws.
        type = arguments!!.getString("type")
        setListener()
        val layoutManager = LinearLayoutManager(activity)
        recyclerview_list.setLayoutManager(layoutManager)
        collectAdapter = MyCourseAdapter(activity,type)
        recyclerview_list.setAdapter(collectAdapter)
        collectAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                // The page is raised only when a fetch actually starts, so a skipped load-more
                // leaves the index unchanged.
                if (!isLoading) {
                    mPageIndex++
                    getMyCoursetData()
                }
            }
        })
    }

    // Reloads from page 1 every time the fragment resumes, unless a request is already running.
    override fun onResume() {
        super.onResume()
        if(!isLoading){
            mPageIndex = 1
            getMyCoursetData()
        }
    }

    private fun setListener() {
        initRefreshLayout(refresh_layout)
        refresh_layout.setDelegate(this)
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            mPageIndex = 1
            getMyCoursetData()
        }
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        // Paging is driven by the adapter's load-more listener, not by the refresh layout.
        return false
    }

    private fun getMyCoursetData() {
        isLoading = true
        val userInfo = UserSessionUtils.getCurrentUser(activity)
        val request = MyCourseRequest(activity)
        request.userId = userInfo.userId
        request.token = userInfo.token
        request.status = type
        request.page = mPageIndex
        request.pageSize = 10
        val call = ApiService.myCourseList(request)
        call.applySchedulers().subscribe(object : DialogObserver<MyCourseInfo>(activity,this) {
            override fun onResponseBegin() {
                super.onResponseBegin()
                // Clears the in-flight flag and stops the refresh indicator before the result is
                // handled.
                isLoading = false
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<MyCourseInfo>) {
                if (response.isSuccess) {
                    val courseList = response.appdata.courseList
                    // Page 1 replaces the list, and an empty first page switches the adapter to
                    // its empty state.
                    if (mPageIndex == 1) {
                        collectAdapter!!.clear()
                        if (courseList.size == 0) {
                            collectAdapter!!.setEmptyText("暂无内容")
                            collectAdapter!!.setEmptyImageRes(R.drawable.bg_content_empty)
                            collectAdapter!!.setShowEmpty(true)
                        }
                    }
                    // A full page of 10 suggests more may follow. For example, 10 items show the
                    // load-more row and 7 hide it. A total of exactly 20 still shows the row after
                    // page 2, which then fetches an empty page 3.
                    if (courseList.size == 10) {
                        collectAdapter!!.setShowLoadMore(true)
                    } else {
                        collectAdapter!!.setShowLoadMore(false)
                    }
                    collectAdapter!!.addAll(courseList)
                } else {
                    // Rolling back means the next load-more requests the same page again, while
                    // page 1 never drops below 1.
                    if (mPageIndex > 1) mPageIndex--
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                // The same rollback applies on a transport failure, but no message is shown here.
                if (mPageIndex > 1) {
                    mPageIndex--
                }
            }
        })
    }

    companion object {
        /**
         * Stores the status under the "type" key, which onActivityCreated reads back.
         */
        fun newInstance(type: String): MyCourseFragment {
            val fragment = MyCourseFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
