/*
 * Shows a paged list of topics of type "03" in a RecyclerView, fetched through
 * ApiService.filterQuery ten items at a time. A cursor, dtLastTime, is taken from the last item of
 * each page and sent with the next request. mPageIndex is only used by the success handler to
 * decide whether to clear the adapter first. Pull-to-refresh, refresh() and the adapter's
 * load-more callback all reach getFilterData, each skipping the call while isLoading is set.
 * Vertical scrolling also posts up or down events on the event bus unless the cached user data
 * says the play bar is closed.
 */
package com.valvira.betteru.aoperation.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.DynamicFMAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.event.DynamicScrollEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_dynamic_content.*

class DynamicFMFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {

    private var mAdapter: DynamicFMAdapter? = null
    // Set true when a request starts and false in onResponseBegin; the refresh and load-more paths
    // do nothing while it is true.
    private var isLoading = false
    // 1 means the next successful response replaces the list, and any larger value appends to it;
    // the value is never put in the request.
    private var mPageIndex = 1
    // 分页游标：上一页最后一条的 dtEnable
    private var dtLastTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "动态FM", "com.valvira.betteru.fragment.DynamicFMFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dynamic_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)
        val manager = LinearLayoutManager(activity)
        recyclerview_list.layoutManager = manager
        mAdapter = DynamicFMAdapter(activity)
        recyclerview_list.adapter = mAdapter
        // Load-more raises the page index before fetching, so the response is appended after the
        // current items and continues from the stored cursor.
        mAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    getFilterData()
                }
            }
        })

        recyclerview_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val userDataCache = UserDataCache.getInstance(activity)
                if (!userDataCache.playBarClose) {
                    // Only a positive dy counts as up, so a callback with dy of zero posts "down".
                    if (dy > 0) {
                        EventBusUtils.postEvent(DynamicScrollEvent("up"))
                    } else {
                        EventBusUtils.postEvent(DynamicScrollEvent("down"))
                    }
                }
            }
        })
        // First fetch with an empty cursor and page index 1, so the adapter starts from a cleared
        // list.
        getFilterData()
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            // Clearing the cursor and returning to page 1 makes the next response replace the list
            // rather than append to it.
            dtLastTime = ""
            mPageIndex = 1
            getFilterData()
        }
    }


    fun refresh() {
        // The scroll to the top runs even when a request is already in flight; only the fetch is
        // skipped.
        recyclerview_list?.scrollToPosition(0)
        if (!isLoading) {
            dtLastTime = ""
            mPageIndex = 1
            getFilterData()
            Log.i("TTTT", "fm_refresh")
        }
    }

    private fun getFilterData() {
        isLoading = true
        val userInfo = UserSessionUtils.getCurrentUser(activity)
        val request = FilterQueryRequest(activity)
        request.topicType = "03"
        request.pageSize = 10
        request.dtLastTime = dtLastTime
        // Signed-out users send the request without userId and token.
        if (userInfo.has_login) {
            request.userId = userInfo.userId
            request.token = userInfo.token
        }
        request.queryType = "1"

        ApiService.filterQuery(request).applySchedulers()
                .subscribe(object : DialogObserver<FilterQueryList>(activity, this) {
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        // isLoading is cleared and the refresh indicator stopped as the response
                        // begins, before onSuccess clears or appends.
                        isLoading = false
                        refresh_layout.endRefreshing()
                    }

                    override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                        if (response.isSuccess) {
                            if (mPageIndex == 1) mAdapter!!.clear()
                            val topicBeans = response.appdata.contentList
                            if (topicBeans.isNotEmpty()) {
                                // An empty page leaves the cursor unchanged, so a later load-more
                                // would repeat the same query.
                                dtLastTime = topicBeans.last().dtEnable.toString()
                            }
                            // A full page of 10 keeps the load-more footer; a shorter page, e.g. 7
                            // items, hides it and ends paging until the next refresh.
                            mAdapter!!.isShowLoadMore = topicBeans.size == 10
                            mAdapter!!.addAll(topicBeans)
                        } else
                            showToast(response.msg)
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DynamicFMFragment {
            return DynamicFMFragment()
        }
    }
}
