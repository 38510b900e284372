/*
 * Shows a paged list of the current user's collected items for one topic type, which getInstance
 * places in the fragment's arguments. Pull-to-refresh sets mPageIndex back to 1, and the adapter's
 * load-more callback moves it up by one. Both then call fetchCollectList, which builds the request
 * from the session user and the current page. The shared isLoading flag stops a new fetch from
 * starting while one is in flight. A first-page response replaces the list, and a later page is
 * appended.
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
import com.valvira.betteru.custom.adapter.CollectNormalAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CollectInfoList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.MyCollectRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_collect.*

class ColloctFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate{
    // Does nothing with the layout's own load-more; paging is driven by the adapter listener set
    // in onActivityCreated.
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    companion object {
        fun getInstance(type:String): ColloctFragment {
            val fragment = ColloctFragment()
            val args= Bundle()
            // The key must match the one onActivityCreated reads back into type.
            args.putString("topicType",type)
            fragment.arguments= args
            return fragment
        }
    }

    private var type=""
    private var collectAdapter: CollectNormalAdapter? = null
    private var isLoading: Boolean = false
    // 1-based page sent as request.page; rolled back by one on a failed or rejected request so a
    // retry asks for the same page.
    private var mPageIndex = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "我的收藏", "com.valvira.betteru.fragment.ColloctFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collect, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires the fragment to be built through getInstance, otherwise arguments is null and
        // this throws.
        type= arguments!!.getString("topicType")
        setupRefreshLayout()
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerview_list.apply {
            layoutManager = linearLayoutManager
        }
        collectAdapter = CollectNormalAdapter(activity)
        recyclerview_list.apply {
            adapter = collectAdapter
        }

        collectAdapter!!.setCategory(type)
        collectAdapter!!.setLoadMoreListener(object :BaseListAdapter.OnLoadMoreListener2{
            override fun onLoadMore() {
                // Skipping while a request is pending keeps the page from being bumped twice and
                // two pages from loading at once.
                if (!isLoading) {
                    mPageIndex++
                    fetchCollectList()
                }
            }

        })

        fetchCollectList()
    }

    /**
     * 设置刷新控件
     */
    private fun setupRefreshLayout() {
        initRefreshLayout(refresh_layout)
        refresh_layout.setDelegate(this)
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if(!isLoading) {
            // Resetting to page 1 makes onSuccess clear the adapter before adding the fresh
            // results.
            mPageIndex = 1
            fetchCollectList()
        }

    }

    private fun fetchCollectList(){
        // Set before the request is sent and cleared in onResponseBegin, so the guards in
        // onLoadMore and refresh hold for the whole round trip.
        isLoading=true
        val currentUser = UserSessionUtils.getCurrentUser(activity)
        val request = MyCollectRequest(activity)
        request.userId = currentUser.userId
        request.token = currentUser.token
        request.topicType = type
        request.page = mPageIndex
        // Must match the size check in onSuccess that decides whether the load-more footer is
        // shown.
        request.pageSize = 10

        val observable = ApiService.myCollect(request)
        observable.applySchedulers().subscribe(object :
                DialogObserver<CollectInfoList>(activity, this) {
            override fun onResponseBegin() {
                super.onResponseBegin()
                // Clears the in-flight flag and stops the refresh animation when response handling
                // begins, before onSuccess inspects the result.
                isLoading = false
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<CollectInfoList>) {
                if (response.isSuccess()){
                    val list = response.appdata.collectList
                    // Only the first page drops old items; an empty first page shows the empty
                    // placeholder instead of a blank list.
                    if (mPageIndex == 1) {
                        collectAdapter!!.clear()
                        if (list.size == 0) {
                            collectAdapter!!.setEmptyText("暂无内容")
                            collectAdapter!!.setEmptyImageRes(R.drawable.bg_content_empty)
                            collectAdapter!!.setShowEmpty(true)
                        }
                    }
                    // A full page hints more may exist: 10 items on page 2 keep the footer so the
                    // next scroll asks for page 3, while 7 items hide it.
                    if (list.size == 10){
                        collectAdapter!!.setShowLoadMore(true)
                    }else{
                        collectAdapter!!.setShowLoadMore(false)
                    }
                    collectAdapter!!.addAll(list)
                }else{
                    // Undoes the increment made in onLoadMore; page 1 is never lowered, so the
                    // index stays at least 1.
                    if (mPageIndex > 1) mPageIndex--
                    showToast(response.msg)
                }

            }

            override fun onFailure(e: Throwable) {
                // Same rollback for a failed request, without a toast in this method.
                if (mPageIndex > 1) mPageIndex--
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()


    }
}
