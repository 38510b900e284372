/*
 * Shows a user's service orders for one status as a paged list, fetching 10 orders per page from
 * ApiService. A page is requested on resume, on pull-to-refresh, or when the adapter asks for
 * more. The first two reset to page 1, and load-more moves to the next page. mPageIndex and
 * isLoading are shared by all three triggers, and isLoading blocks a new request while one is in
 * flight. The fragment has to be built through newInstance so that the status argument exists.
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
import com.valvira.betteru.model.domain.ServiceOrderList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ServiceOrderRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_collect.*

class UserOrderFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {

    // Set in onActivityCreated. The response callbacks use it with !!, so they rely on that setup
    // having run.
    private var orderAdapter: ServiceOrderAdapter? = null
    //是否正在加载
    private var isLoading = false
    //订单状态
    private var status = ""
    //页码
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "用户咨询订单", "com.valvira.betteru.fragment.UserOrderFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collect, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment was not built through newInstance, because arguments is then
        // null.
        status = arguments!!.getString("status")
        setListener()
        //初始化订单列表
        val layoutManager = LinearLayoutManager(activity)
        recyclerview_list.layoutManager = layoutManager

        //向RecyclerView设置Adapter
        orderAdapter = ServiceOrderAdapter(activity, "0")

        recyclerview_list.adapter = orderAdapter

        // Moves to the next page only when no request is running. getOrderData steps mPageIndex
        // back if that page fails.
        orderAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    //加载下一页
                    mPageIndex++
                    getOrderData()
                }
            }
        })
    }

    // Reloads the list from page 1 each time the fragment resumes, unless a request is already in
    // flight.
    override fun onResume() {
        super.onResume()
        if (!isLoading) {
            mPageIndex = 1
            getOrderData()
        }
    }

    private fun setListener() {
        initRefreshLayout(refresh_layout)
        refresh_layout.setDelegate(this)
    }

    // Paging is driven by the adapter's load-more listener rather than by the refresh layout.
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            mPageIndex = 1
            getOrderData()
        }
    }


    companion object {

        /**
         * Stores the status under the "status" key that onActivityCreated reads.
         */
        fun newInstance(status: String): UserOrderFragment {
            val fragment = UserOrderFragment()
            val args = Bundle()
            args.putString("status", status)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 获取订单数据
     */
    private fun getOrderData() {
        val loginUserBean = UserSessionUtils.getCurrentUser(activity)
        val request = ServiceOrderRequest(this.activity)
        request.userId = loginUserBean.userId
        request.token = loginUserBean.token
        request.page = mPageIndex
        request.pageSize = 10
        request.status = status
        // Captures the page number this request asks for, so the callbacks act on it even if
        // mPageIndex changes later.
        val page = mPageIndex
        // Set before subscribing so that no trigger can start a second request. onResponseBegin
        // clears it.
        isLoading = true
        ApiService.userServiceOrderList(request)
                .applySchedulers()
                .subscribe(object : DialogObserver<ServiceOrderList>(activity, this) {
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        isLoading = false

                        // Stops the pull-to-refresh spinner whichever trigger started the request.
                        refresh_layout.endRefreshing()
                    }

                    override fun onSuccess(response: BaseResponse<ServiceOrderList>) {
                        if (response.isSuccess) {
                            val orderList = response.appdata.serviceList

                            // Page 1 replaces the list instead of appending to it. The empty
                            // message is shown only when that first page has no orders.
                            if (page == 1) {
                                orderAdapter!!.clear()
                                if (orderList.size == 0) {
                                    orderAdapter!!.setEmptyText("该状态下暂无订单")
                                    orderAdapter!!.setEmptyImageRes(R.drawable.bg_content_empty)
                                    orderAdapter!!.setShowEmpty(true)
                                }
                            }

                            // A full page of 10 suggests more orders may exist, so the load-more
                            // footer is shown. A page of 7 hides it.
                            if (orderList.size == 10) {
                                orderAdapter!!.isShowLoadMore = true
                            } else {
                                orderAdapter!!.isShowLoadMore = false
                            }
                            orderAdapter!!.addAll(orderList)
                        } else {
                            // Rolls back the load-more increment. For example, if page 3 fails,
                            // mPageIndex returns to 2 and the next load-more asks for page 3
                            // again.
                            if (page > 1) mPageIndex = page - 1
                            showToast(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // Performs the same page rollback as a rejected response, but shows no
                        // message.
                        if (page > 1) mPageIndex = page - 1
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
