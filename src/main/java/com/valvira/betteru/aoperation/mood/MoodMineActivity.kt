/*
 * Shows the signed-in user's own mood posts as a paged list under a collapsing header, plus a
 * floating player bar driven by event-bus events. Resuming and pull-to-refresh reset mPageIndex to
 * 1 and call queryMoodData, while the adapter's load-more callback increments it; isLoading keeps
 * these triggers from overlapping. Results go into MoodMineAdapter: page 1 first clears the list
 * and inserts a blank header item, and posts are grouped by day by blanking repeated dates. The
 * header's scroll offset drives the toolbar tint and whether the send button is visible.
 */
package com.valvira.betteru.aoperation.mood

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.MoodMineAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.ImageViewerDialog
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.MoodMineInfo
import com.valvira.betteru.model.domain.MoodMineInfoList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.DeleteMoodRequest
import com.valvira.betteru.net.model.request.MoodMineRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_mood_mine.*
import org.greenrobot.eventbus.Subscribe

class MoodMineActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Created in initView, which must run before onCreate dereferences it with !! to attach the
     * load-more listener.
     */
    private var moodAdapter: MoodMineAdapter? = null
    private var moods: List<MoodMineInfo>? = null
    /**
     * Base RGB for the toolbar tint; only its channels are reused, with the alpha computed from
     * the scroll offset.
     */
    private var mMaskColor: Int = 0
    /**
     * Set when a request starts and cleared when its response begins, so refresh and load-more
     * triggers are ignored while a query is in flight.
     */
    private var isLoading: Boolean = false
    /**
     * One-based page number sent with the next query; each request copies it into a local so its
     * callbacks know which page they served.
     */
    private var mPageIndex = 1
    /**
     * Formatted day of the previously processed post, used to blank repeated dates; reset on every
     * successful response.
     */
    private var lastTime = ""
    /**
     * Formats a date such as 5 March as "5th Mar": the quoted th is a literal, and the English
     * locale keeps month abbreviations English on any device.
     */
    val dateFormat = SimpleDateFormat("d'th' MMM", Locale.ENGLISH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_mine)

        // The translucent status flag is only applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Registration lets the two @Subscribe methods receive player events; onDestroy
        // unregisters to match.
        EventBusUtils.registerIfNeeded(this)

        updatePlayBar()

        mMaskColor = resources.getColor(R.color.white)
        initView()
        setListener()
        // Load-more is skipped during a running query, so one fetch can't advance the page twice.
        moodAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    queryMoodData()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the first page, so the list is refetched after returning from
        // MoodSendActivity.
        mPageIndex = 1
        queryMoodData()
        MobclickAgent.onPageStart("我的心情")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("我的心情")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with playlist title, song title and picture; status 2 also
        // records the close in UserDataCache; any other status only hides it.
        if (event.status == 0) {
            player_bar.setVisibility(View.VISIBLE)
            setVoiceInfo(event.playList.titleMain, event.curSong.titleShort)
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            val dataCache = UserDataCache.getInstance(this)
            dataCache.setPlayBarClose(true)
            player_bar.setVisibility(View.GONE)
        } else {
            player_bar.setVisibility(View.GONE)
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the pause icon is shown; when paused, the
        // close button returns with the play icon.
        if (event.isplay) {
            iv_close.setVisibility(View.GONE)
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.setVisibility(View.VISIBLE)
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    // 设置视图
    private fun initView() {
        val info = UserSessionUtils.getCurrentUser(this)
        // The avatar is set only for a logged-in user with a non-empty URL; otherwise the layout's
        // default image stays.
        if (info.has_login) {
            if (info.iconUrl != null && "" != info.iconUrl) {
                this.iv_mood_img.setImageURI(info.iconUrl)
            }
        }
        val manager = LinearLayoutManager(this)
        recyclerview_list.setLayoutManager(manager)
        moodAdapter = MoodMineAdapter(this)
        recyclerview_list.setAdapter(moodAdapter)
        initRefreshLayout(this.refresh_layout)
    }

    // 上拉加载回调
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        // Returning false keeps the refresh layout out of its own load-more state; paging runs
        // through the adapter's listener instead.
        return false;
    }

    // 下拉刷新回调
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        // If a query is already running, no new one starts; its response still calls
        // endRefreshing, which stops the spinner.
        if (!isLoading) {
            mPageIndex = 1;
            queryMoodData()
        }
    }

    // 设置监听回调
    private fun setListener() {
        this.tv_back.setOnClickListener(this)
        this.iv_bar_send.setOnClickListener(this)
        this.iv_mood_img.setOnClickListener(this)
        this.abl_bar.addOnOffsetChangedListener(this)
        this.refresh_layout.setDelegate(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        when (view.id) {
            R.id.tv_back -> this.finish()
            R.id.iv_mood_img -> {
                val info = UserSessionUtils.getCurrentUser(this)
                // The viewer opens only for a non-empty avatar URL, as a one-image list starting
                // at index 0.
                if (info.iconUrl != null && "" != info.iconUrl) {
                    val images = ArrayList<String>()
                    images.add(info.iconUrl!!)
                    val imgDialog = ImageViewerDialog(this)
                    imgDialog.showUrls(images, 0)
                    imgDialog.show()
                }
            }
            R.id.iv_bar_send -> {
                val intent = Intent(this, MoodSendActivity::class.java)
                startActivity(intent)
            }
        }
    }

    // 顶栏滑动回调
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // For example, an offset of 150 gives barAlpha 50 and a toolbar alpha of 100; at 200 or
        // more, barAlpha is clamped to 0, so the toolbar is fully transparent.
        val offset = Math.abs(verticalOffset)
        val maxOffset = appBarLayout.totalScrollRange
        val barAlpha = if (200 - offset < 0) 0 else 200 - offset
        val color = Color.argb(offset / 2, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor))
        val mcolor = Color.argb(offset, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor))
        val icolor = Color.argb(barAlpha * 2, Color.red(mMaskColor), Color.green(mMaskColor), Color.blue(mMaskColor))

        // The send button appears only once the header has scrolled past half its range, and the
        // toolbar tint is only updated in that branch.
        if (offset < maxOffset / 2) {
            this.iv_bar_send.visibility = View.GONE
        } else {
            this.iv_bar_send.visibility = View.VISIBLE
            this.toolbar.setBackgroundColor(icolor)
        }
    }

    /**
     * 查询心情数据
     */
    private fun queryMoodData() {
        isLoading = true
        showLoading()

        val info = UserSessionUtils.getCurrentUser(this)
        val request = MoodMineRequest(this)
        request.userId = info.userId
        request.token = info.token
        val page = mPageIndex
        request.page = page
        // Page size 10 matches the full-page check that decides whether load-more stays visible.
        request.pageSize = 10
        val observable = ApiService.myMoodList(request)

        observable.applySchedulers().subscribe(object : DialogObserver<MoodMineInfoList>(this) {


            // Clears the loading flag and closes both the refresh spinner and the loading dialog,
            // for success and failure alike.
            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                this@MoodMineActivity.refresh_layout.endRefreshing()
                dismissLoading()
            }

            override fun onSuccess(response: BaseResponse<MoodMineInfoList>) {
                if (response.isSuccess) {
                    // Resetting here means the first post of every page always shows its date,
                    // even when the previous page ended on the same day.
                    lastTime = ""

                    val moods = response.appdata.moodList
                    this@MoodMineActivity.refresh_layout.visibility = View.VISIBLE
                    this@MoodMineActivity.layout_empty.visibility = View.GONE
                    // Page 1 replaces the list, and the blank item fills the top row of the
                    // adapter.
                    if (page == 1) {
                        this@MoodMineActivity.moodAdapter!!.clear()
                        this@MoodMineActivity.moodAdapter!!.add(MoodMineInfo())//添加一个空对象显示最上方的项

                        // An empty first page swaps the list for the empty view with today's date
                        // and a send entry.
                        if (moods != null && moods.size == 0) {
                            this@MoodMineActivity.refresh_layout.visibility = View.GONE
                            this@MoodMineActivity.layout_empty.visibility = View.VISIBLE
                            showEmptry()
                        }

                    }

                    // A full page of 10 suggests more may exist, so the load-more footer stays; a
                    // shorter page hides it.
                    if (moods.size == 10) {
                        moodAdapter!!.setShowLoadMore(true)
                    } else {
                        moodAdapter!!.setShowLoadMore(false)
                    }
                    if (moods != null && moods.size > 0) {
                        for (moodinfo in moods) {
                            // Posts from 5, 5 and 6 March get "5th Mar", "" and "6th Mar", so the
                            // adapter shows each day's date once.
                            val date = dateFormat.format(moodinfo.dtCreate)
                            if (lastTime.equals(date)) {
                                moodinfo.dtPublish = ""
                            } else {
                                moodinfo.dtPublish = date
                            }
                            lastTime = date
                        }

                    }
                    moodAdapter!!.addAll(moods)

                } else {
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                // Rolls back only a load-more page that this request advanced and that no later
                // request changed; for example, a failed page 3 with mPageIndex still 3 returns it
                // to 2, so the next load-more retries page 3.
                if (page > 1 && mPageIndex == page) {
                    mPageIndex--
                }
                showToast(NetworkUtils.getErrorHintRes(e))
            }
        })
    }

    // 显示空页面：今日日期和发布心情入口
    private fun showEmptry() {
        // Fills the empty state with today's date and makes the send area open MoodSendActivity.
        this.tv_today.text = MoodMineAdapter.formatDayMonth(Date())
        this.layout_mood_send.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                startActivity(Intent(this@MoodMineActivity, MoodSendActivity::class.java))
            }
        })
    }

    /**
     * 删除我的心情
     */
    private fun deleteMood(moodId: String) {
        // Sends the delete with the session's user id and token; on success it only shows a toast
        // and leaves the list as it is until the next query reloads it.
        val info = UserSessionUtils.getCurrentUser(this)
        val request = DeleteMoodRequest(this)
        request.userId = info.userId
        request.token = info.token
        request.moodId = moodId
        val observable = ApiService.deleteMood(request)
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    showToast("删除成功！")
                }
            }

            override fun onFailure(e: Throwable) {
                showToast(NetworkUtils.getErrorHintRes(e))
            }
        })
    }


}
