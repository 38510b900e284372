/*
 * Loads one video by topicId and plays it in video_view, while EventBus keeps the list screen's
 * player and rows in step. The list gets VideoStopEvent the first time the video is started here,
 * or VideoListBackEvent on finish if it never was, but not both. Like and favourite changes
 * reported by ContentDetailActivity go back as row events keyed by position. info stays null until
 * the detail request succeeds, and togglePlay ignores taps until then. The EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package com.valvira.betteru.aoperation.content.vedio

import android.os.Bundle
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.content.ContentDetailActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.VideoList
import com.valvira.betteru.model.event.VideoCollectUpdateEvent
import com.valvira.betteru.model.event.VideoListBackEvent
import com.valvira.betteru.model.event.VideoStarUpdateEvent
import com.valvira.betteru.model.event.VideoStopEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ArticleDetailRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_vedio_detail.*

/**
 * 视频详情: one video with its likes, favourites and comments. Opened from a list row ("position"),
 * it tells the list what changed; with type "comment" the comment box opens at once. Unless the
 * video was played here, the list's player goes on from "seekTo" on the way back.
 */
class VedioDetailActivity : ContentDetailActivity() {
    // -1 means the screen was not opened from a list row, and onStarChanged and onCollectChanged
    // then post nothing.
    private var position = -1
    // The list player's position is read from the intent and handed back unchanged in
    // VideoListBackEvent, because nothing here updates it.
    private var seekTo = 0L
    // Null until getVideoDetail succeeds, and video_view has no path until then.
    private var info: VideoList? = null
    // Set on the first start in togglePlay and never cleared, so one screen posts at most one
    // VideoStopEvent.
    private var playedHere = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vedio_detail)
        setTransparentStatusBar()
        EventBusUtils.registerIfNeeded(this)
        // topicId is not declared in this class, and it must be set before getVideoDetail builds
        // its request.
        topicId = intent.getStringExtra("topicId")
        position = intent.getIntExtra("position", -1)
        seekTo = intent.getLongExtra("seekTo", 0)

        iv_title_back.setOnClickListener { finish() }
        iv_play.setImageResource(R.drawable.ic_floatbar_play)
        iv_play.setOnClickListener { togglePlay() }
        initDetailBar()

        getVideoDetail()
        // The comment dialog opens at once, without waiting for the detail request, which is still
        // running.
        if ("comment" == intent.getStringExtra("type")) {
            showCommentDialog()
        }
    }

    /** Sent before the list screen resumes, so its player restarts where it was left. */
    override fun finish() {
        if (!playedHere) {
            EventBusUtils.postEvent(VideoListBackEvent(seekTo))
        }
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        // The icon goes back to play, so the next tap on iv_play resumes the video.
        if (video_view.isPlaying) {
            video_view.pause()
            iv_play.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        // Playback stops only after the superclass teardown and the EventBus unregistration.
        video_view.stopPlayback()
    }

    /** Playing here stops the list's player for good; it will not be resumed on the way back. */
    private fun togglePlay() {
        // A tap before the detail has loaded would start a view with no path, so it is ignored.
        if (info == null) {
            return
        }
        if (video_view.isPlaying) {
            video_view.pause()
            iv_play.setImageResource(R.drawable.ic_floatbar_play)
        } else {
            // The list player is stopped just before the first start here, and later pauses and
            // resumes post nothing.
            if (!playedHere) {
                playedHere = true
                EventBusUtils.postEvent(VideoStopEvent())
            }
            video_view.start()
            iv_play.setImageResource(R.drawable.ic_floatbar_pause)
        }
    }

    private fun getVideoDetail() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ArticleDetailRequest(this)
        request.topicId = topicId
        request.userId = user.userId
        request.token = user.token
        // The session user's id and token go with the topicId, so the reply can carry this user's
        // like and favourite state.
        ApiService.videoDetail(request).applySchedulers().subscribe(object : DialogObserver<VideoList>(this) {
            override fun onSuccess(response: BaseResponse<VideoList>) {
                if (response.isSuccess) {
                    info = response.appdata
                    showVideo(info!!)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun showVideo(info: VideoList) {
        video_view.setVideoPath(info.url)
        tv_title_main.text = info.titleMain
        tv_author.text = info.author
        // The play count is followed by 次播放, so for example 12 shows as 12次播放.
        tv_look_count.text = AppUtils.nullToZero(info.useAmount) + "次播放"
        tv_description.text = info.description
        showCounts(info.betterAmount, info.collectAmount, info.commentAmount, info.isMyStar, info.isCollect)
    }

    // The new status is passed on with the row index, so the list can update that one row.
    override fun onStarChanged(status: String) {
        if (position != -1) {
            EventBusUtils.postEvent(VideoStarUpdateEvent(position, status))
        }
    }

    override fun onCollectChanged(status: String) {
        if (position != -1) {
            EventBusUtils.postEvent(VideoCollectUpdateEvent(position, status))
        }
    }
}
