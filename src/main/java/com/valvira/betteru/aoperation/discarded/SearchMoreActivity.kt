/*
 * Shows paged search results for one category, chosen by the "type" and "keyWords" intent extras.
 * searchContent builds a request from the current page index and maps type to a topic code that
 * goes to both the request and the adapter. A page-1 response replaces the list and later pages
 * append to it. Pull-to-refresh resets to page 1 and the adapter's load-more callback moves to the
 * next page, and both are blocked while isLoading is set. The screen also listens on EventBus for
 * player events to show or hide the bottom player bar, registering in onCreate and unregistering
 * in onDestroy.
 */
package com.valvira.betteru.aoperation.discarded

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.SearchNormalAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.view.LoadMoreRecyclerView
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.SearchContentList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.SearchReqeust
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.Subscribe

class SearchMoreActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {
    private lateinit var mAdapter: SearchNormalAdapter
    /**
     * One-based page number sent with each request. Refresh resets it to 1, and load-more
     * increments it before the request goes out.
     */
    private var mPageIndex = 1
    /**
     * True from the moment a request is sent until onResponseBegin runs. It stops refresh and
     * load-more from starting overlapping requests.
     */
    private var isLoading = false

    /**
     * Holds the intent's category code, "1" to "5". It stays "" only until onCreate reads the
     * extra.
     */
    private var type = ""
    private var keyWords = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_more)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Registration lets the @Subscribe methods below receive player events, and it is paired
        // with the unregister call in onDestroy.
        EventBusUtils.registerIfNeeded(this)
        updatePlayBar()
        findViewById<BGARefreshLayout>(R.id.refresh_layout).setDelegate(this)
        initRefreshLayout(findViewById(R.id.refresh_layout))
        initBackButton()
        // The launching intent must carry both extras. A missing extra returns null, which cannot
        // be stored in these non-null properties.
        type = intent.getStringExtra("type")
        this.keyWords = intent.getStringExtra("keyWords")
        // Only types 1 to 3 set a title. Types 4 and 5 are still mapped in searchContent but keep
        // the default title.
        if ("1" == type) {
            setTitleText("专栏")
        } else if ("2" == type) {
            setTitleText("视频")
        } else if ("3" == type) {
            setTitleText("FM")
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).layoutManager = layoutManager
        mAdapter = SearchNormalAdapter(this)
        findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).adapter = mAdapter
        mAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            // Skipped while a request is in flight. Otherwise the page is incremented, so after
            // page 1 a scroll to the end asks for page 2.
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    searchContent()
                }
            }
        })
        searchContent()
    }

    /**
     * 加载搜索结果
     */
    private fun searchContent() {
        val request = SearchReqeust(this)
        request.keyWords = this.keyWords
        // The request type is always "1", and the category goes in topicType instead. A type
        // outside "1" to "5" leaves topicType unset.
        request.type = "1"
        //查询分类  01 专栏    08  视频    03  FM
        if ("1" == type) {
            request.topicType = "01"
            mAdapter.setTopicType("01")
        } else if ("2" == type) {
            request.topicType = "08"
            mAdapter.setTopicType("08")
        } else if ("3" == type) {
            request.topicType = "03"
            mAdapter.setTopicType("03")
        } else if ("4" == type) {
            request.topicType = "04"
            mAdapter.setTopicType("04")
        } else if ("5" == type) {
            request.topicType = "05"
            mAdapter.setTopicType("05")
        }
        request.page = mPageIndex
        request.pageSize = 10
        // Set before sending so a refresh or load-more triggered meanwhile is ignored until
        // onResponseBegin clears it.
        isLoading = true
        val observable = ApiService.searchContent(request)
        observable.applySchedulers().subscribe(object : DialogObserver<SearchContentList>(this) {
            // Clears the in-flight flag and stops the refresh spinner before onSuccess handles the
            // body, so a later refresh or load-more can start.
            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                findViewById<BGARefreshLayout>(R.id.refresh_layout).endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<SearchContentList>) {
                if (response.isSuccess) {
                    if (response.appdata.topicTypes.size > 0) {
                        // Only the first entry of topicTypes is read.
                        var content = response.appdata.topicTypes[0].contentList
                        if (content != null) {
                            // Page 1 replaces the list and later pages append to it.
                            if (mPageIndex == 1) {
                                mAdapter.clear()
                            }
                            // A full page of 10, matching pageSize, keeps load-more visible. A
                            // short page such as 7 items hides it, which ends paging.
                            if (content.size == 10) {
                                mAdapter.setShowLoadMore(true)
                            } else {
                                mAdapter.setShowLoadMore(false)
                            }
                            mAdapter.addAll(content)
                        } else {
                            // A null content list switches the adapter to the empty state, just as
                            // an empty topicTypes list does below.
                            mAdapter.setEmptyText("暂无您搜索的内容")
                            mAdapter.setEmptyImageRes(R.drawable.bg_content_empty)
                            mAdapter.setShowEmpty(true)
                        }
                    } else {
                        mAdapter.setEmptyText("暂无您搜索的内容")
                        mAdapter.setEmptyImageRes(R.drawable.bg_content_empty)
                        mAdapter.setShowEmpty(true)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with the playlist title, track title and picture. Status 2 hides
        // it and saves the closed flag with setPlayBarClose(true). Any other status only hides it.
        if (event.status == 0) {
            findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE
            setVoiceInfo(event.playList.titleMain, event.curSong.titleShort)
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            val spUtils = UserDataCache.getInstance(this)
            spUtils.setPlayBarClose(true)
            findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the pause icon is shown. When stopped,
        // close comes back and the play icon is shown.
        if (event.isplay) {//播放
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_pause)
        } else {//停止播放
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    /**
     * Returning false tells the refresh layout not to enter its own loading-more state, because
     * paging comes from the adapter's listener.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        // Ignored while a request is in flight. Otherwise the page goes back to 1, so a successful
        // response clears and refills the list.
        if (!isLoading) {
            mPageIndex = 1
            searchContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the onPageEnd call in onPause so the analytics SDK pairs them.
        MobclickAgent.onPageStart("搜索结果更多")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("搜索结果更多")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in onCreate so the destroyed activity no longer receives
        // player events.
        EventBusUtils.unregisterIfNeeded(this)
    }
}
