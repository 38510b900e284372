/*
 * Shows one course's detail screen: every resume reloads the course from the API, fills the
 * header, counts and chapter list, and rebuilds a chapter-picker popup from the same data. An app
 * bar offset listener runs a three-state collapse machine that swaps the title bar and icon set. A
 * list scroll listener pins a floating chapter header and hides or shows the player bar by scroll
 * direction. Clicks go through one onClick to sorting, author, sharing, liking and comments, most
 * followed by an analytics event. Star and collect requests change the local status strings only
 * after a successful response, and those strings decide the next toggle.
 */
package com.valvira.betteru.aoperation.content.course

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.content.CommentListActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.CourseChapterShowMainAdapter
import com.valvira.betteru.custom.adapter.CourseChooseAdapter
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.CourseDetailInfo
import com.valvira.betteru.model.domain.CourseInfo
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.CourseDetailRequest
import com.valvira.betteru.net.model.request.StarRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_course_show.*

import org.greenrobot.eventbus.Subscribe

/**
 * 课程详情展示
 */
class CourseDetialShowActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only in getCourseDetail's success callback and replaced on every reload; the author and
     * share actions check it for null before using it.
     */
    private var mInfo: CourseDetailInfo? = null
    /**
     * Null until the first successful load, so the filter button opens nothing before then;
     * initChooseDialog replaces it on each load.
     */
    private var chooseWindow: PopupWindow? = null
    private var topicId = ""//课程id
    /**
     * Same list the adapter is filled from, so adapter positions index it directly in
     * updateChapterTitle.
     */
    private var dataList: MutableList<CourseInfo>? = null
    /**
     * Sent with each detail request and reused by onResume, so a reload keeps the order the sort
     * button last chose.
     */
    private var sequenceFlag = "1"//1正序 2逆序
    /**
     * "1" means collected; shareOnly picks the collect icon from it and the share board picks
     * collect or cancel from it. It keeps its old value when the response's collected field is
     * null.
     */
    private var collectStatus = ""//是否收藏过
    /**
     * "1" means starred; the like button sends the opposite status, so this must follow the
     * confirmed server result.
     */
    private var starStatus = ""
    /**
     * true goes with sequenceFlag "1" and false with "2"; the sort button flips both together.
     */
    private var chapterUp = true//章节排序
    /**
     * Refreshed from tv_title on each scroll-state change and used as the line at which the next
     * item starts pushing the header up.
     */
    private var mSuspensionHeight: Int = 0//当前悬浮容器的高度
    private var mCurrentPosition: Int = 0//当前的第一个可见的item
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var courseAdapter: CourseChapterShowMainAdapter
    /**
     * Only its red, green and blue channels are used; the alpha comes from the app bar offset.
     */
    private var mMaskColor: Int = 0
    private lateinit var state: CollapsingToolbarLayoutState

    /**
     * Shared by all instances and overwritten by each successful detail load, so they hold the
     * most recently loaded course's values.
     */
    companion object {
        var authorId = ""
        var titleMain = ""
    }

    /**
     * 顶部栏的折叠状态
     */
    private enum class CollapsingToolbarLayoutState {
        EXPANDED,//完全展开状态
        COLLAPSED,//折叠状态
        INTERNEDIATE//中间状态
    }

    /**
     * The first data load happens in onResume, not here. The EventBus registration and the
     * duration event started here are paired with onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_show)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        AnalyticsUtils.markEventStart(this, "course_detail_event_duration")
        EventBusUtils.registerIfNeeded(this)
        updatePlayBar()
        tv_comment_add.visibility = View.GONE
        // Every request uses this id; the comment button checks it for empty before opening
        // comments.
        topicId = intent.getStringExtra("topicId")
        mMaskColor = resources.getColor(R.color.white)
        // Set before setListener because the offset listener reads this lateinit field on its
        // first callback.
        state = CollapsingToolbarLayoutState.EXPANDED
        linearLayoutManager = LinearLayoutManager(this)
        recyclerview_course.layoutManager = linearLayoutManager
        courseAdapter = CourseChapterShowMainAdapter(this)
        recyclerview_course.adapter = courseAdapter
        recyclerview_course.setHasFixedSize(true)


        setListener()
    }


    private fun setListener() {
        layout_type_btn.setOnClickListener(this)
        tv_author.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        layout_filter.setOnClickListener(this)
        layout_transpond.setOnClickListener(this)
        layout_like.setOnClickListener(this)
        layout_comment.setOnClickListener(this)

        // Runs on every offset change; verticalOffset is 0 when fully expanded and grows in
        // magnitude up to totalScrollRange when fully collapsed.
        appbar.addOnOffsetChangedListener { _appBarLayout, verticalOffset ->
            val offset = Math.abs(verticalOffset)
            val appBarLayoutHeight = _appBarLayout.totalScrollRange
            // Clamped at 0 so the alpha is never negative; an offset of 120 gives temp 80 and an
            // alpha of 160.
            val temp = (200 - offset).let { if (it < 0) 0 else it }
            // The color is applied only past half the scroll range: with a range of 300, offset
            // 160 gives temp 40 and alpha 80, and from offset 200 on the alpha is 0.
            Color.argb(
                temp * 2,
                Color.red(mMaskColor),
                Color.green(mMaskColor),
                Color.blue(mMaskColor))//根据透明度构建颜色的替换效果
                .let { if (offset > appBarLayoutHeight / 2) toolbar.setBackgroundColor(it) }

            //当offset=0的时候展开，当offset大于appBarLayout高度的时候折叠,介于0到appBarLayout高度的时候中间状态
            if (verticalOffset == 0) {
                // Only the state is recorded here; the title and icons are restored in the
                // intermediate branch when the bar leaves COLLAPSED.
                if (state != CollapsingToolbarLayoutState.EXPANDED) {//修改状态
                    state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                }
            } else if (Math.abs(verticalOffset) >= _appBarLayout.totalScrollRange) {
                // The guard makes the title and icon swaps run once per entry into the collapsed
                // range rather than on every offset callback.
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    tv_title_bar.visibility = View.VISIBLE//折叠状态，显示顶部标题
                    iv_share.setImageResource(R.drawable.ic_course_share)
                    iv_back.setImageResource(R.drawable.ic_back_normal)
                    state = CollapsingToolbarLayoutState.COLLAPSED//修改状态标记为折叠
                }
            } else {
                if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                    // Views are reset only when coming from COLLAPSED, since coming from EXPANDED
                    // nothing was changed.
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        tv_title_bar.visibility = View.INVISIBLE//离开折叠状态，隐藏顶部标题
                        iv_share.setImageResource(R.drawable.ic_share_white)
                        iv_back.setImageResource(R.drawable.ic_back_left_white)
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDIATE//修改状态标记为中间
                }
            }
        }

        // Keeps a sticky chapter header over the list and ties the player bar's visibility to
        // scroll direction.
        recyclerview_course.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = tv_title.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Looks at the item just below the first visible one. When its top rises within
                // the header's height, the header moves up by the overlap so the next chapter
                // pushes it out: a height of 60 and a top of 20 give y = -40.
                val viewHolder = linearLayoutManager.findViewByPosition(mCurrentPosition + 1)
                if (viewHolder != null) {
                    if (viewHolder.top <= mSuspensionHeight) {
                        tv_title.y = (-(mSuspensionHeight - viewHolder.top)).toFloat()
                    } else {
                        tv_title.y = 0F
                    }
                }
                // When a new item becomes first visible, the header switches to its chapter title
                // and snaps back to y 0.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    updateChapterTitle()
                    tv_title.y = 0F
                }

                // Scrolling down (dy > 0) hides the bar and scrolling up shows it, unless the bar
                // was closed, which onPlayerBarVisable records in the cache.
                if (!UserDataCache.getInstance(this@CourseDetialShowActivity).playBarClose) {
                    if(dy>0){
                        player_bar.visibility=View.GONE
                    }else{
                        player_bar.visibility=View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Except for back and share, each branch sends its analytics click whether or not the guarded
     * action ran.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_type_btn -> {
                // Flips the order and reloads at once; the reload replaces the list, the popup and
                // the header title.
                if (chapterUp) {
                    chapterUp = false
                    tv_type.text = "倒序"
                    sequenceFlag = "2"
                    getCourseDetail(sequenceFlag)
                } else {
                    chapterUp = true
                    tv_type.text = "正序"
                    sequenceFlag = "1"
                    getCourseDetail(sequenceFlag)
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_sort")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程详情正序、倒叙")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.tv_author -> {
                if (mInfo != null) {
                    val intent = Intent(this, CourseAuthorActivity::class.java)
                    intent.putExtra("authorId", mInfo!!.authorId)
                    startActivity(intent)
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_author")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程点击作者")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.iv_share -> if (mInfo != null) {
                shareOnly()
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_share")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程右上角分享")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.iv_back -> finish()
            R.id.layout_filter -> {
                // Drops down under layout_tool with no offset.
                if (chooseWindow != null){
                    chooseWindow!!.showAsDropDown(layout_tool, 0, 0)
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_filter")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程详情筛选章节")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.layout_transpond -> {
                if (mInfo != null) {
                    shareOnly()
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_transpond")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程转发点击")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.layout_like -> {
                // Sends the opposite of the current starStatus, with "0" as the type.
                if ("1" == starStatus) {
                    starCourse(topicId, "0", "0")
                } else {
                    starCourse(topicId, "1", "0")
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_star")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程点赞")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
            R.id.layout_comment -> {
                if ("" != topicId) {
                    val intent = Intent(this, CommentListActivity::class.java)
                    intent.putExtra("topicId", topicId)
                    startActivity(intent)
                }
                val map = HashMap<String, Any>()
                map.put("clk_name", "course_detail_clk_comment")
                map.put("page_name", "page_course_detail")
                map.put("title_name", "课程详情（已购买）")
                map.put("eltext", "课程评论点击")
                AnalyticsUtils.trackEvent(this,"course_detail_event",map)
            }
        }
    }

    /**
     * Shows the chapter title of the item at mCurrentPosition. It is called after each load and
     * whenever the first visible item changes, and it does nothing for an empty list.
     */
    private fun updateChapterTitle() {
        if (dataList!!.size > 0) {
            val courseInfo = dataList!![mCurrentPosition]
            //更新头部分组item
            tv_title.text = courseInfo.chapterTitle
        }
    }

    /**
     * Reloads on every resume, including the first one after onCreate, so counts changed on other
     * screens are refreshed on return; the chosen order is kept.
     */
    override fun onResume() {
        super.onResume()
        getCourseDetail(sequenceFlag)
    }

    /**
     * Ends the duration event under the key started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        val map = java.util.HashMap<String, Any>()
        map.put("clk_name", "course_detail_duration")
        map.put("page_name", "page_course_detail")
        map.put("title_name", "课程详情（已购买）")
        map.put("eltext","课程详情浏览时长")
        AnalyticsUtils.trackEvent(this, "course_detail_event_duration", map)
    }
    /**
     * 获取课程详情
     * @param sequenceFlag 章节顺序
     */
    private fun getCourseDetail(sequenceFlag: String) {
        // User id and token are read from the current session on each call. The screen changes
        // only when the response reports success; otherwise it keeps its previous data.
        val user = UserSessionUtils.getCurrentUser(this)

        val request = CourseDetailRequest(this)
        request.topicId=topicId
        request.sequenceFlag=sequenceFlag
        request.userId = user.userId
        request.token = user.token
        val courseDetail = ApiService.courseDetail(request)
        courseDetail.applySchedulers().subscribe(object : DialogObserver<CourseDetailInfo>(this) {
            override fun onSuccess(response: BaseResponse<CourseDetailInfo>) {
                if (response.isSuccess) {
                    // Order matters: the adapter detail and dataList are set before showCourseData
                    // rebuilds the list and popup and before updateChapterTitle reads the list.
                    mInfo = response.appdata
                    authorId=mInfo!!.authorId
                    titleMain=mInfo!!.titleMain
                    courseAdapter.setCourseDetail(mInfo)
                    dataList = mInfo!!.courseList
                    showCourseData(mInfo!!)
                    updateChapterTitle()
                }
            }
        })
    }

    /**
     * 显示课程信息
     * @param info
     */
    private fun showCourseData(info: CourseDetailInfo) {
        // The same picture is loaded twice with different style suffixes: the small version fills
        // iv_picture, and the large one is blurred (radius 23, sampling 4) into the backdrop
        // iv_picture_blur.
        Glide.with(this).load(info.pictureUrl + "?x-oss-process=style/content_thumbnail_small").into(iv_picture)
        Glide.with(this).load(info.pictureUrl + "?x-oss-process=style/content_thumbnail_large").apply(RequestOptions.bitmapTransform(BlurTransformation(23, 4))).into(iv_picture_blur)
        tv_title_main.text=info.titleMain
        tv_title_bar.text = info.titleMain
        tv_title_des.text = info.titleSub
        tv_author.text = info.author
        tv_learn_count.text=info.useAmount.toString()+"人正在学习"
        tv_chapter_count.text = "共有" + info.chapterCount + "节"
        // Clearing first makes a reload or re-sort replace the chapters instead of appending to
        // them.
        courseAdapter.clear()
        courseAdapter.addAll(info.courseList)
        tv_star_count.text = AppUtils.nullToZero(info.betterAmount)
        tv_comment_count.text = AppUtils.nullToZero(info.commentAmount)
        if (info.collected != null) {
            collectStatus = info.collected
        }
        starStatus = info.isMyStar
        if ("1" == info.isMyStar) {
            iv_like.setImageResource(R.drawable.ic_star_select)
        } else {
            iv_like.setImageResource(R.drawable.ic_comment_star)
        }
        // Rebuilt on every load so the picker lists chapters in the current order.
        initChooseDialog()
    }

    /**
     * 初始化选章弹出框
     */
    private fun initChooseDialog() {
        val chooseView = LayoutInflater.from(this).inflate(R.layout.dialog_course_choose_chapter, null, false)
        val recyclerChooseList = chooseView.findViewById(R.id.recyclerview_chapter) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        recyclerChooseList.layoutManager = layoutManager
        val chooseAdapter = CourseChooseAdapter(this)
        recyclerChooseList.adapter = chooseAdapter
        chooseAdapter.addAll(mInfo!!.courseList)

        // Full screen width and 250 dp tall. The final true makes it focusable, and with the
        // background drawable and outside-touchable flag below, a tap outside closes it.
        chooseWindow = PopupWindow(chooseView, AppUtils.getScreenWidthPixels(this), AppUtils.dp2px(this, 250f), true)
        //设置背景颜色
        chooseWindow!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.bg_translate_black_50)))
        //设置外部是否可点击
        chooseWindow!!.setOutsideTouchable(true)
        //设置可触摸
        chooseWindow!!.isTouchable = true

        chooseAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                // -1 means the holder is no longer bound. A valid position is used on the main
                // list as is, because both adapters are filled from the same courseList.
                val position = viewHolder.adapterPosition
                if (position != -1) {
                    recyclerview_course.scrollToPosition(position)
                    chooseWindow!!.dismiss()
                }
            }
        })
    }

    /**
     * 收藏和取消收藏
     * @param status 收藏状态；1：收藏 0：取消收藏
     */
    private fun collectOrCancel(status: String) {
        // collectStatus changes only on a successful response, so the next share board shows the
        // confirmed state; on failure the server message is shown instead.
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this)
        request.userId=user.userId
        request.topicId=topicId
        request.token=user.token
        request.status=status
        val collect = ApiService.collect(request)
        collect.applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    if ("0" == status) {
                        showToast("取消收藏！")
                        collectStatus = "0"
                    } else {
                        showToast("收藏成功！")
                        collectStatus = "1"
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * 点赞和取消点赞
     *
     * @param status 赞状态；1：赞 0：取消赞
     */
    private fun starCourse(itemId: String, status: String, type: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        // Does nothing when the user is not logged in.
        if (user.has_login) {
            val request = StarRequest(this)
            request.itemId=itemId
            request.userId=user.userId
            request.token=user.token
            request.type=type;
            request.status=status
            val star = ApiService.star(request)
            star.applySchedulers().subscribe(object : DialogObserver<Any>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        if ("0" == status) {
                            starStatus = "0"
                            iv_like.setImageResource(R.drawable.ic_comment_star)
                            // The count is updated from the displayed text rather than reloaded,
                            // and it never goes below 0: 5 becomes 4, and 0 stays 0.
                            var starCount = tv_star_count.text.toString().toInt()
                            if (starCount > 0) {
                                tv_star_count.text = (starCount-1).toString()
                            } else {
                                tv_star_count.setText("0")
                            }
                        } else {
                            starStatus = "1"
                            iv_like.setImageResource(R.drawable.ic_star_select)
                            tv_star_count.text = (tv_star_count.text.toString().toInt()+1).toString()
                        }
                    } else {
                        AppUtils.showToast(this@CourseDetialShowActivity,response.msg)
                    }
                }
            })
        }
    }

    /**
     * 单独分享
     */
    fun shareOnly() {
        // Opens a share board with two platforms plus copy-link and collect buttons. The collect
        // icon reflects collectStatus, and every tap goes to shareBoardListener.
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.setMenuItemBackgroundColor(Color.WHITE)
        config.setShareboardBackgroundColor(Color.WHITE)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setIndicatorVisibility(false)
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"),Color.LTGRAY)
        if ("1" == collectStatus) {
            ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                    .addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_select", "ic_share_collect_select")
                    .setShareboardclickCallback(shareBoardListener).open(config)
        } else {
            ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                    .addButton("收藏", "umeng_sharebutton_collect", "ic_share_collect_unselect", "ic_share_collect_unselect")
                    .setShareboardclickCallback(shareBoardListener).open(config)
        }
    }

    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }
    /**
     * A null platform means a custom button was tapped, told apart by the keyword given to
     * addButton. Otherwise a web link built from the loaded course is shared to the chosen
     * platform.
     */
    private val shareBoardListener = object : ShareBoardlistener {
        override fun onclick(snsPlatform: SnsPlatform?, platform: SHARE_MEDIA?) {
            if (platform == null) {
                if (snsPlatform!!.mKeyword == "umeng_sharebutton_custom") {
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the course share URL to the clipboard as plain text.
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", mInfo!!.courseShareUrl))
                } else if (snsPlatform!!.mKeyword == "umeng_sharebutton_collect") {
                    // Sends the opposite of the current collect state.
                    if ("1" != collectStatus) {
                        collectOrCancel("1")
                    } else {
                        collectOrCancel("0")
                    }
                }
            } else {
                val image = UMImage(this@CourseDetialShowActivity, mInfo!!.pictureUrl)
                val web = UMWeb(mInfo!!.courseShareUrl)
                web.setTitle(mInfo!!.titleMain)
                web.setThumb(image)
                web.setDescription(mInfo!!.titleSub)
                ShareAction(this@CourseDetialShowActivity)
                        .withMedia(web)
                        .setPlatform(platform)
                        .setCallback(umShareListener)
                        .share()
            }
        }
    }


    /**
     * Forwards activity results to the share SDK so it can finish shares that return through
     * another app.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Status 0 shows the bar with the playlist title, track title and picture. Status 2 also
     * records in the cache that the bar was closed, which keeps the scroll listener from showing
     * it again. Any other status just hides the bar.
     */
    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        if (event.status == 0) {
            player_bar.visibility = View.VISIBLE
            setVoiceInfo(event.playList.titleMain, event.curSong.titleShort)
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            UserDataCache.getInstance(this).playBarClose = true
            player_bar.visibility = View.GONE
        } else {
            player_bar.visibility = View.GONE
        }
    }
    /**
     * While playing, the pause icon shows and the close button is hidden; while paused, the play
     * icon and the close button show.
     */
    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

}
