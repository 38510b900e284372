/*
 * Builds the evaluation home screen: a three-column grid for the top three items, a paged list for
 * the remaining items, a category grid and two image banners, all filled from ApiService requests.
 * onCreate sets up the adapters and the scroll listener, then starts the banner, category and
 * first content requests. After that, reaching the bottom of the scroll view advances mPageIndex
 * and calls getContentData again. The fields isLoading, listCanMore and mPageIndex are shared
 * between the scroll listener and the content callbacks and together decide whether another page
 * may be requested. EventBus events drive the floating player bar, and onDestroy closes the
 * duration event that onCreate starts.
 */
package com.valvira.betteru.aoperation.content.test

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import com.valvira.betteru.R
import com.valvira.betteru.action.LoginAction
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ChannelFloorAdapter
import com.valvira.betteru.custom.adapter.TestNormalAdapter
import com.valvira.betteru.custom.adapter.TestRankAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.banner.BannerImageLoader
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.BannerInfo
import com.valvira.betteru.model.domain.BannerInfoList
import com.valvira.betteru.model.domain.ClassifyInfoList
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.BannerRequest
import com.valvira.betteru.net.model.request.CategoryReqeust
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_test_main.*
import org.greenrobot.eventbus.Subscribe

class TestMainActivity : BaseActivity() {

    /**
     * Stays null until the category request succeeds, because getFilterClass is the only place
     * that creates it.
     */
    private var floorAdapter: ChannelFloorAdapter? = null
    /**
     * Created in onCreate before any request is sent, so the non-null assertions in the network
     * callbacks rely on that order.
     */
    private var testAdapter: TestNormalAdapter? = null
    private var rankAdapter: TestRankAdapter? = null

    /**
     * Set to true when a content request is built and cleared only in onResponseBegin, so the
     * scroll listener cannot send a second request for a page while one is in flight.
     */
    private var isLoading = false
    /**
     * Becomes false once a page comes back with fewer than 10 items, which stops scroll-triggered
     * paging for good on this screen.
     */
    private var listCanMore = true
    /**
     * Page numbers start at 1. The scroll listener increments this before requesting, and
     * onFailure decrements it so the same page is retried on the next scroll.
     */
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_main)
        setTransparentStatusBar()
        // Registration is needed for the two @Subscribe handlers below to receive events.
        // onDestroy unregisters.
        EventBusUtils.registerIfNeeded(this)
        updatePlayBar()

        initBackButton()
        setTitleText("专业评测")
        // Starts the timer that onDestroy closes by tracking an event under the same name,
        // test_home_event_duration.
        AnalyticsUtils.markEventStart(this@TestMainActivity, "test_home_event_duration")

        // Three columns match the up to three leading items of page 1 that are placed in the rank
        // grid.
        val gridLayoutManager = GridLayoutManager(this@TestMainActivity, 3)
        recyclerView_rank.layoutManager = gridLayoutManager
        rankAdapter = TestRankAdapter(this@TestMainActivity)
        recyclerView_rank.adapter = rankAdapter

        val linearLayoutManager = LinearLayoutManager(this@TestMainActivity)
        recyclerview_list.layoutManager = linearLayoutManager
        testAdapter = TestNormalAdapter(this@TestMainActivity)
        recyclerview_list.adapter = testAdapter
        testAdapter!!.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is being
                // removed or a layout is pending, so the click is ignored in that case.
                val position = viewHolder.adapterPosition
                if (position != -1) {
                    val item = testAdapter!!.getItem(position)
                    val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                    val webIntent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                    // The query string is appended by concatenation. For example, topicId 7 gives
                    // detailUrl followed by ?topicId=7&token= and the current user's token. The
                    // token is read even when the user is not logged in.
                    webIntent.putExtra("URL", item.detailUrl + "?topicId=" + item.topicId + "&token=" + userInfo.token)
                    webIntent.putExtra("TITLE", item.titleMain)
                    this@TestMainActivity.startActivity(webIntent)

                    val ansMap = HashMap<String, Any>()
                    ansMap["clk_name"] = "test_home_clk_recommed" //测试_测试主页_测试主页推荐点击
                    ansMap["page_name"] = "page_test_home"
                    ansMap["title_name"] = "测试主页"
                    ansMap["eltext"] = "测试推荐点击"
                    // topicId is asserted non-null here, after the web screen has already been
                    // started, so a null topicId throws only at the analytics step.
                    ansMap["value"] = item.topicId!!
                    AnalyticsUtils.trackEvent(this@TestMainActivity, "test_home_event", ansMap)
                }
            }
        })

        //滚动到底部时加载更多
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 3000 px of content in a 1200 px view matches only at
                // scrollY 1800. The equality must be exact, so a fling that stops short does not
                // load. The two flags stop duplicate and past-the-end requests.
                if (listCanMore && !isLoading) {
                    // Incremented before the request so that getContentData reads the new page.
                    // onFailure undoes it.
                    mPageIndex++
                    getContentData()
                }
            }

            // The bar follows the scroll direction only while the user has not closed it.
            // playBarClose is set by the status-2 player event, and once set, scrolling no longer
            // shows the bar again.
            val userDataCache = UserDataCache.getInstance(this@TestMainActivity)
            if (!userDataCache.playBarClose) {
                if (scrollY > oldScrollY) {//向下滚动隐藏
                    player_bar.visibility = View.GONE
                }
                if (scrollY < oldScrollY) {//向上滚动显示
                    player_bar.visibility = View.VISIBLE
                }
            }
        })
        // Registers the banner sizing pass before the requests, so the height is fixed on the
        // first layout.
        adaptUI()
        // Type "1" fills the top banner and type "2" fills the bottom one, as showBanner and the
        // failure branch in getBanner decide. The four requests are independent, and their
        // callbacks can arrive in any order.
        getBanner("1")
        getBanner("2")
        getFilterClass()
        getContentData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the EventBus stops delivering player events to a destroyed activity whose
        // views are gone.
        EventBusUtils.unregisterIfNeeded(this)
        val ansMap = HashMap<String, Any>()
        ansMap["clk_name"] = "test_home_duration" //测试_测试主页_停留时长
        ansMap["page_name"] = "page_test_home"
        ansMap["title_name"] = "测试主页"
        ansMap["eltext"] = "测试主页停留时长"
        // Same event name as the markEventStart call in onCreate, which lets the analytics layer
        // pair them into a stay duration.
        AnalyticsUtils.trackEvent(this@TestMainActivity, "test_home_event_duration", ansMap)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with the playlist title, song title and cover. Status 2 is a user
        // close, which is persisted in UserDataCache so the scroll listener stops showing the bar.
        // Any other status only hides it for now.
        if (event.status == 0) {
            player_bar.visibility = View.VISIBLE
            setVoiceInfo(
                event.playList.titleMain, event.curSong.titleShort
            )
            setVoiceImage(event.playList.pictureUrl)
        } else if (event.status == 2) {
            val userDataCache = UserDataCache.getInstance(this)
            userDataCache.playBarClose = true

            player_bar.visibility = View.GONE
        } else {
            player_bar.visibility = View.GONE
        }
    }

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the pause icon is shown. When paused, the
        // close button returns with the play icon.
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    private fun adaptUI() {
        //设置 banner 正比例高度
        this.layout_root!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The banner height is 40% of the root width, truncated to an Int. For example, a
                // 1080 px wide root gives 432 px. The listener removes itself, so this runs only
                // on the first global layout.
                val baHeight = (layout_root!!.width * 0.4).toInt()
                val param = banner.layoutParams
                param.height = baHeight
                layout_root!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }

    private fun getBanner(bannerType: String) {
        val bannerRequest = BannerRequest(this@TestMainActivity)
        // showType is fixed at "05" for this screen, and only showPosition varies between the two
        // banners.
        bannerRequest.showType = "05"
        bannerRequest.showPosition = bannerType
        val bannerObservable = ApiService.bannerList(bannerRequest)
        bannerObservable
                .applySchedulers()
                .subscribe(object : DialogObserver<BannerInfoList>(this@TestMainActivity) {
                    override fun onSuccess(bannerList: BaseResponse<BannerInfoList>) {
                        // A response without success hides the banner that the request was for,
                        // chosen by bannerType, so an empty slot is not left on screen.
                        if (bannerList.isSuccess) {
                            // On success, appdata is asserted non-null before its list is handed
                            // over.
                            showBanner(bannerList.appdata!!.bannerList, bannerType)
                        } else if ("1" == bannerType) {
                            banner.visibility = View.GONE
                        } else {
                            banner_bottom.visibility = View.GONE
                        }
                    }
                })
    }

    private fun getFilterClass() {
        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
        val categoryReqeust = CategoryReqeust(this@TestMainActivity)
        // "04" is the same topic type used by the content query and by the banner click filter in
        // showBanner.
        categoryReqeust.topicType = "04"

        val menuObservable = ApiService.contentCategory(categoryReqeust)
        menuObservable
                .applySchedulers()
                .subscribe(object : DialogObserver<ClassifyInfoList>(this@TestMainActivity) {
                    override fun onSuccess(menuList: BaseResponse<ClassifyInfoList>) {
                        if (menuList.isSuccess) {

                            // The layout manager and adapter are created inside the callback, so
                            // each successful response replaces the previous adapter instead of
                            // appending to it.
                            val gridLayoutManager = GridLayoutManager(this@TestMainActivity, 4)
                            recyclerview_floor.layoutManager = gridLayoutManager
                            floorAdapter = ChannelFloorAdapter(this@TestMainActivity, "04")
                            recyclerview_floor.adapter = floorAdapter

                            floorAdapter!!.addAll(menuList.appdata!!.classifyList)
                        }
                    }
                })
    }

    private fun getContentData() {
        // Set here, before the user is read, so the flag is already up by the time the observable
        // is subscribed.
        isLoading = true
        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
        val filterQueryRequest = FilterQueryRequest(this@TestMainActivity)
        filterQueryRequest.topicType = "04"
        filterQueryRequest.queryType = "2"
        filterQueryRequest.page = mPageIndex
        filterQueryRequest.pageSize = 10
        // userId and token are attached only for a logged-in user. Otherwise the request goes out
        // without them.
        if (userInfo.has_login) {
            filterQueryRequest.userId = userInfo.userId
            filterQueryRequest.token = userInfo.token
        }
        val filterObservable = ApiService.filterQuery(filterQueryRequest)
        filterObservable
                .applySchedulers()
                .subscribe(object : DialogObserver<FilterQueryList>(this@TestMainActivity) {
                    // This is the only place isLoading is cleared, so scroll paging stays blocked
                    // until DialogObserver calls this hook.
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        isLoading = false
                    }

                    override fun onSuccess(filterQueryList: BaseResponse<FilterQueryList>) {
                        if (filterQueryList.isSuccess) {
                            val contentList = filterQueryList.appdata!!.contentList
                            // Page 1 resets both lists and moves up to the first three items into
                            // the rank grid. With 10 items, rank gets indices 0 to 2. With 2
                            // items, rank gets both, and minOf keeps subList in range.
                            if (mPageIndex == 1) {
                                testAdapter!!.clear()
                                rankAdapter!!.clear()
                                rankAdapter!!.addAll(contentList.subList(0, minOf(3, contentList.size)))
                            }
                            // A full page of exactly 10 items, matching pageSize, means more may
                            // follow. A shorter page ends paging. If the last page holds exactly
                            // 10 items, one more request is needed before the end is detected.
                            if (contentList.size == 10) {
                                testAdapter!!.setShowLoadMore(true)
                                listCanMore = true
                            } else {
                                testAdapter!!.setShowLoadMore(false)
                                listCanMore = false
                            }
                            if (mPageIndex == 1) {
                                // 前三条已放入排行列表
                                testAdapter!!.addAll(contentList.subList(minOf(3, contentList.size), contentList.size))
                            } else {
                                // Later pages go to the normal list in full, appended after the
                                // earlier pages.
                                testAdapter!!.addAll(contentList)
                            }
                        } else {
                            showToast(filterQueryList.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // Page 1 is never decremented, so the index stays at 1 or higher. A failed
                        // later page is requested again on the next bottom scroll.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                        showToastRes(NetworkUtils.getErrorHintRes(e))
                    }
                })
    }

    /**
     * Configures and starts the top banner for type "1" and the bottom banner for any other type.
     * The two branches differ only in the target view and in the analytics clk_name and eltext.
     */
    fun showBanner(images: List<BannerInfo>, type: String) {
        if ("1" == type) {
            if (!images.isEmpty()) {
                banner.visibility = View.VISIBLE
                banner.setImageLoader(BannerImageLoader())
                banner.setIndicatorGravity(6)
                // Each slide stays for 4000 ms before the next one.
                banner.setDelayTime(4000)
                // formatBanner keeps the order of images, so the index passed to the click
                // listener points at the matching BannerInfo in images.
                banner.setImages(formatBanner(images))
                banner.setOnBannerListener(com.youth.banner.listener.OnBannerListener { index ->
                    if (images == null || images.isEmpty()) {
                        return@OnBannerListener
                    }
                    val info = images[index]

                    val ansMap = HashMap<String, Any>()
                    ansMap["clk_name"] = "test_home_clk_banner" //测试_测试主页_测试主页banner点击
                    ansMap["page_name"] = "page_test_home"
                    ansMap["title_name"] = "测试主页"
                    ansMap["eltext"] = "测试主页banner点击"
                    ansMap["value"] = info.topicId
                    AnalyticsUtils.trackEvent(this@TestMainActivity, "test_home_event", ansMap)

                    // A "login" preAction does not navigate directly. Instead, the navigation is
                    // wrapped in a LoginAction and handed to LoginGate.requireLogin.
                    if ("login" == info.preAction) {
                        LoginGate.requireLogin(this@TestMainActivity, object : LoginAction {
                            override fun perform() {
                                // Both type branches do the same thing: only topicType "04" opens
                                // TestWebActivity, with the URL built from skipUrl, topicId and
                                // the token. Any other topicType starts nothing, and only the
                                // click event is tracked.
                                if ("1" == info.type) {
                                    if ("04" == info.topicType) {
                                        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                        val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                        biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                        biPintent.putExtra("TITLE", info.title)
                                        this@TestMainActivity.startActivity(biPintent)
                                    }
                                } else {
                                    if ("04" == info.topicType) {
                                        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                        val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                        biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                        biPintent.putExtra("TITLE", info.title)
                                        this@TestMainActivity.startActivity(biPintent)
                                    }
                                }
                            }
                        })
                    } else {
                        if ("1" == info.type) {
                            if ("04" == info.topicType) {
                                val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                biPintent.putExtra("TITLE", info.title)
                                this@TestMainActivity.startActivity(biPintent)
                            }
                        } else {
                            if ("04" == info.topicType) {
                                val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                biPintent.putExtra("TITLE", info.title)
                                this@TestMainActivity.startActivity(biPintent)
                            }
                        }
                    }
                })
                // Started only after the loader, timing, images and listener are all set.
                banner.start()
            } else {
                banner.visibility = View.GONE
                // An empty list hides the top banner and releases it, instead of showing an empty
                // carousel.
                banner.releaseBanner()
            }
        } else {
            // Mirrors the top-banner branch for banner_bottom, including the same login gating and
            // "04" filter.
            if (!images.isEmpty()) {
                banner_bottom.visibility = View.VISIBLE
                banner_bottom.setImageLoader(BannerImageLoader())
                banner_bottom.setIndicatorGravity(6)
                banner_bottom.setDelayTime(4000)
                banner_bottom.setImages(formatBanner(images))
                banner_bottom.setOnBannerListener(com.youth.banner.listener.OnBannerListener { index ->
                    if (images == null || images.isEmpty()) {
                        return@OnBannerListener
                    }
                    val info = images[index]

                    val ansMap = HashMap<String, Any>()
                    // A separate clk_name tells clicks on this banner apart from clicks on the top
                    // one in the shared test_home_event.
                    ansMap["clk_name"] = "test_home_clk_banner_middle" //测试_测试主页_中间banner点击
                    ansMap["page_name"] = "page_test_home"
                    ansMap["title_name"] = "测试主页"
                    ansMap["eltext"] = "中间banner点击"
                    ansMap["value"] = info.topicId
                    AnalyticsUtils.trackEvent(this@TestMainActivity, "test_home_event", ansMap)

                    if ("login" == info.preAction) {
                        LoginGate.requireLogin(this@TestMainActivity, object : LoginAction {
                            override fun perform() {
                                if ("1" == info.type) {
                                    if ("04" == info.topicType) {
                                        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                        val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                        biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                        biPintent.putExtra("TITLE", info.title)
                                        this@TestMainActivity.startActivity(biPintent)
                                    }
                                } else {
                                    if ("04" == info.topicType) {
                                        val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                        val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                        biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                        biPintent.putExtra("TITLE", info.title)
                                        this@TestMainActivity.startActivity(biPintent)
                                    }
                                }
                            }
                        })
                    } else {
                        if ("1" == info.type) {
                            if ("04" == info.topicType) {
                                val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                biPintent.putExtra("TITLE", info.title)
                                this@TestMainActivity.startActivity(biPintent)
                            }
                        } else {
                            if ("04" == info.topicType) {
                                val userInfo = UserSessionUtils.getCurrentUser(this@TestMainActivity)
                                val biPintent = Intent(this@TestMainActivity, TestWebActivity::class.java)
                                biPintent.putExtra("URL", info.skipUrl + "?topicId=" + info.topicId + "&token=" + userInfo.token)
                                biPintent.putExtra("TITLE", info.title)
                                this@TestMainActivity.startActivity(biPintent)
                            }
                        }
                    }
                })
                // Started only after the loader, timing, images and listener are all set, as for
                // the top banner.
                banner_bottom.start()
            } else {
                banner_bottom.visibility = View.GONE
                // An empty list hides and releases the bottom banner in the same way as the top
                // one.
                banner_bottom.releaseBanner()
            }
        }
    }

    /**
     * Copies each imageUrl in the original order, which keeps click indices aligned with images.
     * An empty input gives an empty list.
     */
    fun formatBanner(images: List<BannerInfo>): List<String> {
        val bannerList = ArrayList<String>()
        for (i in 0 until images.size) {
            bannerList.add(images[i].imageUrl)
        }
        return bannerList
    }
}
