/*
 * Shows a pull-to-refresh list of courses filtered by the topicType and classifyId intent extras,
 * fetched from ApiService.filterQuery in pages of 10. Paging is cursor based: each response stores
 * its last item's dtEnable in dtLastTime, which the next request sends, while pageIndex only
 * decides whether a response replaces or extends the list. The loading flag stops pull-to-refresh
 * and the adapter's load-more callback from starting a request while one is pending. It also
 * subscribes to EventBus player events to drive the bottom player bar, which scrolling hides or
 * shows unless the user has closed it.
 */
package com.valvira.betteru.aoperation.content.course

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.CourseMoreAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.ObservableRequest
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_course_more.*

import org.greenrobot.eventbus.Subscribe

/**
 * 课程更多列表
 */
class CourseMoreListActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {

    private var topicType: String = ""
    /**
     * An empty value asks the server for the first page; refresh resets it to empty.
     */
    private var dtLastTime = ""//列表中上一次的dtEnable
    /**
     * Never sent to the server; it only equals 1 for the first page, which clears the adapter
     * before adding.
     */
    private var pageIndex = 1

    private lateinit var courseAdapter: CourseMoreAdapter

    /**
     * Set true just before a request is sent and false when its response begins, so refresh and
     * load-more are ignored in between.
     */
    private var loading: Boolean = false
    private var classifyId = ""
    private var className: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_more)
        setTransparentStatusBar()
        // Paired with unregisterIfNeeded in onDestroy so the @Subscribe handlers stop receiving
        // events once the activity is gone.
        EventBusUtils.registerIfNeeded(this)

        updatePlayBar();
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        initBackButton()
        // The caller must supply topicType and classifyId, since they are stored in non-null
        // Strings; classifyName is optional and falls back to the generic title.
        topicType = intent.getStringExtra("topicType")
        classifyId = intent.getStringExtra("classifyId")
        className = intent.getStringExtra("classifyName")
        if (className != null) {
            setTitleText(className!!)
        } else {
            setTitleText("课程")
        }


        val layoutManager = LinearLayoutManager(this)
        recyclerview_list.layoutManager = layoutManager
        courseAdapter = CourseMoreAdapter(this)
        recyclerview_list.adapter = courseAdapter
        courseAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                val position = viewHolder.adapterPosition
                // adapterPosition is NO_POSITION while the item is being laid out or removed, and
                // such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    val item = courseAdapter.getItem(position)
                    LoginGate.openCourseDetail(this@CourseMoreListActivity, item.topicId)
                }
            }
        })
        courseAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                // Bumping pageIndex past 1 makes the next successful response append to the list
                // instead of clearing it.
                if (!loading) {
                    pageIndex++
                    getContentData()
                }
            }
        })
        getContentData()

        recyclerview_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val dataCache = UserDataCache.getInstance(this@CourseMoreListActivity)
                // Once the user has closed the bar, scrolling no longer shows it again.
                if( dataCache.getPlayBarClose() ) return;

                // Positive dy means the list moved toward later items, which hides the bar;
                // scrolling back or a zero delta shows it.
                if (dy > 0) {
                    player_bar.visibility = View.GONE
                } else {
                    player_bar.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("内容浏览")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("内容浏览")
        MobclickAgent.onPause(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        /**
         * 改变bar状态，0为显示，2为关闭，其余不显示
         */
        if (event.status == 0) {
            player_bar.visibility = View.VISIBLE
            setVoiceInfo(event.playList.titleMain, event.curSong.titleShort)
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            val dataCache = UserDataCache.getInstance(this)
            dataCache.setPlayBarClose(true)
            player_bar.visibility = View.GONE
        } else {
            player_bar.visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the pause icon is shown; when paused,
        // close becomes available and the play icon returns.
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    /**
     * Returns false so the refresh layout does not enter its own load-more state; further pages
     * come only from the adapter's load-more listener.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        // Resetting both the cursor and pageIndex makes the response replace the whole list; a
        // refresh during a pending request is ignored.
        if (!loading) {
            dtLastTime = ""
            pageIndex = 1
            getContentData()
        }
    }

    private fun getContentData() {
        var request: FilterQueryRequest = FilterQueryRequest(this)
        request.topicType = topicType
        // Must stay equal to the 10 checked in onSuccess, which uses a full page to decide whether
        // more pages may exist.
        request.pageSize = 10
        request.classifyId = classifyId
        request.dtLastTime = dtLastTime
        loading = true
        val observable: ObservableRequest<BaseResponse<FilterQueryList>> = ApiService.filterQuery(request)
        observable.applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(this) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                // Cleared at the start of response handling, before onSuccess or onFailure run, so
                // a new request can be made even if this one fails.
                loading = false
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {
                    var nextList = response.appdata.contentList
                    if (nextList.size > 0) {
                        // For example, if the last item's dtEnable is 42, the next request sends
                        // dtLastTime "42"; an empty page leaves the cursor unchanged.
                        dtLastTime = nextList.last().dtEnable.toString()
                    }
                    if (pageIndex == 1) {
                        courseAdapter.clear()
                    }
                    // A full page of 10 keeps the load-more footer because more may follow; 7
                    // items hide it. If the total is a multiple of 10, one more request returns 0
                    // items and then hides it.
                    if (nextList.size == 10) {
                        courseAdapter.setShowLoadMore(true)
                    } else {
                        courseAdapter.setShowLoadMore(false)
                    }
                    courseAdapter.addAll(nextList)
                } else {
                    // On a server-side failure, only the returned message is shown; the list and
                    // cursor stay as they were.
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })
    }
}
