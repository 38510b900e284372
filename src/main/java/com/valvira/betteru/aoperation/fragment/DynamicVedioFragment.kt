/*
 * Shows a list of video topics ten at a time and plays them inline through VedioMainAdapter. Each
 * page is requested with a time cursor taken from the last item received. Playback pauses or stops
 * with the fragment lifecycle and reacts to EventBus events that stop, seek, or update collect and
 * star state. Full screen works by requesting an orientation from the activity;
 * onConfigurationChanged then moves the current video view between its list row and
 * full_screen_group and swaps media controllers. A share event opens a share board whose custom
 * buttons copy the link or toggle the collected state through the collect API, while platform
 * buttons share a web link.
 */
package com.valvira.betteru.aoperation.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.VedioMainAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.vedio.MediaController
import com.valvira.betteru.custom.view.vedio.VideoGestureListener
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.TopicBean
import com.valvira.betteru.model.event.DynamicScrollEvent
import com.valvira.betteru.model.event.VedioShareEvent
import com.valvira.betteru.model.event.VideoCollectUpdateEvent
import com.valvira.betteru.model.event.VideoListBackEvent
import com.valvira.betteru.model.event.VideoStarUpdateEvent
import com.valvira.betteru.model.event.VideoStopEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import kotlinx.android.synthetic.main.fragment_dynamic_vedio.*

import org.greenrobot.eventbus.Subscribe

class DynamicVedioFragment : BaseFragment(), View.OnClickListener, VedioMainAdapter.FullScreenListener, View.OnTouchListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private lateinit var mAdapter: VedioMainAdapter
    /**
     * Set when a page request starts and cleared in onResponseBegin; load-more, pull refresh and
     * refresh() all check it so only one page request runs at a time.
     */
    private var isLoading = false
    /**
     * Set in onPause when the adapter was playing. It is consumed by onResume or by a
     * VideoListBackEvent, whichever arrives first, and reset to false afterwards so playback
     * restarts only once.
     */
    private var mNeedRestart: Boolean = false
    private var isToDetail: Boolean = false

    /**
     * Video view that last asked for full screen; the orientation handlers do nothing while it is
     * still null.
     */
    private var mCurVideoView: PLVideoTextureView? = null
    /**
     * Row container the video view was taken out of when going landscape; onPortraitChanged adds
     * the view back into it, so it is only set once a landscape change has run.
     */
    private var mCurViewHolder: ViewGroup? = null
    /**
     * Controller the video is given back when returning to portrait.
     */
    private var mPortraitMC: MediaController? = null
    private var mGestureDetector: GestureDetector? = null
    /**
     * mInfo, collectStatus and sharePosition hold the last share event; the share board listener
     * and collectOrCancel read them later. Per the comment below, collectStatus "1" means
     * collected and "0" means not.
     */
    private var mInfo: TopicBean? = null
    private var sharePosition: Int = 0
    private var collectStatus: String = ""
    /**
     * Only decides whether a successful response clears the list first (page 1) or appends; the
     * server is paged by dtLastTime, not by this index.
     */
    private var mPageIndex = 1
    /**
     * Cursor sent with each request: empty for the first page, then the dtEnable of the last item
     * received.
     */
    private var dtLastTime = ""

    companion object {
        fun newInstance() = DynamicVedioFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays registered until onDestroy, so the @Subscribe handlers below receive events for
        // the fragment's whole lifetime.
        EventBusUtils.registerIfNeeded(this)

        AnalyticsUtils.trackScreen(activity, "动态视频", "com.valvira.betteru.fragment.DynamicVedioFragment")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dynamic_vedio, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses the synthetic view references, so it must run after onCreateView has inflated the
        // layout.
        setListener()

        val layoutManager = LinearLayoutManager(activity)
        recyclerview_list.layoutManager = layoutManager
        mAdapter = VedioMainAdapter(activity)
        mAdapter.setOnItemClickListener(this)
        recyclerview_list.adapter = mAdapter
        // Load more bumps mPageIndex so the response appends, while the cursor already advanced
        // from the previous response; skipped while a request is running.
        mAdapter!!.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2{
            override fun onLoadMore() {
                if (!isLoading) {
                    mPageIndex++
                    getContentData()
                }
            }

        })

        recyclerview_list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy > 0 posts "up" and anything else, including dy of 0, posts "down"; nothing is
                // posted once the play bar is closed.
                if (!UserDataCache.getInstance(activity).playBarClose) {
                    if (dy > 0) {
                        //向上滚动
                        EventBusUtils.postEvent(DynamicScrollEvent("up"))
                    } else {
                        //向下滚动
                        EventBusUtils.postEvent(DynamicScrollEvent("down"))
                    }
                }
            }
        })

        // First load: mPageIndex is 1 and dtLastTime empty, so the result replaces whatever the
        // adapter holds.
        getContentData()
    }

    override fun onPause() {
        super.onPause()
        if (mAdapter != null) {
            // Playback in the background is left alone; otherwise a playing video is paused and
            // remembered for resume, and an idle one is stopped.
            if (!mAdapter.isBackstagePlaying) {
                mNeedRestart = mAdapter.isPlaying
                if (mNeedRestart) {
                    mAdapter.pausePlayback()
                } else {
                    mAdapter.stopPlayback()
                }
            }
        }
        com.umeng.analytics.MobclickAgent.onPageEnd("视频首页")
        com.umeng.analytics.MobclickAgent.onPause(activity)
    }

    override fun onResume() {
        super.onResume()
        if (mAdapter != null && mNeedRestart) {
            // Restarts only a video that onPause paused, not one it stopped.
            mAdapter.resumePlayback()
            mNeedRestart = false
        }
        com.umeng.analytics.MobclickAgent.onPageStart("视频首页")
        com.umeng.analytics.MobclickAgent.onResume(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded((this))
        if (mAdapter != null) {
            mAdapter.stopPlayback()
        }
    }

    @Subscribe
    fun stopVideo(event: VideoStopEvent) {
        if (mAdapter != null) {
            mAdapter.stopPlayback()
        }
    }

    @Subscribe
    fun seekTOPlay(event: VideoListBackEvent) {
        if (mAdapter != null && mNeedRestart) {
            // Restarts from the position carried by the event instead of where onPause left off,
            // and only if onPause had paused a playing video.
            mAdapter.playFrom(event.duration)
            mNeedRestart = false
        }
    }

    @Subscribe
    fun updateCollect(event: VideoCollectUpdateEvent) {
        if (mAdapter != null) {
            // Keeps a row's collect and star icons in sync with changes made elsewhere, keyed by
            // list position.
            mAdapter.updateCollectState(event.position, event.status)
        }
    }

    @Subscribe
    fun updateStar(event: VideoStarUpdateEvent) {
        if (mAdapter != null) {
            mAdapter.updateStarState(event.position, event.status)
        }
    }

    private fun setListener() {
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        more_image_btn.setOnClickListener(this)
        back_image_btn.setOnClickListener(this)
        // Starts hidden; onFullScreen reads this visibility to decide whether to enter or leave
        // full screen.
        full_screen_group.visibility = View.GONE
        // Fed the touches of the full-screen controller in onTouch.
        mGestureDetector = GestureDetector(VideoGestureListener(activity))
        media_controller_full.setFullStatus(true)
        media_controller_full.setOnTouchListener(this)
        play_config_view.setOnTouchListener(this)
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        // Returning false leaves load-more to the adapter's own listener set up in
        // onActivityCreated.
        return false
    }

    /**
     * Pull-to-refresh resets cursor and page index so the response replaces the list; ignored
     * while a request is running.
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            dtLastTime = ""
            mPageIndex = 1
            getContentData()
        }
    }
    /**
     * Public reload: jumps to the top, then does the same reset as pull-to-refresh; the null check
     * covers calls when the view does not exist.
     */
    fun refresh(){
        if(recyclerview_list != null ){
            recyclerview_list.scrollToPosition(0)
        }
        if (!isLoading) {
            dtLastTime = ""
            mPageIndex = 1
            getContentData()
            Log.i("TTTT", "vedio_refresh")
        }
    }
    private fun getContentData() {
        isLoading = true
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = FilterQueryRequest(activity)
        request.topicType = "08"//分类 视频
        // With pageSize 10, a response of exactly 10 items shows the load-more footer, while e.g.
        // 7 items hides it.
        request.pageSize = 10
        request.dtLastTime = dtLastTime
        // Anonymous users send no userId or token.
        if (user.has_login) {
            request.userId = user.userId
            request.token = user.token
        }


        val observable = ApiService.filterQuery(request)
        observable.applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(activity, this) {
            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess()) {
                    // Page 1 clears before adding, so refreshes replace the list and later pages
                    // append.
                    if (mPageIndex == 1) {
                        mAdapter!!.clear()
                    }
                    if (response.appdata.contentList.size > 0) {
                        // Advances the cursor to the last item; an empty page keeps the old
                        // cursor.
                        dtLastTime = response.appdata.contentList.last().dtEnable.toString()
                    }
                    if (response.appdata.contentList.size == 10) {
                        mAdapter!!.setShowLoadMore(true)
                    } else {
                        mAdapter!!.setShowLoadMore(false)
                    }
                    mAdapter!!.addAll(response.appdata.contentList)
                } else {
                    showToast(response.msg)
                }
            }

            override fun onResponseBegin() {
                super.onResponseBegin()
                // Clearing the flag here is what lets the next load-more or refresh start a
                // request.
                isLoading = false
                refresh_layout.endRefreshing()
            }

            override fun onFailure(e: Throwable) {
                // Failures only show a hint; cursor and page index stay as they were.
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only requests portrait; onConfigurationChanged does the actual move back into the
            // list.
            R.id.back_image_btn -> activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            R.id.more_image_btn -> {
                // The full-screen controller is hidden so the config panel is shown alone; the
                // controller's shown listener hides the panel again.
                media_controller_full.hide()
                play_config_view.visibility = View.VISIBLE
            }

        }
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            R.id.media_controller_full -> {
                // Gestures are detected but false is returned, so the controller still handles the
                // touch itself.
                mGestureDetector!!.onTouchEvent(motionEvent)
                return false
            }
            // Consumes every touch on the config panel so none reach the video beneath it.
            R.id.play_config_view -> return true
        }
        return false
    }

    override fun onFullScreen(videoView: PLVideoTextureView?, mediaController: MediaController?) {
        // A null video view is ignored and leaves the current full-screen state as is.
        if (videoView != null) {
            mCurVideoView = videoView
            mPortraitMC = mediaController

            // Binds the config panel to the video that is about to go full screen.
            play_config_view.setVideoView(mCurVideoView)
            // Acts as a toggle: a hidden full-screen group asks for landscape, a visible one asks
            // for portrait.
            if (full_screen_group.visibility != View.VISIBLE) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every orientation other than portrait is handled as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortraitChanged()
        } else {
            onLandscapeChanged()
        }
    }

    private fun onPortraitChanged() {
        if (mCurVideoView != null) {
            // Reverses onLandscapeChanged: empties the full-screen group, shows the list, re-adds
            // the video at the end of its saved row container and restores the portrait controller
            // anchored on it.
            full_screen_group.visibility = View.GONE
            full_screen_group.removeAllViews()
            refresh_layout.visibility = View.VISIBLE
            mCurVideoView!!.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT)
            mCurViewHolder!!.addView(mCurVideoView, -1)
            mCurVideoView!!.setMediaController(mPortraitMC)
            mPortraitMC!!.setAnchorView(mCurVideoView)
        }
    }

    private fun onLandscapeChanged() {
        if (mCurVideoView != null) {
            val parent = mCurVideoView!!
                    .parent as ViewGroup
            // removeAllViews detaches every child of the row container, not only the video, so the
            // container is empty while in full screen.
            parent.removeAllViews()
            refresh_layout.visibility = View.GONE
            // Saved so onPortraitChanged can put the video back into the same container.
            mCurViewHolder = parent
            // Fills the full-screen group and centres the video within it.
            val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.CENTER
            full_screen_group.addView(mCurVideoView, lp)
            full_screen_group.visibility = View.VISIBLE
            mCurVideoView!!.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT)
            mCurVideoView!!.setMediaController(media_controller_full)
            // Whenever the full-screen controller appears, the config panel is hidden so the two
            // never overlap.
            media_controller_full.setOnShownListener(object : MediaController.OnShownListener {
                override fun onShown() {
                    if (play_config_view.visibility == View.VISIBLE) {
                        play_config_view.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Every callback is empty, so share results, errors and cancels produce no feedback.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
        }

        override fun onResult(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
        }

        override fun onError(platform: com.umeng.socialize.bean.SHARE_MEDIA?, t: Throwable?) {
        }

        override fun onCancel(platform: com.umeng.socialize.bean.SHARE_MEDIA?) {
        }
    }

    @Subscribe
    fun shareOnly(event: VedioShareEvent) {
        // Stored before opening the board because the board's click listener runs later and reads
        // these fields.
        mInfo = event.info
        collectStatus = event.collectStatus
        sharePosition = event.position

        val shareBoardConfig = ShareBoardConfig()
        shareBoardConfig.setTitleVisibility(false)
        shareBoardConfig.setMenuItemBackgroundColor(Color.WHITE)
        shareBoardConfig.setShareboardBackgroundColor(Color.WHITE)

        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        shareBoardConfig.setIndicatorVisibility(false)
        shareBoardConfig.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY)

        // Both branches build the same board with share targets SINA and QQ; they differ only in
        // the collect button's icon, selected when collectStatus is "1".
        if ("1" == collectStatus) {
            ShareAction(activity).setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.SINA, com.umeng.socialize.bean.SHARE_MEDIA.QQ)
                    .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                    .addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_select", "ic_share_collect_select")
                    .setShareboardclickCallback(shareBoardlistener).open(shareBoardConfig)
        } else {
            ShareAction(activity).setDisplayList(com.umeng.socialize.bean.SHARE_MEDIA.SINA, com.umeng.socialize.bean.SHARE_MEDIA.QQ)
                    .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                    .addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_unselect", "ic_share_collect_unselect")
                    .setShareboardclickCallback(shareBoardlistener).open(shareBoardConfig)
        }
    }

    private val shareBoardlistener = object : ShareBoardlistener {
        override fun onclick(button: SnsPlatform?, share_media: com.umeng.socialize.bean.SHARE_MEDIA?) {
            // A null platform means one of the custom buttons added with addButton was pressed.
            if (share_media == null) {

                // The keyword matches the second argument passed to addButton in shareOnly.
                if (button!!.mKeyword.equals("umeng_sharebutton_custom")) {
                    if (mInfo != null) {
                        val myClipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE)
                        // Copies the share URL as plain text; nothing is copied when no share
                        // event has been received.
                        val myClip = ClipData.newPlainText("Label", mInfo!!.shareUrl)
                        (myClipboard as ClipboardManager).setPrimaryClip(myClip)
                    }
                } else if (button.mKeyword.equals("umeng_sharebutton_collect")) {
                    // Sends the opposite of the current status, so pressing collect toggles it.
                    if ("0" == collectStatus) {
                        //0未收藏，1已收藏。
                        collectOrCancel("1", sharePosition)
                    } else {
                        collectOrCancel("0", sharePosition)
                    }
                }
            } else {
                if (mInfo != null) {
                    // Platform shares send a web link with the picture as thumbnail, the main
                    // title as title and the subtitle as description.
                    val image = UMImage(activity, mInfo!!.pictureUrl)
                    val web = UMWeb(mInfo!!.shareUrl)
                    web.setTitle(mInfo!!.titleMain)
                    web.setThumb(image)
                    web.setDescription(mInfo!!.titleSub)
                    ShareAction(activity).withMedia(web).setPlatform(share_media)
                            .setCallback(umShareListener).share()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards activity results to UMShareAPI so platform shares started here can complete.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * curstatus is the target status ("1" collect, "0" cancel). On success collectStatus is
     * updated and the adapter row at position is told, so a second press toggles back; mInfo must
     * have been set by a share event first.
     */
    private fun collectOrCancel(curstatus: String, position: Int) {
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = CollectRequest(activity)
        request.userId = user.userId
        request.topicId = mInfo!!.topicId
        request.token = user.token
        request.status = curstatus
        val observable = ApiService.collect(request)
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(activity, this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess()) {

                    if ("0" == curstatus) {
                        showToast("取消收藏！")
                        collectStatus = "0"
                    } else {
                        showToast("收藏成功！")
                        collectStatus = "1"
                    }
                    if (mAdapter != null) {
                        mAdapter.updateCollectState(position, collectStatus)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
