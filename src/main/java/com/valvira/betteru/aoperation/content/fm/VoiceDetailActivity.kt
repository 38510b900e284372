/*
 * Shows either an audio topic (topicType "03") or a course played chapter by chapter, with
 * playback controls, stars, comments, sharing and recommendations. Playback commands never call
 * the player object; each one posts a PlayStatusEvent with a numeric status through EventBusUtils.
 * State is read back from HomeActivity.player and from subscribed events. onCreate reads the
 * intent extras before building views. It then either reuses a playlist passed with isplayOpen, or
 * builds one from the audio or course detail request and posts it with status 0. A Handler
 * runnable polls progress between onStart and onStop, and most actions branch on topicType.
 */
package com.valvira.betteru.aoperation.content.fm

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v7.widget.AppCompatSeekBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.aoperation.content.CommentListActivity
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity
import com.valvira.betteru.aoperation.content.course.CourseBookActivity
import com.valvira.betteru.aoperation.content.test.TestWebActivity
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.CommentAdapter
import com.valvira.betteru.custom.adapter.ContentNormalAdapter
import com.valvira.betteru.custom.adapter.ContentRecommendAdapter
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.dialog.CourseChapterDialog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.service.player.PlayMode
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.domain.CommentInfo
import com.valvira.betteru.model.domain.CommentInfoList
import com.valvira.betteru.model.domain.CommentReply
import com.valvira.betteru.model.domain.CourseDetailInfo
import com.valvira.betteru.model.domain.InsertTopicList
import com.valvira.betteru.model.domain.PlayList
import com.valvira.betteru.model.domain.PreferenceManager
import com.valvira.betteru.model.domain.SameContentList
import com.valvira.betteru.model.domain.Song
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.model.event.CommentReplyEvent
import com.valvira.betteru.model.event.PlayAllCompleteEvent
import com.valvira.betteru.model.event.PlayDurationEvent
import com.valvira.betteru.model.event.PlayPreparedEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.model.event.RefreshCommentEvent
import com.valvira.betteru.model.event.VoiceKillEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.AddUseAmountRequest
import com.valvira.betteru.net.model.request.ArticleDetailRequest
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.CommentRequest
import com.valvira.betteru.net.model.request.CourseDetailRequest
import com.valvira.betteru.net.model.request.SameContentRequest
import com.valvira.betteru.net.model.request.SendCommentRequest
import com.valvira.betteru.net.model.request.SendReplyRequest
import com.valvira.betteru.net.model.request.StarRequest
import com.valvira.betteru.net.model.request.UserBehaviorRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.mingle.sweetpick.SweetSheet
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * The activity is its own View.OnClickListener, so every view registered in setListenser reaches
 * the single onClick below, which dispatches on the view id.
 */
class VoiceDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Current playlist. It is filled from the intent when isplayOpen is set, from the audio detail
     * response for "03" topics, or chapter by chapter in changeCourseToPlay for courses. Many
     * handlers dereference it with !!, so one of those paths must have run first.
     */
    private var musicList: PlayList? = null
    /**
     * Delay between two progress polls by mProgressCallback, in the units Handler.postDelayed
     * takes (milliseconds).
     */
    private val UPDATE_PROGRESS_INTERVAL: Long = 1000
    /**
     * Created with no Looper argument while the activity is being constructed, so it posts to the
     * main thread and the progress runnable may touch views directly.
     */
    private val mHandler = Handler()
    /**
     * Both values are read from the intent in onCreate before initView runs. topicType "03"
     * selects the audio-topic behaviour everywhere; any other value selects the course behaviour.
     */
    private var topicId = ""
    private var topicType: String?=null
    /**
     * Collect state copied from the audio detail's isCollect. collectOrCancel changes it only
     * after a successful request, and shareOnly and the share board read it to pick the collect
     * icon and the next request.
     */
    private var status = ""
    /**
     * Star state, "1" meaning starred. It is set from the audio or course detail and flipped by
     * starVoice on success; the like button reads it to decide whether to add or remove.
     */
    private var starStatus = ""
    /**
     * Cover image passed in the intent for audio topics that are not opened from the player. When
     * present, showVoiceData leaves the cover alone, so this image wins over the server's.
     */
    private var pictureUrl:String? = null
    /**
     * Index into musicList.voices sent with status 0. Only changeCourseToPlay changes it, so audio
     * topics always start at index 0 from getVoiceDetail.
     */
    private var playIndex = 0
    /**
     * Sub-set id of the chapter being played in course mode. For courses, comment loading, comment
     * posting and the comment list screen use it in place of topicId.
     */
    private var playTopicId = ""
    /**
     * Both adapters are created in initView; as lateinit properties, any access before that call
     * throws.
     */
    private lateinit var commentAdapter: CommentAdapter
    private lateinit var recommendAdapter: ContentNormalAdapter
    /**
     * Chapter menu for audio topics built by initPlayDialog; it stays null until that runs, so the
     * list button does nothing before then.
     */
    private var mSweetSheet: SweetSheet? = null
    /**
     * Created on the first catalogue tap for courses and reused for later taps.
     */
    private var courseDialog: CourseChapterDialog? = null
    /**
     * Gate for the play toggle, next, previous and mode buttons. It becomes true when a
     * PlayPreparedEvent arrives or when the screen opens from a running player.
     */
    private var isPrepared = false
    /**
     * Most recent reply request received by addCommentEvent; the reply dialog reads its fields at
     * the moment the user sends.
     */
    private lateinit var mCurEvent: CommentReplyEvent
    /**
     * Initialised only inside getInsertRecommend, and only when insert items exist.
     */
    private lateinit var insertAdapter: ContentRecommendAdapter
    /**
     * Comment sort sent as queryType. "1" goes with the 按热度 label and "2" with 按时间, and
     * tv_comment_type switches between them.
     */
    private var commentQueryType = "1"

    /**
     * Maps the player's position onto the seek bar's range. For example, with max 1000, position
     * 30000 and a 120000 duration, the bar goes to 1000 × 0.25 = 250. It reposts itself only while
     * the player exists and the result lies in 0..max. A position beyond the duration therefore
     * ends the loop. So does a zero duration with a positive position: that gives Infinity, which
     * toInt turns into Int.MAX_VALUE. A zero position with a zero duration gives NaN, which
     * becomes 0 and keeps polling.
     */
    private val mProgressCallback = object : Runnable {
        override fun run() {
            if (HomeActivity.player != null) {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.seek_bar)
                val progress = (seekBar.max * (HomeActivity.player!!.getProgress() / getCurrentSongDuration().toFloat())).toInt()
                updateProgressTextWithDuration(HomeActivity.player!!.getProgress())
                if (progress in 0..seekBar.max) {
                    // The animated setProgress(int, boolean) overload exists only from API 24 (N),
                    // so older devices use the plain setter without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBar.setProgress(progress, true)
                    } else {
                        seekBar.setProgress(progress)
                    }
                    mHandler.postDelayed(this, UPDATE_PROGRESS_INTERVAL)
                }
            }
        }
    }

    /**
     * Order matters here. The content view must be set before any findViewById. The extras must be
     * read before initView, because CommentAdapter is built with topicId and topicType. Listeners
     * are attached before any request is sent. Audio topics also load insert and similar
     * recommendations and record a view, while courses hide the recommendation, description,
     * keyword and author sections. The duration event started at the end is closed under the same
     * name in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_detail)
        setTransparentStatusBar()
        EventBusUtils.registerIfNeeded(this)
        initBackButton()
        topicId = intent.getStringExtra("topicId")
        topicType = intent.getStringExtra("topicType")
        initView()
        setListenser()
        // Opened from a running player: the passed playlist is shown as is and nothing is posted
        // to the player here. Audio topics still fetch details for the counters and build the
        // chapter sheet from the passed list. Courses take the current song's subSetId for
        // comments and show the handout link only for a non-null, non-empty handout.
        if (intent.getBooleanExtra("isplayOpen", false)) {
            musicList = intent.getParcelableExtra("playlist")
            findViewById<TextView>(R.id.tv_voice_name).text = musicList!!.currentSong.titleShort
            findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(musicList!!.pictureUrl)
            if (HomeActivity.player != null) {
                findViewById<TextView>(R.id.tv_duration).text = AppUtils.formatDuration(HomeActivity.player!!.getDuration().toInt())
            }
            updatePlayToggle(HomeActivity.player!!.isPlaying())
            isPrepared = true
            if ("03" == topicType) {
                initPlayDialog()
                getVoiceDetail()
            } else {
                playTopicId = musicList!!.currentSong.subSetId
                if (musicList!!.currentSong.handout != null && "" != musicList!!.currentSong.handout) {
                    findViewById<TextView>(R.id.tv_book).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_book).visibility = View.GONE
                }
                getCommentData()
                getCourseDetail()
            }
        } else {
            if ("03" == topicType){
                pictureUrl = intent.getStringExtra("pictureUrl")
                if (pictureUrl != null){
                    findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(pictureUrl)
                }
                getVoiceDetail()
            }else {
                getCourseDetail()
            }
        }
        if ("03" == topicType) {
            getInsertRecommend()
            getRecommendData()
            traceLook()
        }else{
            findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
            findViewById<TextView>(R.id.tv_voice_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_voice_keywords).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_author).visibility = View.GONE
        }
        if ("03" == topicType){
            AnalyticsUtils.markEventStart(this, "fm_detail_event_duration")
        }else{
            AnalyticsUtils.markEventStart(this, "course_play_event_duration")
        }
    }

    /**
     * Requests the course detail with sequenceFlag "1" and the current user's id and token. Only a
     * response with isSuccess continues to changeCourseToPlay; any other response changes nothing
     * on screen.
     */
    private fun getCourseDetail(){
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CourseDetailRequest(this)
        request.topicId = topicId
        request.sequenceFlag = "1"
        request.userId = user.userId
        request.token = user.token
        ApiService.courseDetail(request).applySchedulers().subscribe(object :
            DialogObserver<CourseDetailInfo>(this) {
            override fun onSuccess(response: BaseResponse<CourseDetailInfo>) {
                if (response.isSuccess) {
                    val courseDetailInfo = response.appdata
                    changeCourseToPlay(courseDetailInfo)
                }
            }
        })
    }

    /**
     * Builds the PlayList only when the screen was not opened from the player, appending chapters
     * course by course in order. A course list with 3 and 2 chapters yields five songs, and the
     * second chapter of the second course lands at index 4. The song whose subSetId equals the
     * intent's subId sets playIndex and playTopicId; the loop does not stop, so the last match
     * wins, and with no match playIndex keeps its previous value. Star state and count update in
     * both modes.
     */
    private fun changeCourseToPlay(courseDetailInfo: CourseDetailInfo){
        if (intent.getBooleanExtra("isplayOpen", false)==false){
            val subId = intent.getStringExtra("subId")
            musicList = PlayList()
            // playPicUrl is preferred for the cover. When it is null, the author icon is used for
            // both the view and the playlist's pictureUrl.
            courseDetailInfo.playPicUrl?.let {
                findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(it)
                musicList!!.pictureUrl = it
            }?: let {
                findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(courseDetailInfo.authorIcon)
                musicList!!.pictureUrl = courseDetailInfo.authorIcon
            }
            musicList!!.topicId = topicId
            // Course playlists are tagged "05" here regardless of the topicType that came in the
            // intent.
            musicList!!.topicType = "05"
            musicList!!.titleMain = courseDetailInfo.titleMain
            musicList!!.titleSub = courseDetailInfo.titleSub
            musicList!!.description = ""
            musicList!!.author = courseDetailInfo.author
            musicList!!.shareUrl = courseDetailInfo.courseShareUrl
            musicList!!.authorId = courseDetailInfo.authorId
            courseDetailInfo.courseList.forEach {courseInfo ->
                for (i in 0 until courseInfo.chapterList.size) {
                    val chapterInfo = courseInfo.chapterList.get(i)
                    val song = Song()
                    song.subSetId = chapterInfo.courseId
                    song.audioUrl = chapterInfo.courseUrl
                    song.titleShort = chapterInfo.topicShort
                    song.handout = chapterInfo.handout
                    musicList!!.voices.add(song)
                }
            }
            for (j in 0 until musicList!!.voices.size){
                val voice = musicList!!.voices[j]
                if (subId.equals(voice.subSetId)){
                    playIndex = j
                    playTopicId = voice.subSetId
                    voice.handout?.let {
                        if ("" != voice.handout){
                            findViewById<TextView>(R.id.tv_book).visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.tv_book).visibility = View.GONE
                        }
                    } ?: let {findViewById<TextView>(R.id.tv_book).visibility = View.GONE}
                }
            }
            musicList!!.courseDetailInfo = courseDetailInfo
            // Set after all chapters are appended, so it equals voices.size.
            musicList!!.numOfSongs = musicList!!.voices.size
            val statusEvent = PlayStatusEvent()
            statusEvent.playList = musicList
            statusEvent.status = 0
            statusEvent.playIndex = playIndex
            // Hands the built list and starting index to the player with status 0 before comments
            // load.
            EventBusUtils.postEvent(statusEvent)
            // Comments load only after playTopicId has been chosen above, because getCommentData
            // queries by playTopicId for courses.
            getCommentData()
        }
        // Runs in both modes, so a screen opened from the player still gets the current star state
        // and count from the server.
        starStatus = courseDetailInfo.isMyStar
        findViewById<TextView>(R.id.tv_star_count).text = AppUtils.nullToZero(courseDetailInfo.betterAmount)
        if ("1" == courseDetailInfo.isMyStar){
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_star_select)
        }else{
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_star)
        }
    }

    /**
     * Records a view of this audio topic (behaviour type "01", weight 0, itemType "03") for the
     * current user; the response is not used.
     */
    private fun traceLook(){
        val user = UserSessionUtils.getCurrentUser(this)
        val request = UserBehaviorRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.type = "01"
        request.weight = 0
        request.itemId = topicId
        request.itemType = "03"
        ApiService.userBehavior(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {

                }
            }
        })
    }

    /**
     * Sets up the recommendation and comment lists with vertical LinearLayoutManagers and shows
     * the play-mode icon saved in preferences. It must run after topicId and topicType are read,
     * because CommentAdapter receives them at construction.
     */
    private fun initView(){
        val linearLayoutManager = LinearLayoutManager(this@VoiceDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerview_recommend).layoutManager = linearLayoutManager
        recommendAdapter = ContentNormalAdapter(this@VoiceDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerview_recommend).adapter = recommendAdapter
        findViewById<View>(R.id.v_title_bottom).visibility = View.GONE
        val linearLayoutManager1 = LinearLayoutManager(this@VoiceDetailActivity)
        findViewById<RecyclerView>(R.id.recyclerview_comment).layoutManager = linearLayoutManager1
        commentAdapter = CommentAdapter(this@VoiceDetailActivity, topicId, topicType)
        findViewById<RecyclerView>(R.id.recyclerview_comment).adapter = commentAdapter
        updatePlayMode(PreferenceManager.lastPlayMode(this@VoiceDetailActivity))
    }

    /**
     * Audio topics reload the first comment page on every resume, so comments added elsewhere,
     * such as in CommentListActivity, appear on return. Courses reload comments when the chapter
     * changes instead. The page name sent to MobclickAgent is the same for both topic types.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("fm详情")
        MobclickAgent.onResume(this@VoiceDetailActivity)
        if ("03" == topicType) {
            getCommentData()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("fm详情")
        MobclickAgent.onPause(this@VoiceDetailActivity)
    }

    /**
     * Restarts progress polling when the screen becomes visible. On a fresh open this happens only
     * if the player is already playing; when opened from the player it happens whenever a player
     * exists. Removing before posting leaves a single pending runnable, so updates never run twice
     * per interval.
     */
    public override fun onStart() {
        super.onStart()
        if (intent.getBooleanExtra("isplayOpen", false)==false){
            if (HomeActivity.player != null) {
                if (HomeActivity.player!!.isPlaying()) {
                    mHandler.removeCallbacks(mProgressCallback)
                    mHandler.post(mProgressCallback)
                }
            }
        }else{
            if (HomeActivity.player != null) {
                mHandler.removeCallbacks(mProgressCallback)
                mHandler.post(mProgressCallback)
            }
        }
    }

    /**
     * Stops polling while the screen is hidden; onStart restarts it.
     */
    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mProgressCallback)
    }

    /**
     * Unregisters from the event bus and releases the share SDK for this activity. It then closes
     * the duration event begun in onCreate, branching on topicType the same way so the start and
     * end names match.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        UMShareAPI.get(this).release()
        if ("03" == topicType){
            val values = HashMap<String, Any>()
            values["clk_name"] = "fm_detail_duration"
            values["page_name"] = "page_fm_detail"
            values["title_name"] = "fm详情"
            values["eltext"] = "FM详情浏览时长"
            AnalyticsUtils.trackEvent(this, "fm_detail_event_duration", values)
        }else{
            val values = HashMap<String, Any>()
            values["clk_name"] = "course_play_duration"
            values["page_name"] = "page_course_play"
            values["title_name"] = "课程播放页"
            values["eltext"] = "课程播放时长"
            AnalyticsUtils.trackEvent(this, "course_play_event_duration", values)
        }

    }

    /**
     * Attaches the seek listener and registers this activity as click listener for every control,
     * so all taps arrive in onClick.
     */
    private fun setListenser() {
        findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags update the time label here; during playback the poller sets the
            // label through updateProgressTextWithDuration instead.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    updateProgressTextWithProgress(progress)
                }
            }

            // Polling stops while the thumb is held, so the runnable cannot move the bar under the
            // user's finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mHandler.removeCallbacks(mProgressCallback)
            }

            // On release, the bar position is converted back with getDuration and posted as status
            // 3. Polling resumes only if the player reports playing; otherwise the bar stays where
            // the user left it.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val se = PlayStatusEvent()
                se.status = 3
                se.duration = getDuration(seekBar.progress)
                EventBusUtils.postEvent(se)
                HomeActivity.player?.apply {
                    if (HomeActivity.player!!.isPlaying()) {
                        mHandler.removeCallbacks(mProgressCallback)
                        mHandler.post(mProgressCallback)
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.button_play_toggle).setOnClickListener(this)
        // The title bar's right icon is made visible here and acts as the share button.
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.button_play_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.button_play_last).setOnClickListener(this)
        findViewById<ImageView>(R.id.button_play_mode_toggle).setOnClickListener(this)
        findViewById<ImageView>(R.id.button_list_toggle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_transpond).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_like).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_count).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_more).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_book).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_type).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_add).setOnClickListener(this)
    }

    /**
     * Playback buttons post a PlayStatusEvent whose status encodes the command, and most of them
     * do nothing until isPrepared is true. The analytics blocks send the same keys with fm_detail
     * or course_play names, chosen by topicType.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Posts status 2 when the player reports playing and 1 when it does not. The icon
            // itself changes only when a PlayerStateEvent comes back.
            R.id.button_play_toggle -> {
                if (isPrepared && HomeActivity.player != null) {
                    if (HomeActivity.player!!.isPlaying()) {
                        val se = PlayStatusEvent()
                        se.status = 2
                        EventBusUtils.postEvent(se)
                    } else {
                        val se = PlayStatusEvent()
                        se.status = 1
                        EventBusUtils.postEvent(se)
                    }
                }
            }

            // Next posts status 4 and previous posts status 5. Both need isPrepared but, unlike
            // the toggle, do not check the player.
            R.id.button_play_next -> if (isPrepared) {
                val se = PlayStatusEvent()
                se.status = 4
                EventBusUtils.postEvent(se)
            }

            // Audio topics toggle the SweetSheet chapter menu, which does nothing while it is
            // still null. Courses open a CourseChapterDialog built once from musicList's
            // courseDetailInfo, so musicList must already exist.
            R.id.button_list_toggle -> {
                if ("03" == topicType){
                    mSweetSheet?.toggle()
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_catalogue"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "点击目录"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                    if (courseDialog == null){
                        courseDialog = CourseChapterDialog(this, musicList!!.courseDetailInfo.courseList ,object : CourseChapterDialog.ChapterSelectListener{
                            // Finds the chosen chapter in the flattened voices list; the last
                            // matching index is kept, and 0 is used when nothing matches.
                            // playTopicId and the handout link follow the choice. The list is then
                            // reposted with status 0 at that index, and comments reload for the
                            // new chapter.
                            override fun onChapterSelected(subId: String) {
                                courseDialog!!.dismiss()
                                var index = 0
                                for (i in 0 until musicList!!.voices.size) {
                                    val voice = musicList!!.voices[i]
                                    if (subId.equals(voice.subSetId)){
                                        playTopicId = voice.subSetId
                                        voice.handout?.let {
                                            if ("" != voice.handout){
                                                findViewById<TextView>(R.id.tv_book).visibility = View.VISIBLE
                                            }else{
                                                findViewById<TextView>(R.id.tv_book).visibility = View.GONE
                                            }
                                        } ?: let { findViewById<TextView>(R.id.tv_book).visibility = View.GONE }
                                        index = i
                                    }
                                }
                                val se = PlayStatusEvent()
                                se.status = 0
                                se.playList = musicList
                                se.playIndex = index
                                EventBusUtils.postEvent(se)
                                getCommentData()
                            }
                        })
                    }
                    courseDialog!!.show()
                }
            }

            // Reads the saved play mode through PlayMode.fromValue, stores the result, posts it
            // with status 6 and refreshes the icon. Requires both isPrepared and a player.
            R.id.button_play_mode_toggle -> if (isPrepared && HomeActivity.player != null) {
                var newMode = PlayMode.fromValue(PreferenceManager.lastPlayMode(this@VoiceDetailActivity))
                PreferenceManager.setPlayMode(this@VoiceDetailActivity, newMode)
                val se = PlayStatusEvent()
                se.status = 6
                se.mode = newMode
                EventBusUtils.postEvent(se)
                updatePlayMode(newMode)
            }

            R.id.button_play_last -> if (isPrepared) {
                var se = PlayStatusEvent()
                se.status = 5
                EventBusUtils.postEvent(se)
            }

            // The forward button and the title share icon open the same share board; only their
            // analytics names differ.
            R.id.layout_transpond -> {
                shareOnly()
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_transpond"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM转发点击"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_transpond"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "转发点击"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }

            // Sends the opposite of the current star state: status "0" removes and "1" adds, with
            // type "0" for audio topics and "2" for courses. The analytics event is sent at once,
            // whether or not the user is logged in, even though starVoice sends nothing for
            // logged-out users.
            R.id.layout_like -> {
                if ("03" == topicType){
                    if ("1" == starStatus){
                        starVoice(topicId, "0", "0")
                    }else{
                        starVoice(topicId, "1", "0")
                    }
                }else{
                    if ("1" == starStatus){
                        starVoice(topicId, "0", "2")
                    }else{
                        starVoice(topicId, "1", "2")
                    }
                }
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_star"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM点赞"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_star"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "点赞"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }

            R.id.iv_title_right -> {
                shareOnly()
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_share"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM右上角分享"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_share"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "右上角分享"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }

            R.id.iv_back -> onBackPressed()

            // Audio topics open the full comment list by topicId. Courses pass the current
            // chapter's playTopicId with topicType "00" and the chapter flag set.
            R.id.tv_comment_more -> {
                val intent = Intent(this@VoiceDetailActivity, CommentListActivity::class.java)
                if ("03" == topicType){
                    intent.putExtra("topicId", topicId)
                }else{
                    intent.putExtra("topicId", playTopicId)
                    intent.putExtra("topicType", "00")
                    intent.putExtra("chapter", true)
                }
                startActivity(intent)
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_comment_more"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM评论加载更多"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_comment_more"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "评论加载更多"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }

            // Opens the same comment list as the more link, under its own analytics name.
            R.id.layout_comment -> {
                val intent = Intent(this@VoiceDetailActivity, CommentListActivity::class.java)
                if ("03" == topicType){
                    intent.putExtra("topicId", topicId)
                }else{
                    intent.putExtra("topicId", playTopicId)
                    intent.putExtra("topicType", "00")
                    intent.putExtra("chapter", true)
                }
                startActivity(intent)
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_comment"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM评论点击"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_comment"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "评论点击"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }
            // Opens the handout of musicList's current song, passing the title, authorId and
            // course name. The link is visible only when that song has a non-empty handout.
            R.id.tv_book -> {
                val intent = Intent(this@VoiceDetailActivity, CourseBookActivity::class.java)
                intent.putExtra("URL", musicList!!.currentSong.handout)
                intent.putExtra("TITLE", musicList!!.currentSong.titleShort)
                intent.putExtra("authorId", musicList!!.authorId)
                intent.putExtra("course_name",musicList!!.titleMain)
                startActivity(intent)
                val values = HashMap<String, Any>()
                values["clk_name"] = "course_play_clk_book"
                values["page_name"] = "page_course_play"
                values["title_name"] = "课程播放页"
                values["eltext"] = "点击讲义"
                AnalyticsUtils.trackEvent(this, "course_play_event", values)
            }
            // Opens the comment input dialog; the entered text is posted through addComment.
            R.id.tv_comment_add -> ArticleCommentDailog("请输入评论内容",object : ArticleCommentDailog.SendListener{
                override fun onSend(commentTxt: String) {
                    addComment(commentTxt)
                }

            }).show(supportFragmentManager,"comment")
            // Switches queryType between "1" and "2", relabels the control with the order now in
            // use, and reloads the first comment page. The chosen order is also sent as the
            // analytics value.
            R.id.tv_comment_type -> if ("1" == commentQueryType){
                commentQueryType = "2"
                findViewById<TextView>(R.id.tv_comment_type).text ="按时间"
                getCommentData()
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_comment_type"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM评论筛选点击"
                    values["value"] = "按时间"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_comment_type"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "评论筛选点击"
                    values["value"] = "按时间"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }

            }else{
                commentQueryType = "1"
                findViewById<TextView>(R.id.tv_comment_type).text ="按热度"
                getCommentData()
                if ("03" == topicType){
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "fm_detail_clk_comment_type"
                    values["page_name"] = "page_fm_detail"
                    values["title_name"] = "fm详情"
                    values["eltext"] = "FM评论筛选点击"
                    values["value"] = "按热度"
                    AnalyticsUtils.trackEvent(this, "fm_detail_event", values)
                }else{
                    val values = HashMap<String, Any>()
                    values["clk_name"] = "course_play_clk_comment_type"
                    values["page_name"] = "page_course_play"
                    values["title_name"] = "课程播放页"
                    values["eltext"] = "评论筛选点击"
                    values["value"] = "按热度"
                    AnalyticsUtils.trackEvent(this, "course_play_event", values)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Back first closes an open chapter sheet. Otherwise, a screen opened from the player finishes
     * with the bottom_out exit, which mirrors the bottom_in entry used in startToActivity. Other
     * opens use the default back handling.
     */
    override fun onBackPressed() {
        if (mSweetSheet != null && mSweetSheet!!.isShow()) {
            mSweetSheet!!.dismiss()
        } else {
            if (intent.getBooleanExtra("isplayOpen",false)){
                finish()
                overridePendingTransition(R.anim.bottom_silent,R.anim.bottom_out)
            }else{
                super.onBackPressed()
            }
        }
    }

    /**
     * Takes a player position, unlike updateProgressTextWithProgress, which takes a seek-bar
     * position.
     */
    private fun updateProgressTextWithDuration(duration: Int) {
        findViewById<TextView>(R.id.tv_cur_time).text = AppUtils.formatDuration(duration)
    }

    private fun updateProgressTextWithProgress(progress: Int) {
        val duration = getDuration(progress)
        findViewById<TextView>(R.id.tv_cur_time).text = AppUtils.formatDuration(duration)
    }

    /**
     * Converts a seek-bar position back to the song's time scale. With max 1000 and a duration of
     * 120000, progress 250 gives 250 / 1000 × 120000 = 30000. The division happens in float, so
     * small positions do not truncate to zero.
     */
    private fun getDuration(progress: Int): Int {
        var duration = getCurrentSongDuration().toFloat()
        return (progress.toFloat() / findViewById<AppCompatSeekBar>(R.id.seek_bar).max * duration).toInt()
    }

    /**
     * Duration of the player's current song, or 0 when no song is playing. HomeActivity.player
     * must be non-null because of the !!.
     */
    private fun getCurrentSongDuration(): Int {
        var song = HomeActivity.player!!.getPlayingSong()
        return if (song != null) song!!.duration.toInt() else 0
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    fun updatePlayToggle(play: Boolean) {
        if (play) {
            findViewById<ImageView>(R.id.button_play_toggle).setImageResource(R.drawable.ic_pause)
        } else {
            findViewById<ImageView>(R.id.button_play_toggle).setImageResource(R.drawable.ic_voice_play)
        }
    }

    /**
     * Adds one to the displayed comment count. The label must hold a plain integer, as set by
     * nullToZero or commentAmount. addComment also calls this directly after a successful post.
     */
    @Subscribe
    fun onCommentBack(event: CommentBackEvent) {
        findViewById<TextView>(R.id.tv_comment_count).text = (findViewById<TextView>(R.id.tv_comment_count).text.toString().toInt()+1).toString()
    }

    /**
     * Keeps the play icon and the polling runnable in step with the state the player reports.
     */
    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        updatePlayToggle(event.isplay)
        if (event.isplay) {
            mHandler.removeCallbacks(mProgressCallback)
            mHandler.post(mProgressCallback)
        } else {
            mHandler.removeCallbacks(mProgressCallback)
        }
    }

    /**
     * Shows the total length the player reports, formatted by AppUtils.formatDuration.
     */
    @Subscribe
    fun onDurationUpdate(event: PlayDurationEvent) {
        findViewById<TextView>(R.id.tv_duration).text = AppUtils.formatDuration(event.duration.toInt())
    }

    /**
     * The arrival of this event unlocks the playback buttons gated on isPrepared.
     */
    @Subscribe
    fun onPreparedEvent(event: PlayPreparedEvent) {
        isPrepared = true
    }

    /**
     * When the whole list finishes, resets the bar and time label to zero, posts status 2, shows
     * the play icon and stops polling.
     */
    @Subscribe
    fun onPlayAllComplete(event: PlayAllCompleteEvent) {
        findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = 0
        updateProgressTextWithProgress(0)
        val se = PlayStatusEvent()
        se.status = 2
        EventBusUtils.postEvent(se)
        updatePlayToggle(false)
        mHandler.removeCallbacks(mProgressCallback)
    }

    /**
     * Closes this screen whenever a VoiceKillEvent is posted.
     */
    @Subscribe
    fun onThirdKillEvent(event: VoiceKillEvent){
        finish()
    }

    /**
     * Falls back to PlayMode.current() when no mode is given and maps each of the four modes to
     * its icon. If both are null, the icon is left unchanged.
     */
    fun updatePlayMode(playMode: PlayMode?) {
        var playMode = playMode
        if (playMode == null) {
            playMode = PlayMode.current()
        }
        if (playMode != null) run {
            when (playMode!!) {
                PlayMode.LIST -> {
                    findViewById<ImageView>(R.id.button_play_mode_toggle).setImageResource(R.drawable.ic_play_mode_list)
                }
                PlayMode.LOOP -> {
                    findViewById<ImageView>(R.id.button_play_mode_toggle).setImageResource(R.drawable.ic_play_status_loop)
                }
                PlayMode.SHUFFLE -> {
                    findViewById<ImageView>(R.id.button_play_mode_toggle).setImageResource(R.drawable.ic_play_stauts_rundem)
                }
                PlayMode.SINGLE -> {
                    findViewById<ImageView>(R.id.button_play_mode_toggle).setImageResource(R.drawable.ic_play_stauts_single)
                }
            }
        }
    }

    /**
     * Handles reply requests only for topic types "03" and "05". The event is kept in mCurEvent,
     * and the dialog hint addresses its target user, or shows the plain comment prompt when
     * targetUserName is empty. onSend reads mCurEvent when the user sends, so it uses the most
     * recently stored event.
     */
    @Subscribe
    fun addCommentEvent(event: CommentReplyEvent) {
        if ("03".equals(event.topicType) || "05".equals(event.topicType)) {
            mCurEvent = event
            ArticleCommentDailog(if ("".equals(mCurEvent.targetUserName)) {
                "请输入评论内容"
            }else{
                    "回复" + mCurEvent.targetUserName + ":"
            }, object : ArticleCommentDailog.SendListener{
                override fun onSend(commentTxt: String) {
                    val isReplyFake = mCurEvent.isReplyFake
                    val position = mCurEvent.position
                    val commentId = mCurEvent.commentId
                    val targetUserId = mCurEvent.targetUserId
                    addReply(isReplyFake, position, commentId, targetUserId, commentTxt)
                }
            }).show(supportFragmentManager,"reply")
        }
    }

    /**
     * A null song resets the bar and time label, posts status 2 and stops polling. Otherwise the
     * title follows the new song, and when topicType is "05" its subSetId becomes playTopicId and
     * comments reload for that chapter. Polling restarts, and the pause icon is set, only when the
     * player is playing.
     */
    @Subscribe
    fun onSongUpdated(song: Song?) {
        if (song == null) {
            findViewById<AppCompatSeekBar>(R.id.seek_bar).setProgress(0)
            updateProgressTextWithProgress(0)
            val statusEvent = PlayStatusEvent()
            statusEvent.status = 2
            EventBusUtils.postEvent(statusEvent)
            mHandler.removeCallbacks(mProgressCallback)
        } else {
            findViewById<TextView>(R.id.tv_voice_name).text = song.titleShort
            if ("05".equals(topicType)){
                playTopicId = song.subSetId
                getCommentData()
            }
            mHandler.removeCallbacks(mProgressCallback)
            if (HomeActivity.player != null && HomeActivity.player!!.isPlaying()) {
                mHandler.post(mProgressCallback)
                findViewById<ImageView>(R.id.button_play_toggle).setImageResource(R.drawable.ic_pause)
            }
        }
    }

    /**
     * Reloads the first comment page whenever a RefreshCommentEvent is posted.
     */
    @Subscribe
    fun refreshComment(event: RefreshCommentEvent) {
        getCommentData()
    }

    /**
     * Fetches content similar to this audio topic and appends it to the recommendation list. A
     * failed response, a null list or an empty list hides the whole section.
     */
    private fun getRecommendData(){
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SameContentRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.topicId = topicId
        request.topicType = "03"
        ApiService.similarContent(request).applySchedulers().subscribe(object : DialogObserver<SameContentList>(this) {
            override fun onSuccess(response: BaseResponse<SameContentList>) {
                if (response.isSuccess && response.appdata.similarityContentList != null) {
                    if (response.appdata.similarityContentList.size > 0){
                        recommendAdapter.addAll(response.appdata.similarityContentList)
                    }else{
                        findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
                    }
                }else{
                    findViewById<LinearLayout>(R.id.layout_recommend).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Requests page 1 with pageSize 4 and clears the adapter first, so each call replaces the
     * list. Up to three results are shown whole with the more link hidden. A longer list is shown
     * without its last item and with the link visible, so four results show items 0–2 through
     * subList(0, 3). Empty or failed results show the empty-state text and image. Only courses set
     * the count label here; audio topics get it from showVoiceData.
     */
    private fun getCommentData(){
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CommentRequest(this)
        request.userId = user.userId
        request.token = user.token
        if ("03".equals(topicType)){
            request.topicId = topicId
        }else{
            request.topicId = playTopicId
        }
        request.queryType = commentQueryType
        request.page = 1
        request.pageSize = 4
        ApiService.commentList(request).applySchedulers().subscribe(object :
            DialogObserver<CommentInfoList>(this) {
            override fun onSuccess(response: BaseResponse<CommentInfoList>) {
                if (response.isSuccess) {
                    if ("05".equals(topicType)){
                        findViewById<TextView>(R.id.tv_comment_count).text = response.appdata.commentAmount
                    }
                    commentAdapter.clear()
                    val list = response.appdata.commenstList
                    if (list.size > 0){
                        if (list.size <= 3){
                            findViewById<TextView>(R.id.tv_comment_more).visibility = View.GONE
                            commentAdapter.addAll(list)
                        }else{
                            findViewById<TextView>(R.id.tv_comment_more).visibility = View.VISIBLE
                            val list1 = list.subList(0,list.size-1)
                            commentAdapter.addAll(list1)
                        }
                    }else{
                        commentAdapter.setEmptyText("暂时还没有评论，快来说说你的看法吧")
                        commentAdapter.setEmptyImageRes(R.drawable.bg_no_comment)
                        commentAdapter.setShowEmpty(true)
                        findViewById<TextView>(R.id.tv_comment_more).visibility = View.GONE
                    }
                }else{
                    commentAdapter.setEmptyText("暂时还没有评论，快来说说你的看法吧")
                    commentAdapter.setEmptyImageRes(R.drawable.bg_no_comment)
                    commentAdapter.setShowEmpty(true)
                    findViewById<TextView>(R.id.tv_comment_more).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Fetches the audio playlist, sending the user id and token only when logged in, and replaces
     * musicList with the response. A response with no voices changes nothing further. Otherwise
     * the details are shown. On a fresh open, the chapter sheet is also built and the list is
     * posted with status 0 at playIndex; when opened from the player, current playback is left
     * alone. Failures show the server message.
     */
    private fun getVoiceDetail(){
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ArticleDetailRequest(this)
        request.topicId = topicId
        if (user.has_login){
            request.userId = user.userId
            request.token = user.token
        }
        ApiService.audioDetail(request).applySchedulers().subscribe(object : DialogObserver<PlayList>(this) {
            override fun onSuccess(response: BaseResponse<PlayList>) {
                if (response.isSuccess) {
                    musicList = response.appdata
                    if (musicList!!.voices.size > 0){
                        if (intent.getBooleanExtra("isplayOpen", false)){
                            musicList!!.numOfSongs = musicList!!.voices.size
                            showVoiceData(musicList!!)
                        }else{
                            musicList!!.numOfSongs = musicList!!.voices.size
                            showVoiceData(musicList!!)
                            initPlayDialog()
                            val statusEvent = PlayStatusEvent()
                            statusEvent.playList = musicList
                            statusEvent.status = 0
                            statusEvent.playIndex = playIndex
                            EventBusUtils.postEvent(statusEvent)
                        }
                    }
                }else{
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * Fills the header, author, counters and star icon from the playlist, and copies isCollect and
     * isMyStar into status and starStatus. The cover is set only when no pictureUrl came in the
     * intent.
     */
    private fun showVoiceData(playList: PlayList) {
        pictureUrl?.let {  }?:let{findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(playList.pictureUrl)}
        findViewById<SimpleDraweeView>(R.id.iv_author_head).setImageURI(playList.authorIcon)
        findViewById<TextView>(R.id.tv_author).text = playList.author
        findViewById<TextView>(R.id.tv_time).text = playList.dtPublish
        findViewById<TextView>(R.id.tv_look_count).text = "阅读数 " + playList.useAmount
        findViewById<TextView>(R.id.tv_voice_desc).text = playList.description
        findViewById<TextView>(R.id.tv_voice_keywords).text = playList.keyWords
        status = playList.isCollect
        starStatus = playList.isMyStar
        findViewById<TextView>(R.id.tv_star_count).text = AppUtils.nullToZero(playList.betterAmount)
        findViewById<TextView>(R.id.tv_comment_count).text = AppUtils.nullToZero(playList.commentAmount)
        if ("1" == playList.isMyStar){
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_star_select)
        }else{
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_star)
        }
    }

    /**
     * Builds the SweetSheet chapter menu over layout_back, with one entry per voice in list order,
     * so a tapped position is also the voice index. Selecting an entry closes the sheet and posts
     * status 0 with the current musicList and that position.
     */
    private fun initPlayDialog() {
        val list = java.util.ArrayList<com.mingle.entity.MenuEntity>()
        for (song in musicList!!.voices) {
            val playMenu = com.mingle.entity.MenuEntity()
            playMenu.title = song.titleShort
            playMenu.titleColor = -8355711
            list.add(playMenu)
        }
        mSweetSheet = SweetSheet(findViewById<RelativeLayout>(R.id.layout_back)).apply {
            setMenuList(list)
            setDelegate(com.mingle.sweetpick.RecyclerViewDelegate(true))
            setBackgroundEffect(com.mingle.sweetpick.DimEffect(0.85f))
            setOnMenuItemClickListener(object: SweetSheet.OnMenuItemClickListener{
                override fun onItemClick(position: Int, playMenu: com.mingle.entity.MenuEntity):Boolean {
                    if (mSweetSheet!!.isShow()){
                        mSweetSheet!!.dismiss()
                    }
                    var playStatusEvent = PlayStatusEvent()
                    playStatusEvent.status = 0
                    playStatusEvent.playList = musicList
                    playStatusEvent.playIndex = position
                    EventBusUtils.postEvent(playStatusEvent)
                    return false
                }

            })
        }
    }

    /**
     * Loads inserted recommendations for this topic. The list view, layout manager and adapter are
     * set up only when the response holds items. A tap logs the item's topicId, then opens a
     * screen chosen by topicType and finishes this one: "01" article, "08" video, "03" another
     * VoiceDetailActivity, "04" a test web page, "05" a course through LoginGate. Items of other
     * types are only logged.
     */
    private fun getInsertRecommend(){
        val request = AddUseAmountRequest(this)
        request.topicId = topicId
        ApiService.insertTopicQuery(request).applySchedulers().subscribe(object : DialogObserver<InsertTopicList>(this) {
            override fun onSuccess(response: BaseResponse<InsertTopicList>) {
                if (response.isSuccess && response.appdata.insertContentList != null) {
                    if (response.appdata.insertContentList == null || response.appdata.insertContentList.size ==0){
                    }else{
                        findViewById<RecyclerView>(R.id.recyclerView_insert).visibility = View.VISIBLE
                        var linearLayoutManager = LinearLayoutManager(this@VoiceDetailActivity)
                        findViewById<RecyclerView>(R.id.recyclerView_insert).layoutManager = linearLayoutManager
                        insertAdapter = ContentRecommendAdapter(this@VoiceDetailActivity)
                        findViewById<RecyclerView>(R.id.recyclerView_insert).adapter = insertAdapter
                        insertAdapter.addAll(response.appdata.insertContentList)
                        insertAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener{
                            override fun onItemClick(holder: RecyclerView.ViewHolder) {
                                var position = holder.adapterPosition
                                // adapterPosition is NO_POSITION when the holder no longer maps to
                                // an item, so such a tap is dropped.
                                if (position != RecyclerView.NO_POSITION) {
                                    var insertContent = insertAdapter.getItem(position)
                                    val values = HashMap<String, Any>()
                                    values["clk_name"] = "fm_detail_clk_insert"
                                    values["page_name"] = "page_fm_detail"
                                    values["title_name"] = "fm详情"
                                    values["eltext"] = "内容插入推荐"
                                    values["value"] = insertContent.topicId
                                    AnalyticsUtils.trackEvent(this@VoiceDetailActivity, "fm_detail_event", values)
                                    if ("01" == insertContent.topicType){
                                        var intent = Intent(this@VoiceDetailActivity,ArticleDetailActivity::class.java)
                                        intent.putExtra("topicId",insertContent.topicId)
                                        startActivity(intent)
                                        finish()
                                    }else if ("08" == insertContent.topicType){
                                        var intent = Intent(this@VoiceDetailActivity,VedioDetailActivity::class.java)
                                        intent.putExtra("topicId",insertContent.topicId)
                                        startActivity(intent)
                                        finish()
                                    }else if ("03" == insertContent.topicType){
                                        var intent = Intent(this@VoiceDetailActivity,VoiceDetailActivity::class.java)
                                        intent.putExtra("topicId",insertContent.topicId)
                                        intent.putExtra("topicType",insertContent.topicType)
                                        startActivity(intent)
                                        finish()
                                    }else if ("04" == insertContent.topicType){
                                        val user = UserSessionUtils.getCurrentUser(this@VoiceDetailActivity)
                                        val intent = Intent(this@VoiceDetailActivity, TestWebActivity::class.java)
                                        // The test page URL appends topicId and the current user's
                                        // token as query parameters to detailUrl.
                                        intent.putExtra("URL", insertContent.detailUrl+"?topicId="+insertContent.topicId+"&token="+user.token)
                                        intent.putExtra("TITLE", insertContent.titleMain)
                                        startActivity(intent)
                                        finish()
                                    }else if ("05" == insertContent.topicType){
                                        LoginGate.openCourseDetail(this@VoiceDetailActivity,insertContent.topicId)
                                        finish()
                                    }
                                }
                            }

                        })
                    }
                }
            }
        })
    }

    /**
     * Posts a top-level comment with commentStatus "2": against topicId with type "0" for audio
     * topics, or against playTopicId with type "2" for courses. On success, the count label is
     * bumped through onCommentBack. A local CommentInfo, stamped with the device time in MM-dd
     * HH:mm and the server's commentId, is inserted at position 0, so the new comment shows
     * without a reload.
     */
    private fun addComment(commentTxt:String){
        val userInfo = UserSessionUtils.getCurrentUser(this)
        val request = SendCommentRequest(this)
        if ("03" == topicType){
            request.topicId = topicId
        }else{
            request.topicId = playTopicId
        }
        request.commentTxt = commentTxt
        request.userId = userInfo.userId
        request.token = userInfo.token
        request.commentStatus = "2"
        if ("03" == topicType){
            request.type = "0"
        }else{
            request.type = "2"
        }
        ApiService.sendComment(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("评论成功！")
                    onCommentBack(CommentBackEvent())
                    val info = CommentInfo()
                    info.commentTxt = commentTxt
                    info.commentatorId = userInfo.userId
                    info.nickName = userInfo.nickName
                    info.iconUrl = userInfo.iconUrl
                    info.dtPublish = SimpleDateFormat("MM-dd HH:mm").format(Date())
                    info.replyAmount = 0
                    info.starCount = "0"
                    info.isMyStar = "0"
                    info.commentId = response.appdata.commentId
                    info.replyList = ArrayList<CommentReply>()
                    commentAdapter.add(0,info)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * Sends a reply with replyStatus "1", including targetUserId only when it is non-empty. On
     * success, and only when isReplyFake is true, the comment at position in commentAdapter gets
     * the reply at the head of its replyList and one more replyAmount, and then the whole adapter
     * is refreshed. Otherwise only the toast appears.
     */
    private fun addReply(isReplyFake:Boolean, position: Int, commentId: String, targetUserId: String, commentTxt:String){
        val userInfo = UserSessionUtils.getCurrentUser(this)
        val request = SendReplyRequest(this)
        request.userId = userInfo.userId
        request.token = userInfo.token
        request.commentId = commentId
        if (!"".equals(targetUserId)){
            request.targetUserId = targetUserId
        }
        request.replyTxt = commentTxt
        request.replyStatus = "1"
        ApiService.sendReply(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("回复成功！")
                    if (isReplyFake){
                        val info = commentAdapter.getItem(position)
                        val reply = CommentReply()
                        info.replyAmount++
                        reply.replyId = response.appdata.replyId
                        reply.replyType = "1"
                        reply.replyContent = commentTxt
                        reply.replyUserId = userInfo.userId
                        reply.replyUserName = userInfo.nickName
                        reply.starCount = "0"
                        info.replyList.add(0,reply)
                        commentAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    /**
     * "1" collects and "0" cancels. status changes only after the server accepts, so after a
     * failure the share board keeps showing the old state.
     */
    private fun collectOrCancel(curstatus:String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this)
        request.userId = user.userId
        request.topicId = topicId
        request.token = user.token
        request.status = curstatus
        ApiService.collect(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    if ("0".equals(curstatus)) {
                        showToast("取消收藏！")
                        status = "0"
                    } else {
                        showToast("收藏成功！")
                        status = "1"
                    }
                }else{
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * Does nothing when the user is not logged in. On success it sets starStatus and the icon to
     * match statusValue and moves the displayed count by one, never below 0, so the label stays in
     * step without a refetch. The label must hold a plain integer. A rejected request shows the
     * server message.
     */
    private fun starVoice(itemId: String, statusValue: String, type: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        if (user.has_login) {
            val request = StarRequest(this)
            request.itemId = itemId
            request.userId = user.userId
            request.token = user.token
            request.type = type
            request.status = statusValue
            ApiService.star(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        if ("0".equals(statusValue)) {
                            starStatus = "0"
                            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_star)
                            val count = findViewById<TextView>(R.id.tv_star_count).text.toString().toInt()
                            if (count > 0){
                                findViewById<TextView>(R.id.tv_star_count).text = (count-1).toString()
                            }else{
                                findViewById<TextView>(R.id.tv_star_count).text = "0"
                            }
                        } else {
                            starStatus = "1"
                            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_star_select)
                            findViewById<TextView>(R.id.tv_star_count).text = (findViewById<TextView>(R.id.tv_star_count).text.toString().toInt()+1).toString()
                        }
                    } else {
                        AppUtils.showToast(this@VoiceDetailActivity, response.msg)
                    }
                }
            })
        }
    }

    /**
     * Every share callback is empty, so share results do not change this screen.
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
     * A null share_media marks one of the custom buttons added in shareOnly, identified by its
     * keyword; any other value is a real platform and gets a web share.
     */
    private val shareBoardlistener = object : ShareBoardlistener {

        override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
            if (share_media == null) {
                when (snsPlatform!!.mKeyword) {
                    "umeng_sharebutton_custom" -> {
                        // Copy link: audio topic links get the playing index appended as an index
                        // parameter; course links are copied as is.
                        var clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        var clip: ClipData = if ("03".equals(topicType)) {
                            ClipData.newPlainText("Label", musicList!!.shareUrl + "&index=" + musicList!!.playingIndex)
                        }else{
                            ClipData.newPlainText("Label", musicList!!.shareUrl)
                        }

                        clipboard.setPrimaryClip(clip);
                    }
                    "umeng_sharebutton_collect" -> {
                        if ("0".equals(status)) {
                            collectOrCancel("1")
                        } else {
                            collectOrCancel("0")
                        }
                    }
                }
            } else {
                // Builds the web share with the playlist cover as thumbnail, titleMain as title
                // and titleSub as description. Audio topics again append the playing index to the
                // URL.
                var thum = UMImage(this@VoiceDetailActivity, musicList!!.pictureUrl)
                var web = if ("03".equals(topicType)){
                    UMWeb(musicList!!.shareUrl + "&index=" + musicList!!.playingIndex)
                }else{
                    UMWeb(musicList!!.shareUrl)
                }

                web.setTitle(musicList!!.titleMain)
                web.setThumb(thum)
                web.setDescription(musicList!!.titleSub)
                ShareAction(this@VoiceDetailActivity).withMedia(web).setPlatform(share_media)
                        .setCallback(umShareListener).share()
            }

        }
    }

    /**
     * Opens a white share board with Sina and QQ plus a copy-link button. Only audio topics also
     * get a collect button, whose icon shows the selected state when status is "1". Both custom
     * buttons are handled by shareBoardlistener.
     */
    fun shareOnly() {
        var config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.setMenuItemBackgroundColor(Color.WHITE)
        config.setShareboardBackgroundColor(Color.WHITE)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setIndicatorVisibility(false)
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY)
        if ("03".equals(topicType)){
            if ("1".equals(status)){
                ShareAction(this@VoiceDetailActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy").addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_select", "ic_share_collect_select")
                        .setShareboardclickCallback(shareBoardlistener).open(config)
            }else{
                ShareAction(this@VoiceDetailActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy").addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_unselect", "ic_share_collect_unselect")
                        .setShareboardclickCallback(shareBoardlistener).open(config)
            }
        }else{
            ShareAction(this@VoiceDetailActivity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                    .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                    .setShareboardclickCallback(shareBoardlistener).open(config)
        }

    }

    /**
     * Forwards every activity result to UMShareAPI, so the share SDK receives the results of
     * screens it launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this@VoiceDetailActivity).onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Opens the course path without isplayOpen: the screen fetches the course and starts
         * playback at the chapter whose subSetId equals subId.
         */
        fun startCoursePage(activity: BaseActivity, topicId: String, topicType:String, subId:String) {
            val intent = Intent(activity, VoiceDetailActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("topicType", topicType)
            intent.putExtra("subId", subId)
            activity.startActivity(intent)
        }

        /**
         * Passes the playlist as a Parcelable. When isplayOpen is true, the bottom_in entry pairs
         * with the bottom_out exit used in onBackPressed. When it is false, the playlist extra is
         * never read and the data is fetched instead.
         */
        fun startToActivity(activity: BaseActivity, topicId: String, topicType:String, isplayOpen: Boolean, playlist: PlayList) {
            val intent = Intent(activity, VoiceDetailActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("isplayOpen", isplayOpen)
            intent.putExtra("playlist", playlist as Parcelable)
            intent.putExtra("topicType", topicType)
            activity.startActivity(intent)
            if (isplayOpen) {
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent)
            }
        }
    }

}
