/*
 * Shows a course the user has not bought and leads to owning it. getCourseDetail runs at start,
 * after a free join and after the pay page closes. If the server reports the course as purchased,
 * it opens CourseDetialShowActivity and finishes. Otherwise it keeps the info, publishes payFlag
 * in the companion and fills the page. Buying, from the button or the chapter list, needs login
 * and then either shows the pay dialog or, for a free course, reads the detail again. Trial audio
 * arrives as bus events and plays in a MediaPlayer that this screen owns and releases.
 */
package com.valvira.betteru.aoperation.content.course

import android.content.Intent
import android.graphics.Paint
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import com.bumptech.glide.Glide
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginAction
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.CourseShowAdapter
import com.valvira.betteru.custom.dialog.TestPayDialog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CourseDetailInfo
import com.valvira.betteru.model.event.CourseTryPlayEvent
import com.valvira.betteru.model.event.PayAfterEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CourseDetailRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_course_detail.*
import org.greenrobot.eventbus.Subscribe

/**
 * 课程详情（未购买）: the course as a buyer sees it. Trial chapters play here; any other chapter and
 * the buy button lead to the order. Once the server reports the course as bought, the purchased
 * page takes over.
 */
class CourseDetialActivity : BaseActivity() {
    private var topicId = ""
    /**
     * Null until the first response for a course not yet bought. purchase and the author link do
     * nothing before then.
     */
    private var mInfo: CourseDetailInfo? = null
    private lateinit var courseAdapter: CourseShowAdapter
    /**
     * Made on the first paid purchase with that moment's price, title and topic, then reused.
     * Later reloads of mInfo do not rebuild it.
     */
    private var payDialog: TestPayDialog? = null
    /** Plays the trial chapters in place, apart from the home player. */
    private var tryPlayer: MediaPlayer? = null

    /**
     * Kept in the companion, so one value is shared by every instance and outlives the screen,
     * holding the flag of the last course shown.
     */
    companion object companion {
        /** The shown course's payFlag ("1" paid), read by ChapterAdapter to pick buy or join. */
        var payFlag = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        setTransparentStatusBar()
        initBackButton()
        EventBusUtils.registerIfNeeded(this)
        topicId = intent.getStringExtra("topicId")
        // Adds strike-through to the view's existing paint flags, so the original price shows
        // crossed out.
        tv_slippery_price.paint.flags = tv_slippery_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        recyclerview_course.layoutManager = LinearLayoutManager(this)
        recyclerview_course.isNestedScrollingEnabled = false
        courseAdapter = CourseShowAdapter(this, 0)
        recyclerview_course.adapter = courseAdapter
        // The chapter list's toggle leads to the same purchase path as the buy button.
        courseAdapter.setLoadMoreListener(object : CourseShowAdapter.OnToggleListener {
            override fun onToggle() {
                purchase()
            }
        })

        tv_buy.setOnClickListener { purchase() }
        tv_author.setOnClickListener {
            if (mInfo != null) {
                val intent = Intent(this, CourseAuthorActivity::class.java)
                intent.putExtra("authorId", mInfo!!.authorId)
                startActivity(intent)
            }
        }
        getCourseDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        if (tryPlayer != null) {
            tryPlayer!!.release()
            tryPlayer = null
        }
    }

    private fun getCourseDetail() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CourseDetailRequest(this)
        request.topicId = topicId
        request.sequenceFlag = "1"
        request.userId = user.userId
        request.token = user.token
        ApiService.courseDetail(request).applySchedulers().subscribe(object : DialogObserver<CourseDetailInfo>(this) {
            override fun onSuccess(response: BaseResponse<CourseDetailInfo>) {
                if (response.isSuccess) {
                    // isPurchase "1" hands the same topicId to the purchased page and closes this
                    // one, so Back does not return to the buy view.
                    if ("1" == response.appdata.isPurchase) {
                        val intent = Intent(this@CourseDetialActivity, CourseDetialShowActivity::class.java)
                        intent.putExtra("topicId", topicId)
                        startActivity(intent)
                        finish()
                    } else {
                        mInfo = response.appdata
                        showCourseData(mInfo!!)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun showCourseData(info: CourseDetailInfo) {
        // Set before the list is filled below, so the chapter rows see this course's flag.
        payFlag = AppUtils.nullToEmpty(info.payFlag)
        setTitleText(info.titleMain)
        Glide.with(this).load(info.pictureUrl + "?x-oss-process=style/content_thumbnail_large").into(iv_picture)
        tv_title_main.text = info.titleMain
        tv_title_des.text = info.titleSub
        tv_author.text = info.author
        tv_learn_count.text = AppUtils.nullToZero(info.useAmount) + "人正在学习"
        tv_chapter_count.text = "共有" + AppUtils.nullToZero(info.chapterCount) + "节"
        if (info.courseIntroduce != null) {
            tv_course_intro.text = Html.fromHtml(info.courseIntroduce)
        }
        if ("1" == payFlag) {
            tv_price.text = "¥ " + info.price
            // A missing or empty slipperyPrice leaves the struck-through price blank. A price of
            // 99 with slipperyPrice 199 shows "¥ 99" and a crossed-out "¥ 199".
            tv_slippery_price.text = if (AppUtils.isNullOrEmpty(info.slipperyPrice)) "" else "¥ " + info.slipperyPrice
            tv_buy.text = "立即购买"
        } else {
            tv_price.text = "免费"
            tv_slippery_price.text = ""
            tv_buy.text = "免费加入"
        }
        // Cleared first, so each reload replaces the chapters instead of appending them.
        courseAdapter.clear()
        courseAdapter.addAll(info.courseList)
    }

    /**
     * Buying needs a logged-in user: a paid course picks the payment channel and goes through
     * order/orderConfirm to the pay page.
     */
    private fun purchase() {
        // Nothing happens until the detail has loaded, since both branches need mInfo.
        if (mInfo == null) {
            return
        }
        LoginGate.requireLogin(this, object : LoginAction {
            override fun perform() {
                val info = mInfo!!
                if ("1" == payFlag) {
                    // The dialog is created only once, so a later tap shows the same dialog with
                    // the values it was built with.
                    if (payDialog == null) {
                        payDialog = TestPayDialog(this@CourseDetialActivity, info.price, info.titleMain, topicId, info.slipperyPrice)
                    }
                    payDialog!!.show()
                } else {
                    // A free course is the user's once logged in; reading it again opens it.
                    getCourseDetail()
                }
            }
        })
    }

    /** The pay page closed: read the purchase state again. */
    @Subscribe
    fun onPayAfter(event: PayAfterEvent) {
        // Reading again either opens the purchased page, if the course is now bought, or redraws
        // this one.
        getCourseDetail()
    }

    /** 0 starts the chapter's trial, 1 resumes it, 2 pauses it. */
    @Subscribe
    fun onTryPlay(event: CourseTryPlayEvent) {
        when (event.status) {
            0 -> {
                // Created on the first trial only, with a prepared listener that starts playback
                // as soon as preparation ends.
                if (tryPlayer == null) {
                    tryPlayer = MediaPlayer()
                    tryPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    tryPlayer!!.setOnPreparedListener { it.start() }
                }
                // reset returns the player to idle, so a new source can be set even while an
                // earlier trial plays or prepares.
                tryPlayer!!.reset()
                try {
                    tryPlayer!!.setDataSource(event.song.audioUrl)
                    tryPlayer!!.prepareAsync()
                } catch (e: Exception) {
                    // If setting the source or preparing throws, the player is reset and stays
                    // silent instead of crashing the screen.
                    tryPlayer!!.reset()
                }
            }
            // Safe calls make resume and pause do nothing until a first trial has created the
            // player.
            1 -> tryPlayer?.start()
            2 -> tryPlayer?.pause()
        }
    }
}
