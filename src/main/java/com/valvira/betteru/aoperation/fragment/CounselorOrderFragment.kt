/*
 * Shows a paged list of service orders filtered by one status string taken from the fragment
 * arguments. It reloads page 1 on resume and on pull-to-refresh, and appends the next page when
 * the adapter asks for more. One isLoading flag gates every request path: it is set before each
 * request and cleared in onResponseBegin, so a refresh, resume or load-more that arrives meanwhile
 * is dropped, not queued. mPageIndex is advanced before a load-more request and stepped back when
 * that request errors or fails, so it keeps pointing at the last page actually shown.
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
import com.valvira.betteru.custom.adapter.ServiceOrderAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.LoadMoreRecyclerView
import com.valvira.betteru.model.domain.ServiceOrderList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServiceOrderRequest
import com.valvira.betteru.net.model.response.BaseResponse

/**
 * 咨询师订单列表，按状态分页加载
 */
class CounselorOrderFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {
    companion object {
        /**
         * Stores the status under "status"; onActivityCreated reads it with !!, so creating the
         * fragment without these arguments throws there.
         */
        fun newInstance(status: String): CounselorOrderFragment {
            val fragment = CounselorOrderFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var orderAdapter: ServiceOrderAdapter? = null
    private var isLoading = false

    private var status = ""
    /**
     * One-based page number sent to the server: page 1 replaces the list, higher pages append to
     * it.
     */
    private var mPageIndex = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "咨询师订单", "com.valvira.betteru.fragment.CounselorOrderFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_collect, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        status = arguments!!.getString("status")!!
        setListener()

        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).layoutManager = linearLayoutManager

        orderAdapter = ServiceOrderAdapter(activity, "1")

        requireView().findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).adapter = orderAdapter

        orderAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {

            override fun onLoadMore() {
                if (!isLoading) {
                    // Incremented before the request; the error branch of onSuccess and onFailure
                    // both decrement it, so the same page is requested again next time.
                    mPageIndex++
                    getOrderData()
                }
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Every resume resets to page 1, so any pages appended earlier are dropped and only the
        // first page is reloaded.
        if (!isLoading) {
            mPageIndex = 1
            getOrderData()
        }
    }


    private fun setListener() {
        initRefreshLayout(requireView().findViewById(R.id.refresh_layout))
        requireView().findViewById<BGARefreshLayout>(R.id.refresh_layout).setDelegate(this)

    }


    /**
     * Returning false keeps the refresh layout from running its own load-more; paging comes only
     * from the adapter's load-more listener.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            mPageIndex = 1
            getOrderData()
        }
    }

    private fun getOrderData() {
        val userInfo = UserSessionUtils.getCurrentUser(activity)
        val request = ServiceOrderRequest(activity)
        request.authorId = userInfo.userId
        request.token = userInfo.token
        request.page = mPageIndex
        request.pageSize = 10
        request.status = status
        // Only onResponseBegin clears this flag, so no later load can start until that callback
        // runs.
        isLoading = true
        ApiService.servantOrderList(request).applySchedulers().subscribe(object : DialogObserver<ServiceOrderList>(activity, this) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                requireView().findViewById<BGARefreshLayout>(R.id.refresh_layout).endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<ServiceOrderList>) {

                if (response.isSuccess) {
                    val list = response.appdata.serviceList
                    // On page 1 the old rows are cleared first, so a refresh replaces the list
                    // instead of duplicating it; the empty placeholder is set only when that first
                    // page has no items.
                    if (mPageIndex == 1) {
                        orderAdapter!!.clear()
                        if (list.size == 0) {
                            orderAdapter!!.setEmptyText("该状态下暂无订单")
                            orderAdapter!!.setEmptyImageRes(R.drawable.bg_content_empty)
                            orderAdapter!!.setShowEmpty(true)
                        }
                    }
                    // 满一页时才允许继续加载更多
                    if (list.size == 10) {
                        // With pageSize 10, a page of 10 items shows the load-more footer and a
                        // page of 7 hides it; a final page of exactly 10 keeps the footer until
                        // the next request returns 0 items and hides it.
                        orderAdapter!!.isShowLoadMore = true
                    } else {
                        orderAdapter!!.isShowLoadMore = false
                    }
                    orderAdapter!!.addAll(list)

                } else {
                    // The guard keeps page 1 from dropping to 0 when a refresh gets an error
                    // response.
                    if (mPageIndex > 1) mPageIndex--
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                // A failure only rolls back the page; the rows already shown stay unchanged.
                if (mPageIndex > 1) mPageIndex--
            }
        })
    }

}
