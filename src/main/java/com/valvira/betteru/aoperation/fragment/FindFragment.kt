/*
 * Builds the discover screen: a greeting that depends on the time of day, a test section, a course
 * section with one large card, a paged article list, two ad containers and a floating audio player
 * bar. Loading starts in checkNetWork once the network is reachable, and pull-to-refresh repeats
 * the same requests through onBGARefreshLayoutBeginRefreshing, each request filling its adapter in
 * its network callback. Article paging is driven by the scroll listener, which shares articlePage
 * and listCanMore with homeArticleData. The player bar follows event bus events and the shared
 * HomeActivity.player, while a playBarClose flag kept in UserDataCache keeps it hidden across
 * scrolls and resumes. Taps open other screens and log analytics events.
 */
package com.valvira.betteru.aoperation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Time
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.base.BaseFragment
import com.valvira.betteru.aoperation.common.HomeActivity
import com.valvira.betteru.aoperation.common.web.AgentWebActivity
import com.valvira.betteru.aoperation.content.course.CourseMainActivity
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity
import com.valvira.betteru.aoperation.content.test.TestMainActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.FindArticleAdapter
import com.valvira.betteru.custom.adapter.FindCourseAdapter
import com.valvira.betteru.custom.adapter.FindPlanAdapter
import com.valvira.betteru.custom.adapter.FindTestAdapter
import com.valvira.betteru.custom.adapter.HeaderAndFooterWrapper
import com.valvira.betteru.custom.adapter.HomeTestGrideAdapter
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.format.ClickFilter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.BannerInfo
import com.valvira.betteru.model.domain.BodyBuildingInfo
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.PlanInfo
import com.valvira.betteru.model.domain.TopicBean
import com.valvira.betteru.model.event.HomePageEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.request.TokenOnlyRequest
import com.valvira.betteru.net.model.response.BaseResponse

import kotlinx.android.synthetic.main.fragment_find.*

import org.greenrobot.eventbus.Subscribe

/**
 * description：发现页面
 */
class FindFragment : BaseFragment(), View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Returning false keeps the refresh layout out of its own load-more state; further article
     * pages are requested from the scroll listener in setListener instead.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    private var planWrapper: HeaderAndFooterWrapper? = null

    /**
     * Pull-to-refresh re-runs the greeting and every section request. articlePage goes back to 1
     * before homeArticleData so that its callback clears the article list instead of appending to
     * it; the test and course requests end the refresh animation in their onResponseBegin.
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        robotDesc()
        articlePage = 1
        homeArticleData()
        getContentData("04")
        getContentData("05")
        getBanner()
    }

    private var planAdapter: FindPlanAdapter? = null

    private var courseAdapter: FindCourseAdapter? = null

    private var articleAdapter: FindArticleAdapter? = null

    private var testGridAdapter: HomeTestGrideAdapter?= null

    private var testAdapter: FindTestAdapter? = null

    private var animation: Animation? = null

    private var planTitle: String = ""

    /**
     * Next article page to request, starting at 1; the scroll listener increments it and a refresh
     * resets it.
     */
    private var articlePage: Int = 1
    /**
     * True while the last article page came back full (10 items); while false, reaching the bottom
     * of the scroll view requests no further pages.
     */
    private var listCanMore = true

    companion object {
        /**
         * Creates the fragment with no arguments; all data is loaded after the view exists.
         */
        fun newInstance(): FindFragment {
            val fragment = FindFragment()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.registerIfNeeded(this)
        AnalyticsUtils.markEventStart(activity as Context, "discover_event_duration")
        AnalyticsUtils.trackScreen(activity as Context, "发现", "com.valvira.betteru.fragment.FindFragment")
    }

    /**
     * Stay time is measured by pairing markEventStart and trackEvent on the same key
     * "discover_event_duration": hiding the fragment reports the elapsed interval, showing it
     * again starts a new one.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            val customParam = HashMap<String, Any>()
            customParam.put("clk_name", "discover_duration")
            customParam.put("page_name", "page_discover")
            customParam.put("title_name", "发现")
            customParam.put("eltext", "停留时长")
            AnalyticsUtils.trackEvent(activity as Context, "discover_event_duration", customParam)
        } else {
            AnalyticsUtils.markEventStart(activity as Context, "discover_event_duration")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    /**
     * articleAdapter has to exist before checkNetWork runs, since homeArticleData's callback
     * dereferences it with !!. The ad calls afterwards fill miniAdLinearLayout and AdLinearLayout
     * from the layout, with the banner reporting its close to BannerAdListener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        animation = AnimationUtils.loadAnimation(activity as Context, R.anim.btn_send_breath)
        adaptUI()

        var layoutManager = LinearLayoutManager(activity as Context)

        recyclerview_article.setLayoutManager(layoutManager)
        articleAdapter = FindArticleAdapter(activity as Context)
        recyclerview_article.setAdapter(articleAdapter)

        checkNetWork()

        //在两个广告容器中加载广告
        cn.waps.AppConnect.getInstance(activity as Context).setAdForeColor(Color.BLACK)
        cn.waps.AppConnect.getInstance(activity as Context).showMiniAd(activity as Context, miniAdLinearLayout, 10)
        cn.waps.AppConnect.getInstance(activity as Context).showBannerAd(activity as Context, AdLinearLayout, BannerAdListener())
    }

    /**
     * Offline, the refresh layout is hidden, the error view shown, and its retry button calls this
     * method again, so each retry either stays on the error view or continues to the online
     * branch. Online, the listeners are attached and the first load of articles, tests ("04"),
     * courses ("05") and banner starts. Because setListener is reached only from here, refresh and
     * scroll handling exist only after a network check has passed.
     */
    private fun checkNetWork() {
        if (!AppUtils.isNetworkAvailable(activity as Context))
        {
            refresh_layout.setVisibility(View.GONE)
            layout_network_error.setVisibility(View.VISIBLE)

            layout_network_retry.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    checkNetWork()
                }
            })
        } else {
            refresh_layout.setVisibility(View.VISIBLE)
            layout_network_error.setVisibility(View.GONE)

            setListener()
            homeArticleData()
            getContentData("04")
            getContentData("05")

            getBanner()
        }
    }

    /**
     * Matches the registration in onCreate so the event bus stops delivering player events to this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
    }

    private fun adaptUI() {
    }

    /**
     * Status 0 shows the bar and fills it from the event's play list and current song. Status 2
     * also sets playBarClose, so the scroll listener and setVoicePlayBarVisable keep the bar
     * hidden afterwards. Any other status only hides it until the next scroll up or resume.
     */
    @Subscribe
    fun onPlayerBarVisable(event : PlayerBottomBarEvent){

        when(event.status){

            0 -> {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE

                val topicTitle = event.playList.titleMain
                val songTitle = event.curSong.titleShort
                setPlayerTitleAndDesc(topicTitle, songTitle)

                val pictureURL = event.playList.pictureUrl
                setPlayerIMG(pictureURL)
            }

            2 -> {
                val userCache = UserDataCache.getInstance(activity as Context)
                userCache.playBarClose = true
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
            }

            else -> {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
            }
        }


    }

    /**添加事件订阅，控制播放和暂停图标*/
    @Subscribe
    fun onPlayerSateEvent(event : PlayerStateEvent){
        // While playing, the close button is hidden and the play button shows the pause icon, so
        // the bar can be closed only when playback is stopped; setVoicePlayBarVisable applies the
        // same mapping from the player itself.
        if(event.isplay){
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_pause)
        }else{
            requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    /**
     * Refreshes the player bar and greeting on every resume, since playback state and the time of
     * day can change while another screen is in front.
     */
    override fun onResume() {
        super.onResume()
        setVoicePlayBarVisable()
        robotDesc()
        AppUtils.isNetworkAvailable(activity as Context)
    }

    /**
     * Ranges are tried in order and each is inclusive at both ends (see isCurrentInTimeScope), so
     * a shared boundary such as 11:00 goes to the earlier range, the morning greeting.
     */
    private fun robotDesc() {
        val user = UserSessionUtils.getCurrentUser(activity as Context)

        if(isCurrentInTimeScope(4, 30, 11, 0)){
            // 4:30 - 11:00  早上好，开启美好的一天
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("早上好，"+user.nickName)
            requireView().findViewById<TextView>(R.id.tv_hello_desc).setText("开启美好的一天")

        }else if(isCurrentInTimeScope(11, 0, 13, 0)){
            // 11:00 - 13:00  中午好，要记得按时吃午饭哦
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("中午好，"+user.nickName)
            requireView().findViewById<TextView>(R.id.tv_hello_desc).setText("要记得按时吃午饭哦")

        }else if(isCurrentInTimeScope(13, 0, 17, 30)){
            // 13:00  - 17:30  下午好，累了吧？让自己放松一下
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("下午好，"+user.nickName)
            requireView().findViewById<TextView>(R.id.tv_hello_desc).setText("累了吧？让自己放松一下")

        }else if(isCurrentInTimeScope(17, 30, 22,30)){
            // 17:30   - 22:30 晚上好  运动是赶走疲惫的最佳方式哦
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("晚上好，"+user.nickName)
            requireView().findViewById<TextView>(R.id.tv_hello_desc).setText("运动是赶走疲惫的最佳方式哦")

        }else if(isCurrentInTimeScope(22,30, 4, 30)){
            // 22:30 -  4:30  夜深了  要早点休息哦，晚安
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("夜深了，"+user.nickName)
            requireView().findViewById<TextView>(R.id.tv_hello_desc).setText("要早点休息哦，晚安")

        }else{
            // The fallback sets only the name line; tv_hello_desc keeps whatever text it had
            // before.
            requireView().findViewById<TextView>(R.id.tv_hello_name).setText("Hello，"+user.nickName)
        }
    }

    /**
     * Wires the refresh delegate, the section buttons and the scroll listener; each button id is
     * handled in onClick.
     */
    private fun setListener() {
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)

        tv_course_more.setOnClickListener(this)
        tv_test_more.setOnClickListener(this)
        tv_article_more.setOnClickListener(this)

        layout_robot.setOnClickListener(this)
        layout_test_btn.setOnClickListener(this)
        layout_course_btn.setOnClickListener(this)

        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                // Pull-down refresh is enabled only at the very top, so a downward drag inside
                // scrolled content scrolls instead of starting a refresh.
                if(scrollY <= 0){
                    refresh_layout.setPullDownRefreshEnable(true)
                }else{
                    refresh_layout.setPullDownRefreshEnable(false)
                }

                // Unless the user closed the bar, scrolling down (scrollY growing) hides the
                // player bar and scrolling up shows it; an unchanged scrollY leaves it as it is.
                val userCache = UserDataCache.getInstance(activity as Context)
                val isClosed = userCache.playBarClose
                if(!isClosed){
                    if (scrollY > oldScrollY) {
                        requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
                    }
                    if (scrollY < oldScrollY) {
                        requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE
                    }
                }

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 3000px of content in an 1800px view gives 1200; only then, and only
                // if the last page was full, is the next page requested.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if(listCanMore){
                        articlePage += 1
                        homeArticleData()
                    }
                }
            }
        })
    }


    /**
     * Each branch opens its target and then logs a "discover_event" whose clk_name and eltext name
     * the tapped control; all of them share page_name "page_discover" and title_name "发现".
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_course_more -> {
                startActivity(Intent(activity as Context, CourseMainActivity::class.java))
                val customParam = HashMap<String, Any>()
                customParam.put("clk_name", "discover_clk_course_more")
                customParam.put("page_name", "page_discover")
                customParam.put("title_name", "发现")
                customParam.put("eltext", "热门课程点击更多")
                AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
            }

            R.id.layout_course_btn -> {
                startActivity(Intent(activity as Context, CourseMainActivity::class.java))

                val customParam = HashMap<String, Any>()
                customParam.put("clk_name", "discover_clk_btn_course")
                customParam.put("page_name", "page_discover")
                customParam.put("title_name", "发现")
                customParam.put("eltext", "点击BB学院按钮")
                AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
            }

            R.id.layout_test_btn -> {
                startActivity(Intent(activity as Context, TestMainActivity::class.java))

                val customParam = HashMap<String, Any>()
                customParam.put("clk_name", "discover_clk_btn_test")
                customParam.put("page_name", "page_discover")
                customParam.put("title_name", "发现")
                customParam.put("eltext", "点击专业测评按钮")
                AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
            }

            R.id.layout_robot -> {
                // The chat page opens only when ClickFilter.isFastClick returns false for this
                // view id.
                if(!ClickFilter.isFastClick(R.id.layout_robot))
                {
                    val user = UserSessionUtils.getCurrentUser(activity as Context)
                    // The current user's token goes in as the last query parameter, which is why
                    // the log line below cuts the URL at "token=".
                    val url = "https://bot.example/chat-server/bot/index.html#/bot/freeTalk?token="+user.token
                    //token不写入日志
                    Log.i("TTTT", url.substringBefore("token=") + "token=***")

                    // The page is shown in AgentWebActivity, which receives the URL under its URL
                    // extra key.
                    startActivity(Intent(activity as Context, AgentWebActivity::class.java).putExtra(AgentWebActivity.URL, url))

                    val customParam = HashMap<String, Any>()
                    customParam.put("clk_name", "discover_clk_robot")
                    customParam.put("page_name", "page_discover")
                    customParam.put("title_name", "发现")
                    customParam.put("eltext", "点击召唤psybot")
                    AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
                }
            }

            R.id.tv_test_more -> {
                startActivity(Intent(activity as Context, TestMainActivity::class.java))

                val customParam = HashMap<String, Any>()
                customParam.put("clk_name", "discover_clk_test_more")
                customParam.put("page_name", "page_discover")
                customParam.put("title_name", "发现")
                customParam.put("eltext", "热门测试点击更多")
                AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
            }

            R.id.tv_article_more -> {
                // Unlike the other "more" links, this one starts no activity; it posts
                // HomePageEvent(3) for a subscriber elsewhere to act on.
                EventBusUtils.postEvent(HomePageEvent(3))
                val customParam = HashMap<String, Any>()
                customParam.put("clk_name", "discover_clk_article_more")
                customParam.put("page_name", "page_discover")
                customParam.put("title_name", "发现")
                customParam.put("eltext", "热门文章点击更多")
                AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
            }
        }
    }

    private fun getPlanData() {
        var user = UserSessionUtils.getCurrentUser(activity as Context)
        var request = TokenOnlyRequest(activity as Context)
        request.userId = user.userId
        request.token = user.token

        val observer = ApiService.bodybuildingPlan(request)
        observer.
                applySchedulers().
                subscribe(object : DialogObserver<BodyBuildingInfo>(activity as Activity, this) {

                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        refresh_layout.endRefreshing()
                    }

                    override fun onSuccess(response: BaseResponse<BodyBuildingInfo>) {
                        if (response.isSuccess) {
                            planTitle = response.appdata.title

                            val list = response.appdata.planList
                            if (list.size > 0) {
                                val data = ArrayList<PlanInfo>()
                                for (info in list) {
                                    //课程卡片 - 不过滤完成状态，永远显示
                                    if("10".equals(info.itemType)){
                                        data.add(info)
                                    }else{
                                        //普通任务卡片
                                        if("0".equals(info.status)){
                                            //只显示未完成的计划项目
                                            data.add(info)
                                        }
                                    }
                                }
                                showPlan(data)
                            }
                        }
                    }
                })
    }

    private fun showPlan(list: MutableList<PlanInfo>) {
    }

    private fun getBanner() {
    }

    fun formatBanner(images: List<BannerInfo>): List<String> {
        var imgUrls = ArrayList<String>()
        for (i in 0..images.size.minus(1)) {
            val img = images[i]
            imgUrls.add(img.imageUrl)
        }
        return imgUrls
    }

    /**
     * Requests page articlePage of topic type "01" with 10 items per page; the scroll listener
     * advances articlePage before calling, and a refresh resets it to 1. On a failed response only
     * the message is shown and articlePage is left as it is.
     */
    private fun homeArticleData() {

        var user = UserSessionUtils.getCurrentUser(activity as Context)
        var request = FilterQueryRequest(activity as Context)
        request.topicType = "01"
        request.userId = user.userId
        request.token = user.token
        request.page = articlePage
        request.pageSize = 10

        val observer = ApiService.homePageQuery(request)
        observer.applySchedulers().subscribe(object : DialogObserver<FilterQueryList>( activity as Activity, this) {

            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {

                    // Page 1 replaces the list while later pages append, so a refresh does not
                    // duplicate articles already shown.
                    if(articlePage == 1){
                        articleAdapter!!.clear()
                    }

                    val list = response.appdata.contentList

                    // Exactly 10 items are taken to mean more may follow: the load-more footer
                    // turns on and paging continues. With 23 articles, pages 1 and 2 return 10
                    // each, while page 3 returns 3 and ends paging.
                    if(list.size == 10){
                        articleAdapter!!.setShowLoadMore(true)
                        listCanMore = true
                    }else{
                        articleAdapter!!.setShowLoadMore(false)
                        listCanMore = false
                    }

                    articleAdapter!!.addAll(list)

                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * One request serves both the test section ("04") and the course section ("05"), always with
     * queryType "2" and page 1. The callback branches on the topicType it was called with, and
     * "01" or any other value is ignored even on success. Both requests end the refresh animation
     * in onResponseBegin, whichever comes first, and failures show a toast text chosen by
     * NetworkUtils.
     */
    private fun getContentData(topicType: String) {
        val request = FilterQueryRequest(activity as Context)
        request.topicType = topicType
        request.queryType = "2"
        request.page = 1

        val observer = ApiService.filterQuery(request)
        observer.applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(activity as Activity, this) {

            override fun onResponseBegin() {
                super.onResponseBegin()
                refresh_layout.endRefreshing()
            }

            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {
                    if (!"01".equals(topicType)){
                        if ("04".equals(topicType)){
                            val list = response.appdata.contentList
                            showTest(list)

                        } else if ("05".equals(topicType)){
                            val list = response.appdata.contentList
                            showCourse(list)
                        }
                    }
                } else {
                    showToast(response.msg)
                }
            }

            override fun onFailure(e: Throwable) {
                showToastRes(NetworkUtils.getErrorHintRes(e))
            }

        })
    }

    private fun showArticle(list: List<TopicBean>) {

        if (articleAdapter == null) {
            var layoutManager = LinearLayoutManager(activity as Context)

            recyclerview_article.setLayoutManager(layoutManager)
            articleAdapter = FindArticleAdapter(activity as Context)
            recyclerview_article.setAdapter(articleAdapter)

        }
        articleAdapter!!.clear()
        articleAdapter!!.addAll(list)
    }

    /**
     * Both test views are filled from the same list. The grid gets a new two-column layout manager
     * and a new HomeTestGrideAdapter holding the full list on every call, while the linear list
     * adapter is created once and refilled with the items from index 2 on; with 5 items, the list
     * shows items 2 to 4.
     */
    private fun showTest(list: List<TopicBean>) {
        val layoutManager = GridLayoutManager(activity as Context, 2)
        recyclerview_test_grid.setLayoutManager(layoutManager)
        testGridAdapter = HomeTestGrideAdapter(activity as Context, list)
        recyclerview_test_grid.setAdapter(testGridAdapter)

        try{
            if (testAdapter == null) {
                //列表显示 list[2:]
                val layoutManager2 = LinearLayoutManager(activity as Context)
                recyclerview_test.setLayoutManager(layoutManager2)
                testAdapter = FindTestAdapter(activity as Context)
                recyclerview_test.setAdapter(testAdapter)
            }

            testAdapter!!.clear()
            // With fewer than 2 items subList throws; clear() has already run by then, so the
            // catch below leaves the linear list empty.
            testAdapter!!.addAll(list.subList(2, list.size))
        }catch (e:Exception){
            //不足两项时没有列表内容
        }

    }

    /**
     * Item 0 fills the large course card and the rest fill the two-column grid; an empty list
     * hides the card and empties the grid.
     */
    private fun showCourse(list: List<TopicBean>) {

        //添加推荐课程 list[0]
        if(list.size > 0){

            layout_course_big.visibility = View.VISIBLE

            // The card image height is 0.6 of the screen width minus 40dp. If 40dp comes to 120px
            // on a 1080px-wide screen, the width is 960 and the height 576.
            val w = AppUtils.dp2px(activity as Context, 40f)
            val width = AppUtils.getScreenWidthPixels(activity as Context)-w
            val height = (width * 0.6).toInt()
            //Init picture layoutParams => size = specific height x width
            val lp = course_big_img.getLayoutParams()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = height

            course_big_img.setLayoutParams(lp)
            course_big_img.setImageURI(list[0].pictureUrl)
            course_big_text.setText(list[0].titleMain)
            tv_big_count.setText(list[0].useAmount.toString()+"人 正在学习")

            // A new listener is set on each call, so the card always opens the course from the
            // latest list.
            layout_course_big.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    var item: TopicBean? = list[0]
                    LoginGate.openCourseDetail(activity as BaseActivity, item!!.topicId)
                    val customParam = HashMap<String, Any>()
                    customParam.put("clk_name", "discover_clk_course_large")
                    customParam.put("page_name", "page_discover")
                    customParam.put("title_name", "发现")
                    customParam.put("eltext", "热门课程的大图点击")
                    AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
                }
            })
        }else{

            layout_course_big.visibility = View.GONE
        }



        // The grid adapter and its item listener are created only on the first call; later calls
        // only replace the items.
        if (courseAdapter == null) {
            val layoutManager = GridLayoutManager(activity as Context, 2)
            recyclerview_course.setLayoutManager(layoutManager)
            courseAdapter = FindCourseAdapter(activity as Context)
            recyclerview_course.setAdapter(courseAdapter)

            courseAdapter!!
                    .setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                        override fun onItemClick(holder: RecyclerView.ViewHolder) {
                            val position = holder.adapterPosition
                            // adapterPosition is -1 (RecyclerView.NO_POSITION) when the holder has
                            // no current position, e.g. while items are being replaced, so such
                            // taps are ignored.
                            if (position == -1) return
                            // Adapter positions start at list[1], because list[0] is shown on the
                            // large card.
                            val item = courseAdapter!!.getItem(position)
                            LoginGate.openCourseDetail(activity as BaseActivity, item!!.topicId)


                            val customParam = HashMap<String, Any>()
                            customParam.put("clk_name", "discover_clk_course")
                            customParam.put("page_name", "page_discover")
                            customParam.put("title_name", "发现")
                            customParam.put("eltext", "热门课程点击")
                            customParam.put("value", item.topicId)
                            AnalyticsUtils.trackEvent(activity as Context, "discover_event", customParam)
                        }
                    })
        }

        // With a single item the grid ends empty, while the large card shows that item.
        courseAdapter!!.clear()
        courseAdapter!!.addAll(list.drop(1))
    }

    /**
     * The bar is shown only when the user has not closed it and HomeActivity.player is set, and
     * its icons mirror the player's playing state. Titles and picture are set only when the player
     * has a current song. The click listeners below are attached on every call, whatever the bar's
     * visibility.
     */
    fun setVoicePlayBarVisable() {
        val userCache = UserDataCache.getInstance(activity as Context)
        val isClosed = userCache.playBarClose
        if(!isClosed){
            if (HomeActivity.player != null) {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.VISIBLE

                val player = HomeActivity.player!!

                if (player.isPlaying) {
                    requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_pause)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_floatbar_play)
                }

                // Titles come from the play list's titleMain and the song's titleShort, the same
                // fields onPlayerBarVisable reads from its event.
                val topic = player.getCurrentPlayList()
                val song = player.getCurrentSong()
                if (song != null) {
                    val topicTitle = topic.titleMain
                    val songTitle = song.titleShort
                    setPlayerTitleAndDesc(topicTitle, songTitle)

                    val pictureURL = topic.pictureUrl
                    setPlayerIMG(pictureURL)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
            }

        }else{
            requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
        }


        // The play button shares the PlayToggleListener object, which posts a PlayStatusEvent
        // chosen by HomeActivity.player.isPlaying.
        requireView().findViewById<ImageView>(R.id.iv_play_status).setOnClickListener(PlayToggleListener)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            // Closing posts PlayStatusEvent status 2, hides the bar, and posts
            // PlayerBottomBarEvent status 1, which this fragment's own handler treats as hide
            // only. Storing playBarClose afterwards is what keeps the bar hidden on later scrolls
            // and resumes.
            override fun onClick(view: View) {
                val event = PlayStatusEvent()
                event.status = 2

                EventBusUtils.postEvent(event)

                requireView().findViewById<LinearLayout>(R.id.player_bar).visibility = View.GONE
                EventBusUtils.postEvent(PlayerBottomBarEvent(
                        1,
                        null,
                        null
                ))

                //set close
                val userData = UserDataCache.getInstance(activity as Context)
                userData.playBarClose = true
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_open).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {

                // Opens the detail screen for the player's current play list, passing its id, its
                // type and the list itself.
                val player = HomeActivity.player!!

                //打开详情页面
                val topic = player.getCurrentPlayList()

                VoiceDetailActivity.startToActivity(activity as BaseActivity,
                        topic.topicId,
                        topic.topicType,
                        true,
                        topic
                )
            }
        })
    }

    /**
     * The synthetic view properties are null when the view cannot be found, so each text is set
     * only if its view is present.
     */
    fun setPlayerTitleAndDesc(title : String, desc:String){
        if(tv_voice_title != null){
            tv_voice_title!!.setText(title)
        }
        if(tv_voice_desc != null){
            tv_voice_desc!!.setText(desc)
        }
    }

    /**
     * The Fresco SimpleDraweeView loads the picture from the given URL.
     */
    fun setPlayerIMG(url:String){
        requireView().findViewById<SimpleDraweeView>(R.id.iv_voice_img).setImageURI(url)
    }

    /**
     * Tests whether now lies within begin to end, both ends inclusive. Start and end are copies of
     * the current time with only hour and minute replaced, so they keep today's date and the
     * current seconds, and any moment in a boundary minute compares equal to it.
     */
    fun isCurrentInTimeScope(beginHour:Int,beginMin:Int,endHour:Int,endMin:Int):Boolean{
        var result = false
        val aDayInMillis = (1000 * 60 * 60 * 24).toLong()
        val currentTimeMillis = System.currentTimeMillis()

        val now = Time()
        now.set(currentTimeMillis)

        val startTime = Time()
        startTime.set(currentTimeMillis)
        startTime.hour=beginHour
        startTime.minute=beginMin

        val endTime = Time()
        endTime.set(currentTimeMillis)
        endTime.hour=endHour
        endTime.minute=endMin

        // A start that is not before the end means the range crosses midnight, e.g. 22:30 to 4:30.
        // Moving the start back a day checks yesterday 22:30 to today 4:30, which catches 03:00;
        // the check against today's 22:30 (start plus one day) then catches 23:00. At 12:00 both
        // checks fail.
        if(!startTime.before(endTime)){
            //跨天的时间段：当前时间靠近凌晨，开始时间在昨天
            startTime.set(startTime.toMillis(true)-aDayInMillis)
            result = !now.before(startTime) && !now.after(endTime)

            val tempStartTime = Time()
            tempStartTime.set(aDayInMillis + startTime.toMillis(true))

            if(!now.before(tempStartTime)){
                //当前时间靠近24点，结束时间在明天
                result = true
            }
        }else{
            //时间段不跨天
            result = !now.before(startTime) && !now.after(endTime)
        }
        return result

    }

}
