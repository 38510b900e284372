/*
 * Shows a paged, pull-to-refresh list of topic content, and puts the user's latest mood on top
 * when the classifyId argument is empty. onActivityCreated wires up the refresh layout, the
 * adapter and the load-more listener, then starts the first load. In mood mode queryMoodData runs
 * first and then calls getFilterData; otherwise getFilterData runs directly. The fields isLoading,
 * dtLastTime and pageIndex are shared by every load path. Pull-to-refresh and refresh() reset the
 * paging cursor before reloading, and scrolling posts up or down events for another part of the
 * screen.
 */
package com.valvira.betteru.aoperation.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.DynamicContentAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.MoodMineInfoList
import com.valvira.betteru.model.domain.TopicBean
import com.valvira.betteru.model.event.DynamicScrollEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.fragment_dynamic_content.*

class DynamicContentFragment : BaseFragment(), BGARefreshLayout.BGARefreshLayoutDelegate {

    private var adapter: DynamicContentAdapter? = null

    // Set true when a request starts and cleared in onResponseBegin; load-more, pull-to-refresh
    // and refresh() do nothing while it is true, so requests never overlap.
    private var isLoading = false
    // Paging cursor sent with each topic request: empty for the first page, then the dtEnable
    // value of the last item received.
    private var dtLastTime = ""
    // Taken from the fragment arguments; the empty string selects mood mode, with a mood header
    // above the topics.
    private var classifyId = ""
    // 1 marks the first page, which decides when the adapter is cleared; load-more increments it
    // and a refresh resets it.
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsUtils.trackScreen(activity, "动态内容", "com.valvira.betteru.fragment.DynamicContentFragment")
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v =
            inflater.inflate(R.layout.fragment_dynamic_content, container, false)
        return v
    }




    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        // Throws if the fragment was built without arguments; newInstance always sets them.
        classifyId = arguments!!.getString("classifyId")
        val layoutManager = LinearLayoutManager(activity)
        recyclerview_list.layoutManager = layoutManager
        adapter = DynamicContentAdapter(activity)
        recyclerview_list.adapter = adapter
        //加载更多
        adapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {

            // In mood mode this also calls getFilterData with the empty classifyId, so the next
            // topic page loads without asking for the mood again.
            override fun onLoadMore() {
                if (!isLoading) {
                    // 加载更多话题数据
                    pageIndex = pageIndex + 1
                    getFilterData(classifyId)
                }
            }
        })


        //加载数据
        if ("" == classifyId) {
            // queryMoodData requests the topics itself once the mood response arrives.
            queryMoodData("1")
        } else {
            getFilterData(classifyId)
        }

        recyclerview_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mUserInfoCache = UserDataCache.getInstance(activity)

                // Events are posted only while the play bar is not marked closed. Positive dy
                // posts "up"; zero or negative dy posts "down".
                if (!mUserInfoCache.getPlayBarClose()) {
                    if (dy > 0) {
                        EventBusUtils.postEvent(DynamicScrollEvent("up"))
                    } else {
                        EventBusUtils.postEvent(DynamicScrollEvent("down"))
                    }
                }
            }
        })
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
         // Returning false turns down the layout's own load-more, because paging is driven by the
         // adapter's listener instead.
         return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            // Clearing the cursor and the page makes the next response replace the list instead of
            // appending to it.
            dtLastTime = ""
            pageIndex = 1
            //更新心情
            if ("" == classifyId) {
                queryMoodData("1")
            } else {
                getFilterData(classifyId)
            }
        }
    }

    fun refresh(){
        // The view may be null when refresh() is called while no view exists, so scrolling is
        // skipped then.
        if (recyclerview_list!=null){
            recyclerview_list.scrollToPosition(0)
        }
        if (!isLoading) {
            dtLastTime = ""
            pageIndex = 1
            //更新心情
            if ("" == classifyId) {
                queryMoodData("1")
            } else {
                getFilterData(classifyId)
            }
        }
    }

    //获取话题列表
    private fun getFilterData(classifyId: String) {
        isLoading = true
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = FilterQueryRequest(activity)
        request.topicType = "01,03,08"
        if ("" != classifyId) {
            request.classifyId = classifyId
        }
        // The page size of 10 pairs with the size == 10 check below, which decides whether more
        // pages may exist.
        request.pageSize = 10
        request.dtLastTime = dtLastTime
        if (user.has_login) {
            //登录状态
            request.userId = user.userId
            request.token = user.token
        }
        request.queryType = "1"
        val observable = ApiService.filterQuery(request)
        observable.applySchedulers()
            .subscribe(object : DialogObserver<FilterQueryList>(activity, this) {

                override fun onResponseBegin() {
                    super.onResponseBegin()
                    // Clearing the flag here lets the next load start once a response begins.
                    isLoading = false
                    refresh_layout.endRefreshing()
                }

                override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                    if (response.isSuccess()) {
                        // In mood mode queryMoodData has already cleared the list and added the
                        // header, so clearing here would remove the mood row.
                        if ("" != classifyId && pageIndex == 1) {
                            adapter!!.clear()
                        }
                        val filterQueryContentInfoList = response.appdata.contentList
                        //处理数据
                        if (filterQueryContentInfoList.size > 0) {
                            val filterQueryContentInfo =
                                filterQueryContentInfoList.last()
                            // For example, if the last of 10 items has dtEnable T, the next
                            // load-more asks for items after T.
                            dtLastTime = filterQueryContentInfo.dtEnable.toString()
                        }
                        // A full page such as 10 items keeps load-more visible, while 7 hides it.
                        // A last page of exactly 10 shows it once more, and that next call returns
                        // 0 items.
                        if (filterQueryContentInfoList.size == 10) {
                            adapter!!.setShowLoadMore(true)
                        } else {
                            adapter!!.setShowLoadMore(false)
                        }
                        adapter!!.addAll(filterQueryContentInfoList)
                    } else {
                        showToast(response.msg)
                    }
                }
            })
    }

    private fun queryMoodData(moodType: String) {
        isLoading = true
        val user = UserSessionUtils.getCurrentUser(activity)
        val moodRequest =
            com.valvira.betteru.net.model.request.MoodCustomRequest(activity)
        moodRequest.moodType = moodType
        // Only the single latest mood is needed for the header.
        moodRequest.pageSize = 1
        if (user.has_login) {
            moodRequest.userId = user.userId
            moodRequest.token = user.token
        }
        val response = ApiService.queryMoodList(moodRequest)
        response.applySchedulers()
            .subscribe(object : DialogObserver<MoodMineInfoList>(activity, this) {
                override fun onResponseBegin() {
                    super.onResponseBegin()
                    isLoading = false
                    refresh_layout.endRefreshing()
                }

                override fun onSuccess(response: BaseResponse<MoodMineInfoList>) {
                    // pageIndex is 1 on the first load and after every refresh, so the old list
                    // goes before the new header is added.
                    if (pageIndex == 1) {
                        adapter!!.clear()
                    }
                    if (response.isSuccess() && "1" == moodType) {
                        val moodList = response.appdata.moodList
                        if (moodList.size > 0) {
                            val moodMineInfo = moodList.get(0)
                            // An empty TopicBean takes up the header position; the mood itself
                            // reaches the adapter through setMood.
                            adapter!!.add(TopicBean())
                            adapter!!.setMood(moodMineInfo)
                        }
                    }
                    // Topics load even when the mood response is not successful, so the list still
                    // fills.
                    getFilterData(classifyId)
                }

                override fun onFailure(e: Throwable) {
                    // On failure the chain stops here, so no topics load until the next refresh.
                    showToastRes(NetworkUtils.getErrorHintRes(e))
                }
            })
    }

    companion object {
        /**
         * Pass an empty classifyId to get mood mode, or a category id to get a filtered topic list
         * without a header.
         */
        fun newInstance(classifyId: String): DynamicContentFragment {
            val fragment = DynamicContentFragment()
            val args = Bundle()
            args.putString("classifyId", classifyId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
