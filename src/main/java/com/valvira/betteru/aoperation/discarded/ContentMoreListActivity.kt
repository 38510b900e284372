/*
 * Shows a paged list of content items filtered by the topic type and classification passed in the
 * launching intent, with pull-to-refresh and adapter-driven load-more. Both paths go through
 * getContentData, which queries 10 items at a time using the dtLastTime cursor. The response
 * decides whether the adapter is cleared (first page), whether the load-more footer stays, and
 * what the next cursor is. isLoading blocks overlapping requests from refresh and load-more.
 * EventBus events and scroll direction control the visibility and icons of the bottom player bar.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ContentNormalAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse

import kotlinx.android.synthetic.main.activity_content_more.*

import org.greenrobot.eventbus.Subscribe

class ContentMoreListActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {

    private lateinit var mAdapter: ContentNormalAdapter

    /**
     * Set before each query and cleared when the response begins; refresh and load-more both do
     * nothing while it is true, so they never start a second query in parallel.
     */
    private var isLoading: Boolean = false

    private var topicType: String = ""
    private var classifyId: String = ""
    private var titleText: String? = null
    /**
     * Paging cursor: the dtEnable of the last item received, sent with the next query; it is empty
     * on first load and after a refresh.
     */
    private var dtLastTime: String = ""

    /**
     * Only compared with 1, to decide whether the adapter is cleared; load-more increments it and
     * refresh resets it.
     */
    private var mPageIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_more)
        setTransparentStatusBar()
        EventBusUtils.registerIfNeeded(this)

        updatePlayBar()

        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        initBackButton()

        // topicType and classifyId must be present as extras, since they go into non-null
        // properties; classifyName may be absent.
        topicType = intent.getStringExtra("topicType")
        classifyId = intent.getStringExtra("classifyId")
        titleText = intent.getStringExtra("classifyName")


        // classifyName wins when present; otherwise the topicType code picks a fixed title, and
        // any unlisted code leaves the title as it is.
        if (titleText != null) {
            setTitleText(titleText!!)
        } else {
            if ("01" == topicType) {
                setTitleText("专栏")

            } else if ("08" == topicType) {
                setTitleText("视频")

            } else if ("03" == topicType) {
                setTitleText("FM")

            } else if ("04" == topicType) {
                setTitleText("测试")

            }
        }



        recyclerview_list.layoutManager = LinearLayoutManager(this)

        mAdapter = ContentNormalAdapter(this)
        recyclerview_list.adapter = mAdapter

        // Loads the next page using the current dtLastTime; it is ignored while a query is still
        // pending.
        mAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    getContentData()
                }
            }
        })

        //第一次绑定时自动刷新列表
        getContentData()


        recyclerview_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Hides the bar while scrolling down (dy > 0) and shows it on upward or zero movement;
            // once the user has closed the bar this is skipped, so it stays hidden.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val userDataCache = UserDataCache.getInstance(this@ContentMoreListActivity)
                if (!userDataCache.playBarClose) {
                    if (dy > 0) {
                        player_bar.visibility = View.GONE
                    } else {
                        player_bar.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        com.umeng.analytics.MobclickAgent.onPageStart("内容浏览")
        com.umeng.analytics.MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        com.umeng.analytics.MobclickAgent.onPageEnd("内容浏览")
        com.umeng.analytics.MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with playlist and song info; 2 stores the user's close in
        // UserDataCache, which the scroll listener honours, then hides it; any other status hides
        // it without storing anything.
        if (event.status == 0) {
            player_bar.visibility = View.VISIBLE
            setVoiceInfo(event.playList.titleMain, event.curSong.titleShort)
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            val userDataCache = UserDataCache.getInstance(this)
            userDataCache.playBarClose = true
            player_bar.visibility = View.GONE
        } else {
            player_bar.visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the pause icon shown; when paused, close
        // is offered and the play icon shown.
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    /**
     * Returning false leaves the layout's own load-more unused; paging runs through the adapter's
     * listener instead.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            // Resetting the cursor and page makes the response replace the list rather than append
            // to it.
            dtLastTime = ""
            mPageIndex = 1
            getContentData()
        }
    }

    private fun getContentData() {

        isLoading = true
        val reqeust = FilterQueryRequest(this@ContentMoreListActivity)
        reqeust.topicType = topicType
        reqeust.pageSize = 10
        reqeust.classifyId = classifyId
        reqeust.dtLastTime = dtLastTime
        val request = ApiService.filterQuery(reqeust)
        request.applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(this) {
            // Runs before the success or failure handling, so a failed query still clears
            // isLoading and stops the refresh animation, and later loads are not blocked.
            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {
                    val list = response.appdata.contentList;

                    if (list.size > 0) {
                        // An empty page keeps the previous cursor.
                        dtLastTime = list.last().dtEnable.toString()
                    }

                    //第一页，需要清除之前的数据
                    if (mPageIndex == 1) {
                        mAdapter.clear()
                    }

                    // A full page of 10 means more may follow, while 7 items hide the footer; if
                    // the last page has exactly 10 items, the footer shows once more, and the
                    // next, empty page hides it.
                    if (list.size == 10) {
                        mAdapter.setShowLoadMore(true) // 这里设置加载是否显示
                    } else {
                        mAdapter.setShowLoadMore(false) // 这里设置加载是否显示
                    }
                    mAdapter.addAll(list)
                } else {
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })
    }
}
