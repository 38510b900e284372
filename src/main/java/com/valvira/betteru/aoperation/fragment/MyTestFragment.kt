/*
 * Shows a paged list of the current user's tests, filtered by a type string that newInstance
 * stores in the arguments, and fetched through ApiService.myTestTopics. onActivityCreated reads
 * that type, attaches the refresh layout and builds the adapter, whose load-more callback moves to
 * the next page. Resuming the fragment or pulling to refresh reloads from page 1. The isLoading
 * flag stops requests from overlapping and is cleared as soon as a response starts. Page 1
 * replaces the list or shows an empty layout, and a failed request steps the page number back.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.content.test.TestMainActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.MyTestAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ExerciseInfoList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.MyCollectRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_mytest.*

class MyTestFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {
    // Read from the "type" argument and used twice: passed to the adapter and sent as the
    // request's status.
    private var type = ""

    private var collectAdapter: MyTestAdapter? = null
    //页码
    private var mPageIndex = 1
    // Set true just before a request and false in onResponseBegin; while it is true, resume,
    // refresh and load-more do nothing.
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "我的测试", "com.valvira.betteru.fragment.MyTestFragment");
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_mytest, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the fragment to be built through newInstance, otherwise arguments is null and !!
        // throws here.
        type = arguments!!.getString("type")
        setListener()
        val recycler = LinearLayoutManager(activity)
        recyclerview_list.layoutManager = recycler
        collectAdapter = MyTestAdapter(activity,type)
        recyclerview_list.adapter = collectAdapter
        collectAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    // The page is advanced before the fetch, and onSuccess or onFailure steps it
                    // back if the fetch fails.
                    mPageIndex++
                    getMyTesttData()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 each time the fragment resumes, so the list is rebuilt rather than
        // appended to.
        if (!isLoading) {
            mPageIndex = 1
            getMyTesttData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view's disposables are cleared, so a pending request never reaches onResponseBegin.
        isLoading = false
    }

    companion object {
        fun newInstance(type: String): MyTestFragment {
            val fragment = MyTestFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun setListener() {
        initRefreshLayout(refresh_layout)
        refresh_layout.setDelegate(this)
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            mPageIndex = 1
            getMyTesttData()
        }
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
       // Returning false keeps the layout's own load-more from running; paging goes only through
       // the adapter's listener.
       return false
    }

    /**
     * 加载我的测试
     */
    private fun getMyTesttData() {
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = MyCollectRequest(activity)
        request.userId = user.userId
        request.token = user.token
        request.page = mPageIndex
        // Must match the size check in onSuccess, which treats a full page of 10 as a sign that
        // more pages may exist.
        request.pageSize = 10
        request.status = type
        isLoading = true
        ApiService.myTestTopics(request)
                .applySchedulers()
                .subscribe(object : DialogObserver<ExerciseInfoList>(activity, this) {
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        // Runs before both success and failure, so the flag and the refresh
                        // spinner are reset on every outcome.
                        isLoading = false
                        refresh_layout.endRefreshing()
                    }
                    override fun onSuccess(response: BaseResponse<ExerciseInfoList>) {
                        if (response.isSuccess()) {
                            val conferencePageInfo = response.appdata.myExerciseList
                            refresh_layout.visibility = View.VISIBLE
                            layout_empty.visibility = View.GONE
                            // Page 1 clears the adapter before adding items; later pages only
                            // append.
                            if (mPageIndex == 1) {
                                collectAdapter!!.clear()
                                if (conferencePageInfo.size == 0) {
                                    refresh_layout.visibility = View.GONE
                                    layout_empty.visibility = View.VISIBLE
                                    // Bound only when the first page is empty; it opens
                                    // TestMainActivity, finishes the host activity, then logs the
                                    // click event.
                                    tv_toTest.setOnClickListener {
                                        startActivity(Intent(activity, TestMainActivity::class.java))
                                        activity!!.finish()
                                        var map = HashMap<String,Any>()
                                        map["clk_name"] = "mytest_clk_gotest"
                                        map["page_name"] = "page_mytest"
                                        map["title_name"] = "我的测试"
                                        map["eltext"] = "点击去测试"
                                        AnalyticsUtils.trackEvent(activity,"mytest_event",map)
                                    }
                                }
                            }
                            // For example, 10 items shows the load-more footer and 7 hides it;
                            // exactly 20 items in total costs one extra request that returns 0.
                            if (conferencePageInfo.size == 10)
                                collectAdapter!!.isShowLoadMore = true
                            else
                                collectAdapter!!.isShowLoadMore = false
                            collectAdapter!!.addAll(conferencePageInfo)
                        } else {
                            // On a server error, page 3 goes back to 2 so the next load-more asks
                            // for page 3 again; page 1 is never decremented.
                            if (mPageIndex > 1) mPageIndex--
                            showToast(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // Network failures roll the page back the same way but show no toast.
                        if (mPageIndex > 1) mPageIndex--
                    }
                })
    }
}
