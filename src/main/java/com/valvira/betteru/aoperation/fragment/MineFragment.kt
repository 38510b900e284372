/*
 * Builds the user's profile page. It reads the current session user to choose which rows, avatar,
 * nickname and greeting to show, sends row taps to other screens (several only through LoginGate),
 * and reports each tap to analytics. An avatar change runs openRadio, then onActivityResult, then
 * uploadPic, then updateHeadAndNickname, which saves the returned image URL in the session user
 * and redraws. A nickname change runs the edit field, then isNicNameExit, then the same update
 * call. A mini player bar mirrors the player held by HomeActivity; it is refreshed on resume and
 * by EventBus events, and a stored close flag in UserDataCache keeps it hidden. Every view lookup
 * goes through requireView, so view work must run only while the fragment's view exists.
 */
package com.valvira.betteru.aoperation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginAction
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.aoperation.common.LoginMainActivity
import com.valvira.betteru.aoperation.common.SettingsActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.aoperation.consult.CounselorBenchActivity
import com.valvira.betteru.aoperation.consult.UserOrderActivity
import com.valvira.betteru.aoperation.consult.chat.ChatConversationListActivity
import com.valvira.betteru.aoperation.content.MyCollectActivity
import com.valvira.betteru.aoperation.content.course.MyCourseActivity
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity
import com.valvira.betteru.aoperation.content.test.MyTestActivity
import com.valvira.betteru.aoperation.content.test.TestWebActivity
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.NickNameQuery
import com.valvira.betteru.model.domain.UploadBackInfo
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.NickNameQueryRequest
import com.valvira.betteru.net.model.request.UserInfoUpdateRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.MultipartBody

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener itself, so every row wired in setListener goes to the single
 * onClick dispatcher, which switches on the view id.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Takes no arguments and puts nothing in a bundle; all state comes from the session user
         * and caches at runtime.
         */
        fun newInstance() = MineFragment()
    }

    /**
     * Fade for the greeting text, loaded in onActivityCreated; its end listener starts
     * transAnimation on the nickname, so the greeting fades in first and the nickname slides in
     * after it.
     */
    private var alphaAnimation: AlphaAnimation? = null
    private var transAnimation: TranslateAnimation? = null
    /**
     * True while the nickname editor replaces the nickname text. The pencil icon toggles it;
     * onPause and an accepted nickname in isNicNameExit reset it to false.
     */
    private var isEditShow: Boolean = false
    /**
     * Holds the last picker result; onActivityResult uploads only its first item.
     */
    private var selectList: List<LocalMedia> = ArrayList()

    /**
     * Passed to ShareAction.setCallback when a link is shared; each callback has an empty body, so
     * share outcomes change nothing on this page.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }
    }
    /**
     * Runs when the user picks a platform on the board opened by shareOnly. It builds a web link
     * card with the app logo as thumbnail, a title and a description, and shares it to the chosen
     * platform; a null platform does nothing.
     */
    private val shareBoardlistener = object : ShareBoardlistener {
        override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
            if (share_media != null) {
                val web_img = UMImage(activity, R.drawable.ic_logo)

                val web = UMWeb("https://h5.app.example/h5server//share/share.html#/leadRegister")
                web.setTitle("我邀请你一起，来BB发现更好的自己")
                web.setThumb(web_img)
                web.setDescription("BB心理，一款关注您身心健康的APP")
                ShareAction(activity)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(umShareListener)
                        .share()
            }
        }
    }

    /**
     * Starts the "mine_event_duration" timer that onHiddenChanged closes when the page is hidden.
     * The EventBus registration here pairs with the unregister in onDestroy, not with the view
     * lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.registerIfNeeded(this)
        AnalyticsUtils.markEventStart(activity, "mine_event_duration")
        AnalyticsUtils.trackScreen(activity, "我的", "com.valvira.betteru.fragment.MineFragment")
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Runs after onCreateView, so requireView is valid here. It loads the animations, wires the
     * row listeners and sets row visibility from the session user. That visibility is decided once
     * per view creation, not on every resume.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast needs the animation resource to have a translate root; any other root throws
        // ClassCastException at this point.
        transAnimation = AnimationUtils.loadAnimation(activity, R.anim.translate_left_in) as TranslateAnimation
        alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_alpha_in) as AlphaAnimation?
        alphaAnimation!!.duration = 1000L
        alphaAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // refreshUIAnim leaves the nickname INVISIBLE while the greeting fades. The full
            // timing is a 200 ms timer, then a 1000 ms greeting fade, then the nickname slide.
            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_nickname).startAnimation(transAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        setListener()
        // The bench row and its divider show only when userType equals "2". The survey row and its
        // divider hide only when isSurveyComplete equals "0". Kotlin == is null-safe, so a null
        // userType hides the bench and a null isSurveyComplete shows the survey.
        val userInfo = UserSessionUtils.getCurrentUser(activity)
        //默认隐藏顾问工作台
        if ("2" == userInfo.userType) {
            requireView().findViewById<LinearLayout>(R.id.layout_bench).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line_bench).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_bench).visibility = View.GONE
            requireView().findViewById<View>(R.id.line_bench).visibility = View.GONE
        }
        //隐藏个人心灵档案
        if ("0" == userInfo.isSurveyComplete) {
            requireView().findViewById<LinearLayout>(R.id.layout_survey).visibility = View.GONE
            requireView().findViewById<View>(R.id.line_survey).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_survey).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line_survey).visibility = View.VISIBLE
        }

        (requireView().findViewById<View>(R.id.et_nickname) as EditText).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Only the IME send action submits. Returning true consumes that action; any other
                // action returns false so the editor keeps its default handling. The text is sent
                // exactly as typed, and empty text is not filtered before the server check.
                val nickName = (requireView().findViewById<View>(R.id.et_nickname) as EditText).text.toString()
                isNicNameExit(nickName)
                return@OnEditorActionListener true
            }
            false
        })
    }

    /**
     * Fires when the host shows or hides this fragment with a transaction; onResume does not fire
     * in that case, so the message badge is refreshed here as well. Each hide sends one duration
     * event that closes the timer, and each show restarts it. The result is one duration event per
     * visible span.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (HomeActivity.hasNewMsg()) {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.GONE
        }
        if (hidden) {
            Log.i("TTTT", "----mine_hidden--------")
            val eventTrack = HashMap<String, Any>()
            eventTrack["clk_name"] = "mine_duration"
            eventTrack["page_name"] = "page_mine"
            eventTrack["title_name"] = "我的"
            eventTrack["eltext"] = "停留时长"
            AnalyticsUtils.trackEvent(activity, "mine_event_duration", eventTrack)
        } else {
            Log.i("TTTT", "----mine_no_hidden--------")
            AnalyticsUtils.markEventStart(activity, "mine_event_duration")
        }

    }

    /**
     * Refreshes the player bar, profile and badge every time the page resumes. This way, coming
     * back from login, settings or the image picker shows the current session data.
     */
    override fun onResume() {
        super.onResume()
        setVoicePlayBarVisable()
        refreshUIAnim()
        if (HomeActivity.hasNewMsg()) {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events keep arriving while the fragment
        // exists even without a view.
        EventBusUtils.unregisterIfNeeded(this)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // A status of 0 shows the bar and fills it from the event: title from the playlist's main
        // title, description from the current song's short title, image from the playlist picture.
        // A status of 2 first stores the close flag, then hides the bar. Any other status only
        // hides the bar. For example, the close button's PlayerBottomBarEvent(1, null, null) lands
        // in that last branch.
        if (event.status == 0) {
            requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE
            val voiceTitle = event.playList.titleMain
            val voiceDesc = event.curSong.titleShort
            setPlayerTitleAndDesc(voiceTitle, voiceDesc)
            val imgUrl = event.playList.pictureUrl
            setPlayerIMG(imgUrl)
        } else if (event.status == 2) {
            val userDataCache = UserDataCache.getInstance(activity)
            userDataCache.setPlayBarClose(true)
            requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // Same rule as setVoicePlayBarVisable. While playing, the pause icon shows and the close
        // button is hidden, so the bar can be closed only when playback is stopped.
        if (event.isplay) {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    /**
     * Wires only the profile rows. The player bar buttons are wired in setVoicePlayBarVisable
     * instead, on every resume.
     */
    private fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.layout_myticket).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.layout_msg).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_mytest).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_collect).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_survey).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_settings).setOnClickListener(this)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_head).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_update_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_mycourse).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_bench).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_order).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_share).setOnClickListener(this)
    }

    /**
     * Rows wrapped in LoginGate.requireLogin hand their work to a LoginAction, so navigation and
     * tracking happen only when the gate calls perform. The other rows act at once. Every tracked
     * tap sends "mine_event", with clk_name naming the row.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_head -> {
                LoginGate.requireLogin(activity, object : LoginAction {
                    override fun perform() {
                        // Opens the picker, whose result returns to onActivityResult with
                        // PictureConfig.CHOOSE_REQUEST.
                        openRadio()

                        val eventTrack = HashMap<String, Any>()
                        eventTrack["clk_name"] = "mine_clk_head"
                        eventTrack["page_name"] = "page_mine"
                        eventTrack["title_name"] = "我的"
                        eventTrack["eltext"] = "修改头像"
                        AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
                    }
                })
            }
            R.id.iv_update_name -> {
                LoginGate.requireLogin(activity, object : LoginAction {
                    override fun perform() {
                        // The first tap swaps the nickname text for the editor; the second tap
                        // swaps back without saving. Saving happens only through the editor's send
                        // action.
                        if (!isEditShow) {
                            requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.GONE
                            requireView().findViewById<EditText>(R.id.et_nickname).visibility = View.VISIBLE
                            isEditShow = true
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
                            requireView().findViewById<EditText>(R.id.et_nickname).visibility = View.GONE
                            isEditShow = false
                        }

                        val eventTrack = HashMap<String, Any>()
                        eventTrack["clk_name"] = "mine_clk_update_nickname"
                        eventTrack["page_name"] = "page_mine"
                        eventTrack["title_name"] = "我的"
                        eventTrack["eltext"] = "修改昵称"
                        AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
                    }
                })
            }
            // No login gate; the row is visible only for the user type checked in
            // onActivityCreated.
            R.id.layout_bench -> {
                //跳转到顾问工作台
                startActivity(Intent(activity, CounselorBenchActivity::class.java))

                val eventTrack = HashMap<String, Any>()
                eventTrack["clk_name"] = "mine_clk_workbench"
                eventTrack["page_name"] = "page_mine"
                eventTrack["title_name"] = "我的"
                eventTrack["eltext"] = "咨询师工作台"
                AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
            }

            R.id.layout_collect -> {
                LoginGate.requireLogin(activity, object : LoginAction {
                    override fun perform() {
                        startActivity(Intent(activity, MyCollectActivity::class.java))

                        val eventTrack = HashMap<String, Any>()
                        eventTrack["clk_name"] = "mine_clk_mycollect"
                        eventTrack["page_name"] = "page_mine"
                        eventTrack["title_name"] = "我的"
                        eventTrack["eltext"] = "点击我的收藏"
                        AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
                    }
                })
            }
            // Opens the conversation list without a login gate.
            R.id.layout_msg -> {
                startActivity(Intent(activity, ChatConversationListActivity::class.java))

                val eventTrack = HashMap<String, Any>()
                eventTrack["clk_name"] = "mine_clk_message"
                eventTrack["page_name"] = "page_mine"
                eventTrack["title_name"] = "我的"
                eventTrack["eltext"] = "右上角消息中心"
                AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
            }
            R.id.layout_mycourse -> {
                startActivity(Intent(activity, MyCourseActivity::class.java))

                val eventTrack = HashMap<String, Any>()
                eventTrack["clk_name"] = "mine_clk_mycourse"
                eventTrack["page_name"] = "page_mine"
                eventTrack["title_name"] = "我的"
                eventTrack["eltext"] = "点击我的课程"
                AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
            }
            R.id.layout_mytest -> {
                LoginGate.requireLogin(activity, object : LoginAction {
                    override fun perform() {
                        startActivity(Intent(activity, MyTestActivity::class.java))

                        val eventTrack = HashMap<String, Any>()
                        eventTrack["clk_name"] = "mine_clk_mytest"
                        eventTrack["page_name"] = "page_mine"
                        eventTrack["title_name"] = "我的"
                        eventTrack["eltext"] = "点击我的测试"
                        AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
                    }
                })
            }
            // Adds the session token as a query parameter of the page opened in TestWebActivity.
            // The row has no login gate and sends no tracking event.
            R.id.layout_myticket -> {
                val userInfo = UserSessionUtils.getCurrentUser(activity)
                val intent2 = Intent(activity, TestWebActivity::class.java)
                intent2.putExtra("URL", "https://h5.app.example/h5server/h5/coupon/index.html?token=${userInfo.token}")
                startActivity(intent2)
            }
            // Acts only when logged out. For a logged-in user the tap does nothing, because name
            // editing goes through the pencil icon.
            R.id.layout_name -> {
                //跳转到登录页面
                val userInfo = UserSessionUtils.getCurrentUser(activity)
                if (!userInfo.has_login) {
                    startActivity(Intent(activity, LoginMainActivity::class.java))
                }
            }
            R.id.layout_order -> {
                //我的服务订单
                startActivity(Intent(activity, UserOrderActivity::class.java))
                val eventTrack = HashMap<String, Any>()
                eventTrack["clk_name"] = "mine_clk_service_order"
                eventTrack["page_name"] = "page_mine"
                eventTrack["title_name"] = "我的"
                eventTrack["eltext"] = "我的服务订单"
                AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
            }
            R.id.layout_settings -> {
                LoginGate.requireLogin(activity, object : LoginAction {
                    override fun perform() {
                        startActivity(Intent(activity, SettingsActivity::class.java))
                        val eventTrack = HashMap<String, Any>()
                        eventTrack["clk_name"] = "mine_clk_settings"
                        eventTrack["page_name"] = "page_mine"
                        eventTrack["title_name"] = "我的"
                        eventTrack["eltext"] = "点击设置"
                        AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
                    }
                })
            }
            // Opens the share board; the platform the user picks is handled by shareBoardlistener.
            R.id.layout_share -> shareOnly()
            // The page address is the survey prefix from the cached global config, followed
            // directly by the token and then "&isBack=true", so the prefix must end right where
            // the token value belongs. Example: a prefix ending in "token=" and token "abc" give
            // "...token=abc&isBack=true".
            R.id.layout_survey -> {
                val userInfo = UserSessionUtils.getCurrentUser(activity)
                val userDataCache = UserDataCache.getInstance(activity)
                val grobalConfig = userDataCache.getHideIconList()
                val intent3 = Intent(activity, WebActivity::class.java)
                intent3.putExtra("URL", "${grobalConfig.appGlobalConfig.ownPsychogicalArchives}${userInfo.token}&isBack=true")
                intent3.putExtra("TRANS_TITLE", "mine_survey")
                startActivity(intent3)

                val eventTrack = HashMap<String, Any>()
                eventTrack["clk_name"] = "mine_clk_record"
                eventTrack["page_name"] = "page_mine"
                eventTrack["title_name"] = "我的"
                eventTrack["eltext"] = "点击心灵档案"
                AnalyticsUtils.trackEvent(activity, "mine_event", eventTrack)
            }
        }
    }

    /**
     * Leaving the page drops edit mode. The typed text stays in the hidden EditText and is not
     * submitted.
     */
    override fun onPause() {
        super.onPause()
        if (isEditShow) {
            requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.et_nickname).visibility = View.GONE
            isEditShow = false
        }
    }

    /**
     * Lets the host update the badge directly. Call it only while the view exists, since
     * requireView throws IllegalStateException otherwise.
     */
    fun refreshMsg(isNewMsg: Boolean) {
        if (isNewMsg) {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_new_msg).visibility = View.GONE
        }
    }

    /**
     * Redraws the profile from the session user. The head is reset to the default drawable first,
     * so a previous user's avatar cannot linger when the current user has no icon. The pencil
     * shows only while nickNameUpd is 0 or less: 0 shows it, while 1, set after a successful
     * rename, hides it.
     */
    private fun refreshUIAnim() {
        val userInfo = UserSessionUtils.getCurrentUser(activity)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI("res:///" + R.drawable.ic_head_default)
        if (userInfo.has_login) {
            if (userInfo.nickNameUpd <= 0) {
                requireView().findViewById<ImageView>(R.id.iv_update_name).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_update_name).visibility = View.GONE
            }
            // A null or empty icon URL keeps the default head set above.
            if (userInfo.iconUrl != null && "" != userInfo.iconUrl) {
                requireView().findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(userInfo.iconUrl)
            }

            requireView().findViewById<TextView>(R.id.tv_nickname).text = userInfo.nickName
            // INVISIBLE rather than GONE keeps the texts' layout space, so nothing shifts when the
            // animations reveal them.
            requireView().findViewById<TextView>(R.id.tv_hello).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.INVISIBLE

            // 200ms 后在主线程显示问候语动画
            Observable.timer(200L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onSubscribe(d: Disposable) {
                            // Hands the subscription to the base fragment through addDisposable
                            // instead of keeping it here.
                            addDisposable(d)
                        }

                        override fun onNext(l: Long) {
                            // The timer emits once, after 200 ms, on the main thread. It reveals
                            // the greeting and starts the fade whose end listener then reveals the
                            // nickname.
                            requireView().findViewById<TextView>(R.id.tv_hello).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_hello).startAnimation(alphaAnimation)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })

        } else {
            // Logged out: no animation, no pencil, and both texts show at once with the
            // placeholder in place of a nickname.
            requireView().findViewById<ImageView>(R.id.iv_update_name).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_hello).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_nickname).text = "欢迎登录"
        }
    }

    private fun openRadio() {
        // create(this) ties the picker to this fragment, so the result reaches this fragment's
        // onActivityResult. Single selection with a square crop gives one cropped, compressed
        // image for the avatar.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_white_style) // 主题样式设置
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to the share SDK first, whatever its request code, so share
        // platforms that return through an activity result still get their callbacks. After that,
        // only RESULT_OK with non-null data and CHOOSE_REQUEST go on. A cancelled pick or an empty
        // list uploads nothing.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> if (data != null) {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // 图片选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data)
                        // 已压缩时取压缩路径，否则取原图路径
                        if (selectList.size > 0) {
                            if (selectList[0].isCompressed) {
                                val picPath = selectList[0].compressPath
                                uploadPic(picPath)
                            } else {
                                val picPath = selectList[0].path
                                uploadPic(picPath)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the whole file as one multipart part named "file" under its own file name. On success
     * the head view shows the returned URL at once, then updateHeadAndNickname stores that URL in
     * the profile. On failure the loading indicator closes and a toast shows a hint chosen from
     * the exception.
     */
    private fun uploadPic(filePath: String) {
        showLoading()
        val file = File(filePath)
        // The part body is labelled with the media type string given here rather than the image's
        // own type.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val observable = ApiService.uploadMultipart(body)
        observable.applySchedulers().subscribe(object : DialogObserver<UploadBackInfo>(activity, this) {

            // Closes the loading indicator opened by showLoading as soon as any response starts,
            // before onSuccess or onFailure runs.
            override fun onResponseBegin() {
                super.onResponseBegin()
                dismissLoading()
            }

            override fun onSuccess(response: BaseResponse<UploadBackInfo>) {
                if (response.isSuccess()) {
                    val imgUrl = response.appdata.imageUrl
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(imgUrl)
                    // Chains into the profile update with an empty nickname, so only the icon is
                    // changed on the server.
                    updateHeadAndNickname("", imgUrl)

                } else {
                    showToast(response.msg)
                    dismissLoading()
                }

            }

            override fun onFailure(e: Throwable) {
                dismissLoading()
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }
        })
    }

    /**
     * Each argument is copied into the request only when it is non-empty, so one method serves
     * both the avatar path and the nickname path. On success it changes the same session user
     * object, saves it with updateUser, and calls refreshUIAnim, which reads it back. Example:
     * isNicNameExit passes (name, empty), which sets only nickName and marks nickNameUpd as 1, so
     * the pencil is hidden on redraw.
     */
    private fun updateHeadAndNickname(newNickName: String, newIconUrl: String) {
        showLoading()
        val user = UserSessionUtils.getCurrentUser(activity)
        val request = UserInfoUpdateRequest(activity)
        request.userId = user.userId
        request.token = user.token
        if ("" != newNickName) {
            request.nickName = newNickName
        }
        if ("" != newIconUrl) {
            request.iconUrl = newIconUrl
        }
        val observable = ApiService.updateUserInfo(request)
        observable.applySchedulers().subscribe(object : DialogObserver<Any>(activity, this) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                dismissLoading()
            }

            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess()) {
                    showToast("修改成功！")
                    if ("" != newIconUrl) {
                        user.iconUrl = newIconUrl
                        //清空图片选择缓存
                        deleteDir()
                    }
                    if ("" != newNickName) {
                        user.nickName = newNickName
                        //标记昵称已修改
                        user.nickNameUpd = 1
                    }

                    UserSessionUtils.updateUser(activity, user)
                    refreshUIAnim()

                } else {
                    showToast(response.msg)
                }
            }

            // Loading is also closed here, in case an error arrives without onResponseBegin having
            // run.
            override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoading()
            }
        })
    }

    /**
     * Called only after a successful icon update.
     */
    fun deleteDir() {
        // 清空图片缓存，包括裁剪、压缩后的图片
        PictureFileUtils.deleteCacheDirFile(activity)
    }

    /**
     * Asks the server whether the name is taken, without showing a loading indicator. When isExist
     * equals "01" the user gets a toast and the editor stays open for another try. Otherwise the
     * editor closes and updateHeadAndNickname sends the name. A failed response shows the server
     * message and also leaves the editor open.
     */
    private fun isNicNameExit(nickName: String) {
        val nickNameQueryRequest = NickNameQueryRequest(activity)
        nickNameQueryRequest.nickName = nickName
        val observable = ApiService.nickNameQuery(nickNameQueryRequest)
        observable.applySchedulers().subscribe(object : DialogObserver<NickNameQuery>(activity, this) {

            override fun onSuccess(response: BaseResponse<NickNameQuery>) {
                if (response.isSuccess()) {
                    if ("01".equals(response.appdata.isExist)) {
                        showToast("昵称重复，请重新修改昵称再提交哦")
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
                        requireView().findViewById<EditText>(R.id.et_nickname).visibility = View.GONE
                        isEditShow = false

                        updateHeadAndNickname(nickName, "")
                    }
                } else {
                    showToast(response.msg)

                }
            }
        })
    }

    //显示播放页，注意有关闭页
    fun setVoicePlayBarVisable() {
        // The bar shows only when no close flag is stored and HomeActivity holds a player. Playing
        // shows the pause icon and hides the close button; paused shows the play icon and the
        // close button. Title and image are filled only when a song is current. Since this runs on
        // every resume and setOnClickListener keeps one listener, the button listeners below
        // replace the ones set earlier.
        val userDataCache = UserDataCache.getInstance(activity)
        if (!userDataCache.getPlayBarClose()) {
            if (HomeActivity.getPlayer() != null) {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE
                if (HomeActivity.getPlayer()!!.isPlaying()) {
                    requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_pause)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_play)
                }
                val playList = HomeActivity.getPlayer()!!.getPlayList()
                val song = HomeActivity.getPlayer()!!.getPlayingSong()
                if (song != null) {
                    val voiceTitle = playList.titleMain
                    val voiceDesc = song.titleShort
                    setPlayerTitleAndDesc(voiceTitle, voiceDesc)
                    val imgUrl = playList.pictureUrl
                    setPlayerIMG(imgUrl)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_play_status).setOnClickListener {
            // Posts a PlayStatusEvent with its default status; this class does not handle that
            // event.
            EventBusUtils.postEvent(PlayStatusEvent())
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            // Posts a PlayStatusEvent with status 2, hides the bar, and tells all bar subscribers
            // to hide with status 1. This fragment's own handler treats status 1 as hide only, so
            // the close flag is stored directly afterwards. Later calls of setVoicePlayBarVisable
            // then keep the bar hidden.
            override fun onClick(v: View) {
                val playStatusEvent = PlayStatusEvent()
                playStatusEvent.status = 2
                EventBusUtils.postEvent(playStatusEvent)

                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE

                EventBusUtils.postEvent(PlayerBottomBarEvent(1, null, null))

                val userDataCache = UserDataCache.getInstance(activity)
                //置底部播放条的状态
                userDataCache.setPlayBarClose(true)
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_open).setOnClickListener(object : View.OnClickListener {
            // Opens the voice detail screen for the playlist's topic id and type. This needs a
            // non-null player and a host activity that is a BaseActivity; otherwise the !! or the
            // cast throws.
            override fun onClick(v: View) {
                val musicPlayer = HomeActivity.getPlayer()!!
                val playList = musicPlayer.getPlayList()
                val voiceDetailActivity = activity
                val albums = playList.topicId
                val coll_type = playList.topicType
                VoiceDetailActivity.startToActivity(voiceDetailActivity as BaseActivity, albums, coll_type, true, playList)
            }
        })
    }

    /**
     * Each text is set only when findViewById finds the view, so a layout without these ids is
     * skipped instead of throwing.
     */
    fun setPlayerTitleAndDesc(title: String, desc: String) {
        if (requireView().findViewById<TextView>(R.id.tv_voice_title) != null) {
            requireView().findViewById<TextView>(R.id.tv_voice_title).text = title
        }
        if (requireView().findViewById<TextView>(R.id.tv_voice_desc) != null) {
            requireView().findViewById<TextView>(R.id.tv_voice_desc).text = desc
        }
    }

    /**
     * Fresco loads the playlist picture from the URL string into the bar's image.
     */
    fun setPlayerIMG(url: String) {
        requireView().findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(url)
    }

    /**
     * Opens a share board with no title and no indicator, listing only Sina Weibo and QQ, with two
     * colors for the cancel button. The platform the user taps is passed to shareBoardlistener,
     * which builds and sends the link card.
     */
    fun shareOnly() {
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.setMenuItemBackgroundColor(-1)
        config.setShareboardBackgroundColor(-1)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setIndicatorVisibility(false)
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY)
        ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).setShareboardclickCallback(shareBoardlistener).open(config)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
