package com.valvira.betteru.aoperation.content.vedio

import android.content.Intent
import android.os.Bundle
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.content.CommentListActivity
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.domain.VideoList
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.model.event.VideoCollectUpdateEvent
import com.valvira.betteru.model.event.VideoListBackEvent
import com.valvira.betteru.model.event.VideoStarUpdateEvent
import com.valvira.betteru.model.event.VideoStopEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ArticleDetailRequest
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.SendCommentRequest
import com.valvira.betteru.net.model.request.StarRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_vedio_detail.*
import org.greenrobot.eventbus.Subscribe

/**
 * 视频详情: one video with its likes, favourites and comments. Opened from a list row ("position"),
 * it tells the list what changed; with type "comment" the comment box opens at once. Unless the
 * video was played here, the list's player goes on from "seekTo" on the way back.
 */
class VedioDetailActivity : BaseActivity() {
    private var topicId = ""
    private var position = -1
    private var seekTo = 0L
    private var info: VideoList? = null
    private var collectStatus = "0"
    private var starStatus = "0"
    private var playedHere = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vedio_detail)
        setTransparentStatusBar()
        EventBusUtils.registerIfNeeded(this)
        topicId = intent.getStringExtra("topicId")
        position = intent.getIntExtra("position", -1)
        seekTo = intent.getLongExtra("seekTo", 0)

        iv_title_back.setOnClickListener { finish() }
        iv_play.setImageResource(R.drawable.ic_floatbar_play)
        iv_play.setOnClickListener { togglePlay() }
        layout_like.setOnClickListener {
            if ("1" == starStatus) star("0") else star("1")
        }
        layout_collect.setOnClickListener {
            if ("1" == collectStatus) collect("0") else collect("1")
        }
        layout_comment.setOnClickListener {
            val intent = Intent(this, CommentListActivity::class.java)
            intent.putExtra("topicId", topicId)
            startActivity(intent)
        }
        tv_comment_add.setOnClickListener { showCommentDialog() }

        getVideoDetail()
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
        if (video_view.isPlaying) {
            video_view.pause()
            iv_play.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        video_view.stopPlayback()
    }

    @Subscribe
    fun onCommentBack(event: CommentBackEvent) {
        tv_comment_count.text = (tv_comment_count.text.toString().toInt() + 1).toString()
    }

    /** Playing here stops the list's player for good; it will not be resumed on the way back. */
    private fun togglePlay() {
        if (info == null) {
            return
        }
        if (video_view.isPlaying) {
            video_view.pause()
            iv_play.setImageResource(R.drawable.ic_floatbar_play)
        } else {
            if (!playedHere) {
                playedHere = true
                EventBusUtils.postEvent(VideoStopEvent())
            }
            video_view.start()
            iv_play.setImageResource(R.drawable.ic_floatbar_pause)
        }
    }

    private fun showCommentDialog() {
        ArticleCommentDailog("请输入评论内容", object : ArticleCommentDailog.SendListener {
            override fun onSend(inputText: String) {
                addComment(inputText)
            }
        }).show(supportFragmentManager, "comment")
    }

    private fun getVideoDetail() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ArticleDetailRequest(this)
        request.topicId = topicId
        request.userId = user.userId
        request.token = user.token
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
        tv_look_count.text = AppUtils.nullToZero(info.useAmount) + "次播放"
        tv_description.text = info.description
        tv_star_count.text = AppUtils.nullToZero(info.betterAmount)
        tv_collect_count.text = AppUtils.nullToZero(info.collectAmount)
        tv_comment_count.text = AppUtils.nullToZero(info.commentAmount)
        starStatus = AppUtils.nullToZero(info.isMyStar)
        collectStatus = AppUtils.nullToZero(info.isCollect)
        iv_like.setImageResource(if ("1" == starStatus) R.drawable.ic_star_select else R.drawable.ic_comment_star)
        iv_collect.setImageResource(if ("1" == collectStatus) R.drawable.ic_normal_collect_select else R.drawable.ic_normal_collect)
    }

    private fun star(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        if (user.has_login) {
            val request = StarRequest(this)
            request.itemId = topicId
            request.userId = user.userId
            request.token = user.token
            request.type = "0"
            request.status = status
            ApiService.star(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        val count = tv_star_count.text.toString().toInt()
                        starStatus = status
                        if ("0" == status) {
                            iv_like.setImageResource(R.drawable.ic_comment_star)
                            tv_star_count.text = (if (count > 0) count - 1 else 0).toString()
                        } else {
                            iv_like.setImageResource(R.drawable.ic_star_select)
                            tv_star_count.text = (count + 1).toString()
                        }
                        if (position != -1) {
                            EventBusUtils.postEvent(VideoStarUpdateEvent(position, status))
                        }
                    } else {
                        showToast(response.msg)
                    }
                }
            })
        }
    }

    private fun collect(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.topicId = topicId
        request.status = status
        ApiService.collect(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    val count = tv_collect_count.text.toString().toInt()
                    collectStatus = status
                    if ("0" == status) {
                        showToast("取消收藏！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect)
                        tv_collect_count.text = (if (count > 0) count - 1 else 0).toString()
                    } else {
                        showToast("收藏成功！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect_select)
                        tv_collect_count.text = (count + 1).toString()
                    }
                    if (position != -1) {
                        EventBusUtils.postEvent(VideoCollectUpdateEvent(position, status))
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun addComment(commentTxt: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SendCommentRequest(this)
        request.topicId = topicId
        request.commentTxt = commentTxt
        request.userId = user.userId
        request.token = user.token
        request.commentStatus = "2"
        request.type = "0"
        ApiService.sendComment(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("评论成功！")
                    onCommentBack(CommentBackEvent())
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
