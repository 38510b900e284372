/*
 * Shows a paged, pull-to-refresh list of videos whose rows can play inline, and moves the playing
 * video view between its list row and a full-screen container when the orientation changes.
 * Content is fetched in pages of ten for topic type "08", using the last item's dtEnable as the
 * cursor for the next page; an isLoading flag makes refresh and load-more skip starting a request
 * while one is pending. Playback is coordinated with the adapter across onPause, onResume and the
 * VideoListBackEvent subscriber through the isToDetail flag. Full screen starts when the adapter
 * calls onFullScreen, which requests an orientation; the resulting configuration change then moves
 * the video view and swaps its media controller.
 */
package com.valvira.betteru.aoperation.content.vedio

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.content.ContentFilterActivity
import com.valvira.betteru.aoperation.discarded.SearchMoreActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.VedioMainAdapter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.LoadMoreRecyclerView
import com.valvira.betteru.custom.view.vedio.MediaController
import com.valvira.betteru.custom.view.vedio.PlayConfigView
import com.valvira.betteru.custom.view.vedio.VideoGestureListener
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.VideoCollectUpdateEvent
import com.valvira.betteru.model.event.VideoListBackEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.pili.pldroid.player.widget.PLVideoTextureView

import org.greenrobot.eventbus.Subscribe

class VedioMainActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener, BGARefreshLayout.BGARefreshLayoutDelegate, VedioMainAdapter.FullScreenListener {
    /**
     * True from the start of getContentData until the response begins arriving; load-more and
     * refresh check it before starting another request.
     */
    private var isLoading :Boolean = false
    /**
     * Records whether a video was playing when the activity paused, so that either onResume or a
     * VideoListBackEvent can continue it; each of them clears the flag after using it.
     */
    private var isToDetail: Boolean = false
    /**
     * The list row the video view was taken out of on entering landscape, so onPortraitChanged can
     * put it back there.
     */
    private var mCurViewHolder: ViewGroup? = null
    /**
     * The video view that the adapter last handed over for full screen.
     */
    private var mCurVideoView: PLVideoTextureView? = null
    /**
     * The row's own controller, saved so it can be reattached when returning to portrait,
     * replacing the full-screen controller.
     */
    private var mPortraitMC: com.valvira.betteru.custom.view.vedio.MediaController? = null
    private lateinit var mAdapter: VedioMainAdapter
    private var mNeedRestart: Boolean = false
    private var mGestureDetector: GestureDetector? = null
    /**
     * Only decides whether a successful response replaces the list (1) or appends to it; the
     * request itself pages by dtLastTime.
     */
    private var mPageIndex = 1
    /**
     * Cursor sent with each request; set to the dtEnable of the last item received.
     */
    private var dtLastTime = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vedio_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Registration must happen before any subscriber events can arrive; it is undone in
        // onDestroy.
        EventBusUtils.registerIfNeeded(this@VedioMainActivity)
        var event = PlayStatusEvent()
        event.status=2
        EventBusUtils.postEvent(event)
        findViewById<TextView>(R.id.tv_topic_name).text= "视频"
        setListener()
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).layoutManager = linearLayoutManager
        mAdapter = VedioMainAdapter(this)
        mAdapter.setOnItemClickListener(this@VedioMainActivity)
        findViewById<LoadMoreRecyclerView>(R.id.recyclerview_list).adapter = mAdapter
        // Load-more bumps the page index before fetching, so the response is appended rather than
        // replacing the list.
        mAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
            override fun onLoadMore() {
                if (!isLoading){
                    mPageIndex++
                    getContentData()
                }
            }
        })
        getContentData()
    }

    /**
     * Reacts to the orientation that onFullScreen or the back handling requested, moving the video
     * view between the list and the full-screen group.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortraitChanged()
        } else {
            onLandscapeChanged()
        }
    }

    /**
     * Unless the adapter reports background playback, a playing video is paused so it can be
     * resumed later, and anything else is stopped outright.
     */
    override fun onPause() {
        super.onPause()
        if (mAdapter != null && !mAdapter.isBackstagePlaying) {
            isToDetail = mAdapter.isPlaying
            if (isToDetail) {
                mAdapter.pausePlayback()
            } else
                mAdapter.stopPlayback()
        }
        com.umeng.analytics.MobclickAgent.onPageEnd("视频首页")
        com.umeng.analytics.MobclickAgent.onPause(this)
    }

    /**
     * Resumes the video paused in onPause, then clears the flag so a later VideoListBackEvent does
     * not restart it as well.
     */
    override fun onResume() {
        super.onResume()
        if (mAdapter != null){
            if (isToDetail){
                mAdapter.resumePlayback()
                isToDetail = false
            }
        }
        com.umeng.analytics.MobclickAgent.onPageStart("视频首页")
        com.umeng.analytics.MobclickAgent.onResume(this@VedioMainActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        if (mAdapter != null) {
            mAdapter.stopPlayback()
        }
    }

    /**
     * Continues the paused video from the position carried by the event, but only while isToDetail
     * is still set, that is, if onResume has not already resumed it.
     */
    @Subscribe
    fun seekTOPlay(event: VideoListBackEvent) {
        if (mAdapter != null && isToDetail){
                mAdapter.playFrom(event.duration)
                isToDetail = false
        }
    }

    /**
     * Passes a collect-state change for a list position on to the adapter.
     */
    @Subscribe
    fun updateCollect(event: VideoCollectUpdateEvent){
        if (mAdapter != null){
            mAdapter.updateCollectState(event.position,event.status)
        }
    }

    /**
     * Wires up the refresh layout, buttons, full-screen controls and the search box; the
     * full-screen group starts hidden, and onBackPressed and onFullScreen test its visibility to
     * tell which mode is active.
     */
    private fun setListener(){
        findViewById<BGARefreshLayout>(R.id.refresh_layout).setDelegate(this@VedioMainActivity)
        initRefreshLayout( findViewById<BGARefreshLayout>(R.id.refresh_layout))

        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(this)
        findViewById<ImageButton>(R.id.more_image_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.back_image_btn).setOnClickListener(this)

        findViewById<FrameLayout>(R.id.full_screen_group).setVisibility(View.GONE)
        // Touches on the full-screen controller are fed to this detector from onTouch.
        mGestureDetector = GestureDetector(VideoGestureListener(this@VedioMainActivity))
        findViewById<com.valvira.betteru.custom.view.vedio.MediaController>(R.id.media_controller_full).setFullStatus(true)
        findViewById<com.valvira.betteru.custom.view.vedio.MediaController>(R.id.media_controller_full).setOnTouchListener(this)
        findViewById<PlayConfigView>(R.id.play_config_view).setOnTouchListener(this)
        // Handles the keyboard search action by opening the search screen with type "2" and the
        // typed keywords.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keywords = findViewById<EditText>(R.id.et_search).text.toString()
                    if ("" == keywords) {
                        showToast("请输入搜索内容！")
                    } else {
                        // Only spaces are stripped here, so for example "   " is rejected with the
                        // same toast as empty input.
                        if (keywords.replace(" ", "").isNullOrEmpty()) {
                            showToast("请输入搜索内容！")
                        } else {
                            val intent = Intent(this@VedioMainActivity, SearchMoreActivity::class.java)
                            intent.putExtra("type", "2")
                            intent.putExtra("keyWords", keywords)
                            startActivity(intent)
                        }
                    }
                    // The search action is reported as handled whether or not a search was
                    // started; other actions fall through to default handling.
                    return true
                }
                return false
            }

        })

    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.iv_title_back ->{
                onBackPressed()
            }

            // Opens the filter screen for topic type "08", the same topic type this screen
            // requests.
            R.id.tv_filter ->{
                val intent = Intent(this@VedioMainActivity,ContentFilterActivity::class.java)
                intent.putExtra("topicType","08")
                startActivity(intent)
            }

            // Leaving full screen only requests portrait; the layout is restored afterwards in
            // onPortraitChanged.
            R.id.back_image_btn->{//全屏之后的返回事件
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            R.id.more_image_btn->{//全屏时的展开事件
                findViewById<com.valvira.betteru.custom.view.vedio.MediaController>(R.id.media_controller_full).hide()
                findViewById<PlayConfigView>(R.id.play_config_view).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * While the full-screen group is visible, back returns to portrait instead of closing the
     * activity.
     */
    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.full_screen_group).visibility == View.VISIBLE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            finish()
        }
    }

    /**
     * Called by the adapter with a row's video view and controller; it saves them, binds the
     * config panel to the video, and toggles orientation based on whether full screen is currently
     * showing.
     */
    override fun onFullScreen(videoView: PLVideoTextureView?, mediaController: com.valvira.betteru.custom.view.vedio.MediaController?) {
        if (videoView == null) {
            Log.i("TTTT", "^^^^^^^^^^null^^^^^^^^^^")
        } else {
            mCurVideoView = videoView
            mPortraitMC = mediaController
            findViewById<PlayConfigView>(R.id.play_config_view).setVideoView(mCurVideoView!!)

            if (findViewById<FrameLayout>(R.id.full_screen_group).visibility != View.VISIBLE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            Log.i("TTTT", "^^^^^^^^^^suc^^^^^^^^^^")
        }
    }

    /**
     * Returning false means the refresh layout does not run its own load-more; paging comes from
     * the adapter's load-more listener.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    /**
     * Pull-to-refresh clears the cursor and resets to page 1, so the successful response replaces
     * the whole list.
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            dtLastTime = ""
            mPageIndex = 1
            getContentData()
        }

    }

    /**
     * Requests one page of ten items; user id and token are added only for a logged-in user.
     */
    private fun getContentData(){
        isLoading = true
        val user = UserSessionUtils.getCurrentUser(this@VedioMainActivity)
        val reqeust = FilterQueryRequest(this)
        reqeust.topicType ="08"
        reqeust.pageSize =10
        reqeust.dtLastTime = dtLastTime

        if (user.has_login){
            reqeust.userId = user.userId
            reqeust.token = user.token
        }
        ApiService.filterQuery(reqeust).applySchedulers().subscribe(object :DialogObserver<FilterQueryList>(this@VedioMainActivity){
            // Runs as the response begins, before success or failure handling, so the loading flag
            // and refresh spinner are reset on either outcome.
            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                findViewById<BGARefreshLayout>(R.id.refresh_layout).endRefreshing()
            }

            override fun onSuccess(t: BaseResponse<FilterQueryList>) {
                if (t.isSuccess){
                    // Page 1 clears the existing items before the new ones are added.
                    if (mPageIndex==1){
                        this@VedioMainActivity.mAdapter!!.clear()
                    }
                    // An empty page leaves the cursor unchanged.
                    if (t.appdata.contentList.size>0){
                        dtLastTime = t.appdata.contentList.last().dtEnable.toString()
                    }
                    // A full page of 10 suggests more may follow and shows load-more; for example
                    // 7 items hide it. Exactly 10 remaining items still show it once, and the
                    // following empty page then hides it.
                    if (t.appdata.contentList.size == 10){
                        this@VedioMainActivity.mAdapter!!.setShowLoadMore(true)
                    }else{
                        this@VedioMainActivity.mAdapter!!.setShowLoadMore(false)
                    }
                    this@VedioMainActivity.mAdapter!!.addAll(t.appdata.contentList)
                }else{
                    showToast(t.msg)
                }
            }

            // Shows a network error message chosen from the exception.
            override fun onFailure(e: Throwable) {
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })

    }


    /**
     * Reverses onLandscapeChanged: empties and hides the full-screen group, shows the list again,
     * and gives the video back its row and portrait controller.
     */
    private fun onPortraitChanged() {
        if (mCurVideoView != null) {
            findViewById<FrameLayout>(R.id.full_screen_group).setVisibility(View.GONE)
            findViewById<FrameLayout>(R.id.full_screen_group).removeAllViews()
            findViewById<CoordinatorLayout>(R.id.layout_content).setVisibility(View.VISIBLE)
            mCurVideoView!!.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT)
            // Index -1 appends the video view as the last child of the saved row.
            mCurViewHolder!!.addView(mCurVideoView, -1)
            mCurVideoView!!.setMediaController(mPortraitMC)
            mPortraitMC!!.setAnchorView(mCurVideoView)
        }
    }

    /**
     * Takes the video view out of its row, remembers that row, hides the list and shows the video
     * filling the centered full-screen group with the full-screen controller.
     */
    private fun onLandscapeChanged() {
        if (mCurVideoView != null) {
            var parent = mCurVideoView!!.parent as ViewGroup
            // This clears every child of the row, not just the video view.
            parent.removeAllViews()
            findViewById<CoordinatorLayout>(R.id.layout_content).setVisibility(View.GONE)
            mCurViewHolder = parent
            var lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.CENTER
            findViewById<FrameLayout>(R.id.full_screen_group).addView(mCurVideoView, lp)
            findViewById<FrameLayout>(R.id.full_screen_group).setVisibility(View.VISIBLE)
            mCurVideoView!!.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT)
            mCurVideoView!!.setMediaController(findViewById<com.valvira.betteru.custom.view.vedio.MediaController>(R.id.media_controller_full))
            // When the full-screen controller appears, the config panel opened through
            // more_image_btn is hidden so the two do not show at once.
            findViewById<com.valvira.betteru.custom.view.vedio.MediaController>(R.id.media_controller_full).setOnShownListener(object : com.valvira.betteru.custom.view.vedio.MediaController.OnShownListener {
                override fun onShown() {
                    if (findViewById<PlayConfigView>(R.id.play_config_view).getVisibility() == View.VISIBLE) {
                        findViewById<PlayConfigView>(R.id.play_config_view).setVisibility(View.GONE)
                    }
                }
            })
        }
    }

    /**
     * Feeds the full-screen controller's touches to the gesture detector and returns false so the
     * controller still handles them; touches on the config panel are all marked as handled.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when(view.id){
            R.id.media_controller_full -> mGestureDetector!!.onTouchEvent(motionEvent)

            R.id.play_config_view ->{
                return true
            }
        }
        return false
    }
}
