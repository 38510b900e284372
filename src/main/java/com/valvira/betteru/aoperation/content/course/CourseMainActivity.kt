/*
 * Runs the course home screen. On creation it wires up a paged course list, two banners, a
 * category grid and a recommendation grid, then sends one ApiService request for each and fills
 * the views from the success callbacks. The course list loads its next page when the
 * NestedScrollView reaches its bottom. That paging is guarded by the shared isLoading and
 * listCanMore flags and by the mPageIndex counter, which getContentData reads and rolls back on
 * errors. Player bar visibility and its play icon follow EventBus player events between onCreate
 * and onDestroy, and scrolling hides or shows the bar unless the user closed it. Taps on banners
 * and list items send analytics events before opening a course detail or a web page.
 */
package com.valvira.betteru.aoperation.content.course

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
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ChannelFloorAdapter
import com.valvira.betteru.custom.adapter.CourseMoreAdapter
import com.valvira.betteru.custom.adapter.FindCourseAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.banner.BannerImageLoader
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.BannerInfo
import com.valvira.betteru.model.domain.BannerInfoList
import com.valvira.betteru.model.domain.ClassifyInfoList
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.InsertTopicList
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.NetworkUtils
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.BannerRequest
import com.valvira.betteru.net.model.request.CategoryReqeust
import com.valvira.betteru.net.model.request.EditRecommendRequest
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse

import kotlinx.android.synthetic.main.activity_course_main.*

import org.greenrobot.eventbus.Subscribe

/**
 * 课程主页
 */
class CourseMainActivity : BaseActivity() {

    /**
     * Adapter of the category grid; it is created anew each time the category request succeeds, so
     * it stays null until then.
     */
    private var floorAdapter: ChannelFloorAdapter? = null
    /**
     * Adapter of the paged course list; it is created in onCreate before any request starts, so
     * the later callbacks can dereference it with !!.
     */
    private var courseAdapter: CourseMoreAdapter? = null
    /**
     * Adapter of the recommendation grid; it is only set once a non-empty recommendation list
     * arrives.
     */
    private var recomendAdapter: FindCourseAdapter? = null
    /**
     * Stays true from the start of a page request until its response begins, so a second
     * bottom-of-scroll event cannot start an overlapping request.
     */
    private var isLoading = false
    /**
     * Becomes false once a page comes back with fewer than 10 rows, which stops further paging on
     * scroll.
     */
    private var listCanMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is touched, or those
        // lookups find no views.
        setContentView(R.layout.activity_course_main)
        setTransparentStatusBar()

        // Registering lets the two @Subscribe handlers below receive player events; onDestroy
        // undoes it.
        EventBusUtils.registerIfNeeded(this)

        updatePlayBar()

        initBackButton()
        setTitleText("BB学院")

        // Starts the duration measurement that onDestroy closes by sending an event with the same
        // name.
        AnalyticsUtils.markEventStart(this, "course_home_event_duration")

        val layoutManager = LinearLayoutManager(this)
        recyclerview_list.layoutManager = layoutManager
        courseAdapter = CourseMoreAdapter(this)
        recyclerview_list.adapter = courseAdapter
        courseAdapter!!.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder) {
                // adapterPosition is NO_POSITION while the row is being removed or rebound, and a
                // click at that moment is ignored.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {

                    //定义打点
                    val orderBean = courseAdapter!!.getItem(position)
                    val map = HashMap<String, Any>()
                    map.put("clk_name", "course_home_clk_recommed")
                    map.put("page_name", "page_record_detail")
                    map.put("title_name", "课程主页")
                    map.put("eltext", "课程推荐点击")
                    // The clicked topic's id is sent as the event value and then used to open that
                    // topic's detail through LoginGate.
                    map.put("value", orderBean.topicId)
                    AnalyticsUtils.trackEvent(this@CourseMainActivity, "course_home_event", map)

                    LoginGate.openCourseDetail(this@CourseMainActivity, orderBean.topicId)
                }
            }
        })

        // Each scroll event both checks for the end of the list and toggles the player bar.
        scroll_view.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight) && listCanMore && !isLoading) {
                // The index is raised before the request so getContentData asks for the next page;
                // its error paths lower it again.
                mPageIndex++
                getContentData()
            }

            // The cache is read on every scroll event, so a close stored by onPlayerBarVisable
            // takes effect on the next scroll.
            val userCache = UserDataCache.getInstance(this)

            // 判断是否显示播放条
            if (!userCache.getPlayBarClose()) {
                // Scrolling down (scrollY growing) hides the bar and scrolling up shows it, while
                // equal values leave it unchanged.
                if (scrollY > oldScrollY) {
                    player_bar.visibility = View.GONE
                }
                if (scrollY < oldScrollY) {
                    player_bar.visibility = View.VISIBLE
                }
            }
        }

        // Sizing and the five requests come after setup so their callbacks find the adapters and
        // listeners in place. The banner calls pass "1" for the top banner and "2" for the bottom
        // one, since showBanner treats any value other than "1" as the bottom banner.
        adaptUI()
        getBanner("1")
        getBanner("2")
        getFilterClass()
        getContentData()
        getRecommendData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)

        // Sends the stay-duration event whose start was marked in onCreate.
        val map = HashMap<String, Any>()
        map.put("clk_name", "course_home_duration")
        map.put("page_name", "page_course_home")
        map.put("title_name", "课程主页")
        map.put("eltext", "课程主页停留时长")
        AnalyticsUtils.trackEvent(this, "course_home_event_duration", map)
    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with the playlist title, the current track's short title and the
        // playlist picture. Status 2 also stores the closed flag in the user cache, which stops
        // the scroll listener from toggling the bar. Any other status just hides it.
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

    @Subscribe
    fun onPlayerSateEvent(event: PlayerStateEvent) {
        // While playing, the close button is hidden and the button shows the pause icon; when
        // paused, the close button appears and the play icon returns.
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    private fun adaptUI() {

        // The banner height is set on the first global layout pass, because the root has no
        // measured width before layout.
        layout_root.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The banner height is 40% of the root width, e.g. a root 1080 px wide
                        // gives a 432 px banner.
                        val height = (layout_root.width * 0.4).toInt()
                        banner.layoutParams.height = height
                        // Removing the listener makes the resize run only once rather than on
                        // every later layout pass.
                        layout_root.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })
    }

    // ================================================================================
    // 编辑推荐
    // ================================================================================
    private fun getRecommendData() {
        val request = EditRecommendRequest(this)
        // The category and course-page requests below send the same topic type string.
        request.topicType = "05"

        // The request runs through applySchedulers and a DialogObserver like the other calls, and
        // only the success callback is handled here.
        val observer = ApiService.editRecommend(request)
        observer.applySchedulers()
                .subscribe(object : DialogObserver<InsertTopicList>(this) {
                    override fun onSuccess(response: BaseResponse<InsertTopicList>) {

                        if (response.isSuccess) {
                            // A null or empty list leaves layout_recommend's visibility untouched,
                            // so the section is only made visible when there is something to show.
                            if (response.appdata.recommendList != null && response.appdata.recommendList.size > 0) {
                                layout_recommend.visibility = View.VISIBLE
                                // Two-column grid; the adapter is rebuilt on each successful
                                // response.
                                val layoutManager = GridLayoutManager(this@CourseMainActivity, 2)
                                recyclerView_recommend.layoutManager = layoutManager
                                recomendAdapter = FindCourseAdapter(this@CourseMainActivity)
                                recyclerView_recommend.adapter = recomendAdapter
                                recomendAdapter!!.addAll(response.appdata.recommendList)
                                // This handler opens the course detail first and logs the tap
                                // afterwards, the reverse of the order used by the course list
                                // handler.
                                recomendAdapter!!.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                                    override fun onItemClick(holder: RecyclerView.ViewHolder) {
                                        val position = holder.adapterPosition
                                        if (position != RecyclerView.NO_POSITION) {

                                            val orderBean = recomendAdapter!!.getItem(position)
                                            LoginGate.openCourseDetail(this@CourseMainActivity, orderBean.topicId)

                                            val map = HashMap<String, Any>()
                                            map.put("clk_name", "course_home_clk_compile")
                                            map.put("page_name", "page_course_home")
                                            map.put("title_name", "课程主页")
                                            map.put("eltext", "编辑推荐点击")
                                            map.put("value", orderBean.topicId)
                                            AnalyticsUtils.trackEvent(this@CourseMainActivity, "course_home_event", map)
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
    }

    // ================================================================================
    // banner data
    // ================================================================================

    private fun getBanner(type: String) {
        val request = BannerRequest(this)
        request.showType = "06"
        // The caller's position value is sent here and is also used to pick which banner view the
        // response fills.
        request.showPosition = type

        val observer = ApiService.bannerList(request)
        observer.applySchedulers()
                .subscribe(object : DialogObserver<BannerInfoList>(this) {
                    override fun onSuccess(response: BaseResponse<BannerInfoList>) {

                        if (response.isSuccess) {
                            showBanner(response.appdata.bannerList, type)
                        } else if ("1" == type) {
                            banner.visibility = View.GONE
                        } else {
                            banner_bottom.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Loads the categories for the floor grid; a non-success response leaves the grid as it was.
     */
    private fun getFilterClass() {
        val request = CategoryReqeust(this)
        request.topicType = "05"
        val observer = ApiService.contentCategory(request)
        observer.applySchedulers()
                .subscribe(object : DialogObserver<ClassifyInfoList>(this) {
                    override fun onSuccess(response: BaseResponse<ClassifyInfoList>) {
                        if (response.isSuccess) {

                            // Four-column grid; the adapter also receives the same topic type
                            // string that the requests use.
                            val layoutManager = GridLayoutManager(this@CourseMainActivity, 4)
                            recyclerview_floor.layoutManager = layoutManager
                            floorAdapter = ChannelFloorAdapter(this@CourseMainActivity, "05")
                            recyclerview_floor.adapter = floorAdapter
                            floorAdapter!!.addAll(response.appdata.classifyList)
                        }
                    }
                })

    }


    /**
     * Page counter starting at 1; the scroll listener raises it and the error paths lower it again
     * when a later page fails.
     */
    private var mPageIndex = 1

    private fun getContentData() {
        // Set before the request and cleared in onResponseBegin.
        isLoading = true
        val currentUser = UserSessionUtils.getCurrentUser(this)

        val request = FilterQueryRequest(this)
        request.topicType = "05"
        request.queryType = "2"
        request.page = mPageIndex
        request.pageSize = 10
        // Logged-in users send their id and token with the query; other users send neither.
        if (currentUser.has_login) {
            request.userId = currentUser.userId
            request.token = currentUser.token
        }

        val observer = ApiService.filterQuery(request)
        observer.applySchedulers()
                .subscribe(object : DialogObserver<FilterQueryList>(this) {
                    override fun onResponseBegin() {
                        super.onResponseBegin()
                        // Clearing the flag when the observer reports the response beginning lets
                        // the scroll listener request another page.
                        isLoading = false
                    }

                    override fun onSuccess(response: BaseResponse<FilterQueryList>) {

                        if (response.isSuccess) {
                            // Page 1 replaces the list rather than appending to it.
                            if (mPageIndex == 1) {
                                courseAdapter!!.clear()
                            }

                            val result = response.appdata.contentList
                            // A full page of 10 rows means more may follow. A page of 7 rows, for
                            // example, marks the end: it hides the load-more footer and stops
                            // paging.
                            if (result.size == 10) {
                                courseAdapter!!.setShowLoadMore(true)
                                listCanMore = true
                            } else {
                                courseAdapter!!.setShowLoadMore(false)
                                listCanMore = false
                            }
                            // Rows are appended after the paging flags are set.
                            courseAdapter!!.addAll(result)
                        } else {
                            // A non-success response leaves the list and the paging flags
                            // unchanged, steps a later page back and shows the server message.
                            if (mPageIndex > 1) mPageIndex--
                            showToast(response.msg)
                        }
                    }

                    // Errors from the page request step a later page back and show a hint
                    // toast, and the rows already shown are kept.
                    override fun onFailure(e: Throwable) {
                        // For example, a failed page 3 returns the index to 2, so the next bottom
                        // scroll asks for page 3 again.
                        if (mPageIndex > 1) {
                            mPageIndex--
                        }
                        showToastRes(NetworkUtils.getErrorHintRes(e))
                    }
                })
    }


    /**
     * Fills the top banner when type is "1" and the bottom banner otherwise; an empty list hides
     * that view and releases it instead.
     */
    fun showBanner(images: List<BannerInfo>, type: String) {
        if ("1" == type) {
            if (images != null && !images.isEmpty()) {
                banner.visibility = View.VISIBLE
                banner.setImageLoader(BannerImageLoader())
                banner.setIndicatorGravity(6)
                banner.setDelayTime(4000)
                // formatBanner keeps the list order, so the click position indexes straight into
                // images.
                banner.setImages(formatBanner(images))
                banner.setOnBannerListener { position ->
                    if (images != null && !images.isEmpty()) {
                        val bannerInfo = images[position]

                        //定义打点
                        val map = HashMap<String, Any>()
                        map.put("clk_name", "course_home_clk_banner")
                        map.put("page_name", "page_course_home")
                        map.put("title_name", "课程主页")
                        map.put("eltext", "课程主页banner点击")
                        map.put("value", bannerInfo.topicId)
                        AnalyticsUtils.trackEvent(this@CourseMainActivity, "course_home_event", map)

                        // A "login" preAction wraps the navigation in LoginGate.requireLogin;
                        // otherwise the navigation runs at once. Type "1" opens the course detail
                        // only when topicType is "05" and does nothing otherwise, while any other
                        // type opens WebActivity with the banner title and skipUrl.
                        if ("login" == bannerInfo.preAction) {
                            LoginGate.requireLogin(this@CourseMainActivity, object : LoginAction {
                                override fun perform() {
                                    if ("1" == bannerInfo.type) {
                                        if ("05" == bannerInfo.topicType) {
                                            LoginGate.openCourseDetail(this@CourseMainActivity, bannerInfo.topicId)
                                        }
                                    } else {
                                        val intent = Intent(this@CourseMainActivity, WebActivity::class.java)
                                        intent.putExtra("TITLE", bannerInfo.title)
                                        intent.putExtra("URL", bannerInfo.skipUrl)
                                        startActivity(intent)
                                    }
                                }
                            })
                        } else {
                            if ("1" == bannerInfo.type) {
                                if ("05" == bannerInfo.topicType) {
                                    LoginGate.openCourseDetail(this@CourseMainActivity, bannerInfo.topicId)
                                }
                            } else {
                                val intent = Intent(this@CourseMainActivity, WebActivity::class.java)
                                intent.putExtra("TITLE", bannerInfo.title)
                                intent.putExtra("URL", bannerInfo.skipUrl)
                                startActivity(intent)
                            }
                        }
                    }
                }
                banner.start()
            } else {
                banner.visibility = View.GONE
                banner.releaseBanner()
            }

        } else {
            if (images != null && !images.isEmpty()) {
                // The setup and navigation match the top banner and differ only in the target view
                // and the analytics click name.
                banner_bottom.visibility = View.VISIBLE
                banner_bottom.setImageLoader(BannerImageLoader())
                banner_bottom.setIndicatorGravity(6)
                banner_bottom.setDelayTime(4000)
                banner_bottom.setImages(formatBanner(images))
                banner_bottom.setOnBannerListener { position ->
                    if (images != null && !images.isEmpty()) {
                        val bannerInfo = images[position]

                        //定义打点
                        val map = HashMap<String, Any>()
                        map.put("clk_name", "course_home_clk_banner_middle")
                        map.put("page_name", "page_course_home")
                        map.put("title_name", "课程主页")
                        map.put("eltext", "中间banner点击")
                        map.put("value", bannerInfo.topicId)
                        AnalyticsUtils.trackEvent(this@CourseMainActivity, "course_home_event", map)

                        if ("login" == bannerInfo.preAction) {
                            LoginGate.requireLogin(this@CourseMainActivity, object : LoginAction {
                                override fun perform() {
                                    if ("1" == bannerInfo.type) {
                                        if ("05" == bannerInfo.topicType) {
                                            LoginGate.openCourseDetail(this@CourseMainActivity, bannerInfo.topicId)
                                        }
                                    } else {
                                        val intent = Intent(this@CourseMainActivity, WebActivity::class.java)
                                        intent.putExtra("TITLE", bannerInfo.title)
                                        intent.putExtra("URL", bannerInfo.skipUrl)
                                        startActivity(intent)
                                    }
                                }
                            })
                        } else {
                            if ("1" == bannerInfo.type) {
                                if ("05" == bannerInfo.topicType) {
                                    LoginGate.openCourseDetail(this@CourseMainActivity, bannerInfo.topicId)
                                }
                            } else {
                                val intent = Intent(this@CourseMainActivity, WebActivity::class.java)
                                intent.putExtra("TITLE", bannerInfo.title)
                                intent.putExtra("URL", bannerInfo.skipUrl)
                                startActivity(intent)
                            }
                        }
                    }
                }
                banner_bottom.start()
            } else {
                banner_bottom.visibility = View.GONE
                banner_bottom.releaseBanner()
            }
        }
    }

    /**
     * Maps each banner to its imageUrl in order, e.g. three banners give three URLs at indexes 0
     * to 2.
     */
    fun formatBanner(images: List<BannerInfo>): List<String> {
        val urlList = ArrayList<String>()
        val len = images.size
        for (i in 0 until len) {
            urlList.add(images[i].imageUrl)
        }

        return urlList
    }

}
