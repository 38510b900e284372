/*
 * Shows a filterable list of topics of one type, either test items ("04") or course items ("05"),
 * with a horizontal row of categories above a vertical result list. On create it fetches the
 * categories, picks the starting one from the intent or the first returned, then loads the first
 * page of results for it. Choosing a category, switching sort order, pulling to refresh or
 * reaching the list end all reset or advance the shared paging state (queryType, mPageIndex,
 * dtLastTime) before calling getFilterData again. showArticle uses the same state to decide
 * whether to replace or append rows. Event-bus subscribers keep the bottom player bar in step with
 * playback, and analytics events record clicks and time on the page.
 */
package com.valvira.betteru.aoperation.content

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.action.LoginGate
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.content.test.TestWebActivity
import com.valvira.betteru.custom.adapter.BaseListAdapter
import com.valvira.betteru.custom.adapter.ContentClassAdapter
import com.valvira.betteru.custom.adapter.CourseMoreAdapter
import com.valvira.betteru.custom.adapter.TestNormalAdapter
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.ClassifyInfoList
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.TopicBean
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CategoryReqeust
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_content_filter.*

import org.greenrobot.eventbus.Subscribe

/**
 * The topicType string read in onCreate decides which adapter is built, which analytics keys are
 * sent and which title is shown; most branches compare it against "04" and "05".
 */
class ContentFilterActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Comes from the "topicType" intent extra and is sent with both the category and the result
     * requests.
     */
    private var topicType: String = ""

    /**
     * Paging cursor for time order ("1"): it is empty on the first page and is then set from the
     * last returned item by showArticle.
     */
    private var dtLastTime: String = ""

    /**
     * Stays empty until the intent or the category response supplies a value, and an empty value
     * is left out of the result request.
     */
    private var classifyId: String = ""

    /**
     * Page number for popularity order ("2"). In both orders, the value 1 tells showArticle to
     * clear the list before adding rows.
     */
    private var mPageIndex = 1

    /**
     * Set when a result request starts and cleared when its response begins. Load-more and
     * pull-to-refresh skip their request while it is set, so two pages cannot be fetched at once.
     */
    private var isLoading = false

    /**
     * "1" means time order with a dtLastTime cursor and "2" means popularity order with page
     * numbers. It starts as "2", which matches the count tab being the default.
     */
    private var queryType: String = "2"

    /**
     * Only the adapter that matches topicType is assigned in initView. The other one stays
     * uninitialized, so every use is guarded by the same topicType check.
     */
    private lateinit var testAdapter: TestNormalAdapter

    private lateinit var courseAdapter: CourseMoreAdapter

    private lateinit var classAdapter: ContentClassAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_filter)
        initStatusBar()
        topicType = intent.getStringExtra("topicType")
        // The classifyId extra is optional. Without it the field stays empty and getFilterClass
        // picks the first category returned.
        if (intent.getStringExtra("classifyId") != null) {
            classifyId = intent.getStringExtra("classifyId")
        }
        // Registration lets the two @Subscribe methods receive player events; onDestroy undoes it.
        EventBusUtils.registerIfNeeded(this)
        initTitleBar()
        initPlayerBar()
        initView()
        // Only "04" and "05" set a title, so any other value keeps the layout's default title.
        when (topicType) {
            "04" -> setTitleText("评测")
            "05" -> setTitleText("课程")
        }
        // Results are not requested here, because getFilterClass calls getFilterData only after
        // the category list and the selected classifyId are known.
        getFilterClass()
        // This starts a duration timer whose key matches the trackEvent call in onDestroy, so the
        // two must keep the same event name.
        if ("04" == topicType) {
            AnalyticsUtils.markEventStart(this, "test_classify_event_duration")
        } else {
            AnalyticsUtils.markEventStart(this, "course_classify_event_duration")
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("筛选页面")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("筛选页面")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        // It closes the duration event started in onCreate, using the same topicType split and the
        // same event keys.
        if ("04" == topicType) {
            val properties = HashMap<String, Any>()
            properties["clk_name"] = "test_classify_duration"
            properties["page_name"] = "page_test_classify"
            properties["title_name"] = "测试分类列表页"
            properties["eltext"] = "测试分类页面时长"
            AnalyticsUtils.trackEvent(this, "test_classify_event_duration", properties)
        } else {
            val properties = HashMap<String, Any>()
            properties["clk_name"] = "course_classify_duration"
            properties["page_name"] = "page_course_classify"
            properties["title_name"] = "课程分类列表页"
            properties["eltext"] = "课程分类页面时长"
            AnalyticsUtils.trackEvent(this, "course_classify_event_duration", properties)
        }

    }

    @Subscribe
    fun onPlayerBarVisable(event: PlayerBottomBarEvent) {
        // Status 0 shows the bar with the playlist title, the current track title and the playlist
        // image. Status 2 hides the bar and stores playBarClose in UserDataCache. Any other status
        // only hides the bar, without storing anything.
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
        // While playing, the close icon is hidden and the pause image is shown. When paused, the
        // close icon comes back and the play image is shown.
        if (event.isplay) {
            iv_close.visibility = View.GONE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_pause)
        } else {
            iv_close.visibility = View.VISIBLE
            iv_play_status.setImageResource(R.drawable.ic_floatbar_play)
        }
    }

    private fun initView() {
        refresh_layout.setDelegate(this)
        initRefreshLayout(refresh_layout)
        val layoutManagerVertical = LinearLayoutManager(this@ContentFilterActivity)
        recyclerview_list.layoutManager = layoutManagerVertical

        if ("04" == topicType) {
            testAdapter = TestNormalAdapter(this)
            recyclerview_list.adapter = testAdapter
            // Each load-more call advances mPageIndex. In time order the page number is not sent,
            // but a value above 1 still stops showArticle from clearing existing rows.
            testAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
                override fun onLoadMore() {
                    if (!isLoading) {
                        mPageIndex++
                        getFilterData(classifyId)
                    }
                }
            })
            testAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                    val pos = viewHolder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        val mContentBean = testAdapter.getItem(pos)
                        val userInfo = UserSessionUtils.getCurrentUser(this@ContentFilterActivity)
                        val intent = Intent(this@ContentFilterActivity, TestWebActivity::class.java)
                        // The opened URL is the item's detailUrl with topicId and the current
                        // user's token added as query parameters. For example, detailUrl "u",
                        // topicId "7" and token "t" give "u?topicId=7&token=t".
                        intent.putExtra(
                            "URL",
                            mContentBean.detailUrl + "?topicId=" + mContentBean.topicId + "&token=" + userInfo.token
                        )
                        intent.putExtra("TITLE", mContentBean.titleMain)
                        this@ContentFilterActivity.startActivity(intent)
                        val properties = HashMap<String, Any>()
                        properties["clk_name"] = "test_classify_clk_item"
                        properties["page_name"] = "page_test_classify"
                        properties["title_name"] = "测试分类列表页"
                        properties["eltext"] = "测试分类内容点击"
                        properties["value"] = mContentBean.topicId
                        AnalyticsUtils.trackEvent(this@ContentFilterActivity, "test_classify_event", properties)
                    }
                }
            })
        } else if ("05" == topicType) {
            courseAdapter = CourseMoreAdapter(this)
            recyclerview_list.adapter = courseAdapter
            courseAdapter.setLoadMoreListener(object : BaseListAdapter.OnLoadMoreListener2 {
                override fun onLoadMore() {
                    if (!isLoading) {
                        mPageIndex++
                        getFilterData(classifyId)
                    }
                }
            })
            // A tap on a course row logs the click first and then hands the topicId to
            // LoginGate.openCourseDetail, rather than building an intent here.
            courseAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(viewHolder: RecyclerView.ViewHolder) {
                    val pos = viewHolder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        val mContentBean = courseAdapter.getItem(pos)
                        val properties = HashMap<String, Any>()
                        properties["clk_name"] = "course_classify_clk_item"
                        properties["page_name"] = "page_course_classify"
                        properties["title_name"] = "课程分类列表页"
                        properties["eltext"] = "课程分类内容点击"
                        properties["value"] = mContentBean.topicId
                        AnalyticsUtils.trackEvent(this@ContentFilterActivity, "course_classify_event", properties)
                        LoginGate.openCourseDetail(this@ContentFilterActivity, mContentBean.topicId)
                    }

                }
            })
        }
        recyclerview_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx <= 0) {
                    refresh_layout.setPullDownRefreshEnable(true)
                } else {
                    refresh_layout.setPullDownRefreshEnable(false)
                }
            }
        })

        // Switching to time order resets dtLastTime and mPageIndex before fetching, so the list is
        // replaced and the first request goes out with an empty cursor.
        tv_type_time.setOnClickListener {
            tv_type_time.setTextColor(resources.getColor(R.color.common_color))
            tv_type_count.setTextColor(resources.getColor(R.color.text_grey))
            queryType = "1"
            dtLastTime = ""
            mPageIndex = 1
            getFilterData(classifyId)
            if ("04" == topicType) {
                val properties = HashMap<String, Any>()
                properties["clk_name"] = "test_classify_clk_type"
                properties["page_name"] = "page_test_classify"
                properties["title_name"] = "测试分类列表页"
                properties["eltext"] = "测试分类筛选条件点击"
                properties["value"] = "按时间"
                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "test_classify_event", properties)
            } else {
                val properties = HashMap<String, Any>()
                properties["clk_name"] = "course_classify_clk_type"
                properties["page_name"] = "page_course_classify"
                properties["title_name"] = "课程分类列表页"
                properties["eltext"] = "课程分类筛选条件点击"
                properties["value"] = "按时间"
                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "course_classify_event", properties)
            }
        }

        // Switching to popularity order resets the same state, so the next request asks for page 1
        // and showArticle clears the old rows.
        tv_type_count.setOnClickListener {
            tv_type_time.setTextColor(resources.getColor(R.color.text_grey))
            tv_type_count.setTextColor(resources.getColor(R.color.common_color))
            queryType = "2"
            dtLastTime = ""
            mPageIndex = 1
            getFilterData(classifyId)
            if ("04" == topicType) {
                val properties = HashMap<String, Any>()
                properties["clk_name"] = "test_classify_clk_type"
                properties["page_name"] = "page_test_classify"
                properties["title_name"] = "测试分类列表页"
                properties["eltext"] = "测试分类筛选条件点击"
                properties["value"] = "按热度"
                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "test_classify_event", properties)
            } else {
                val properties = HashMap<String, Any>()
                properties["clk_name"] = "course_classify_clk_type"
                properties["page_name"] = "page_course_classify"
                properties["title_name"] = "课程分类列表页"
                properties["eltext"] = "课程分类筛选条件点击"
                properties["value"] = "按热度"
                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "course_classify_event", properties)
            }
        }

    }

    /**
     * A refresh restarts from the first page in either order, but it is ignored while a request is
     * in flight. In that case endRefreshing is still called by that request's onResponseBegin.
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        if (!isLoading) {
            dtLastTime = ""
            mPageIndex = 1
            getFilterData(classifyId)
        }
    }

    /**
     * Returning false turns down the layout's own load-more, because paging is driven by the
     * adapters' load-more listeners.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    private fun getFilterClass() {
        val userData = UserSessionUtils.getCurrentUser(this)
        val request = CategoryReqeust(this)
        request.topicType = topicType
        // Categories are requested once, with topicType as the only field set here.
        ApiService.contentCategory(request).applySchedulers().subscribe(object : DialogObserver<ClassifyInfoList>(this) {

            override fun onSuccess(response: BaseResponse<ClassifyInfoList>) {
                if (response.isSuccess) {
                    var classIndex = 0
                    // With no classifyId extra, the first category is selected. If the list is
                    // empty, classifyId stays empty and the result request is sent without a
                    // category.
                    if (intent.getStringExtra("classifyId") == null) {
                        if (response.appdata.classifyList.size > 0) {
                            classifyId = response.appdata.classifyList[0].classifyId
                            classIndex = 0
                        }
                    } else {
                        // The loop searches for the category passed in. For example, if it matches
                        // the third of three entries, classIndex becomes 2. With duplicates the
                        // last match wins, and with no match the index stays 0 while classifyId
                        // keeps the passed value.
                        for (i in 0..(response.appdata.classifyList.size - 1)) {
                            val classifyInfo = response.appdata.classifyList[i]
                            if (classifyId == classifyInfo.classifyId) {
                                classIndex = i
                            }
                        }
                    }
                    val layoutManagerVertical = LinearLayoutManager(this@ContentFilterActivity)
                    layoutManagerVertical.setOrientation(LinearLayoutManager.HORIZONTAL)
                    recyclerview_class.layoutManager = layoutManagerVertical
                    // The adapter receives classIndex so that the highlighted category matches the
                    // one whose results are loaded next.
                    classAdapter = ContentClassAdapter(this@ContentFilterActivity, response.appdata.classifyList, classIndex)
                    recyclerview_class.adapter = classAdapter
                    classAdapter.setOnClassSelectListener(object : ContentClassAdapter.OnClassSelectListener {
                        // A selection replaces classifyId and restarts paging at page 1 with an
                        // empty cursor, so the result list is replaced rather than appended to.
                        override fun onClassSelected(position: Int) {
                            val classInfo = classAdapter.getItem(position)
                            classifyId = classInfo.classifyId
                            if (classInfo != null) {
                                dtLastTime = ""
                                mPageIndex = 1
                                getFilterData(classifyId)
                            }
                            if ("04" == topicType) {
                                val properties = HashMap<String, Any>()
                                properties["clk_name"] = "test_classify_clk_classify"
                                properties["page_name"] = "page_test_classify"
                                properties["title_name"] = "测试分类列表页"
                                properties["eltext"] = "测试分类点击选择分类"
                                properties["value"] = classifyId
                                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "test_classify_event", properties)
                            } else {
                                val properties = HashMap<String, Any>()
                                properties["clk_name"] = "course_classify_clk_classify"
                                properties["page_name"] = "page_course_classify"
                                properties["title_name"] = "课程分类列表页"
                                properties["eltext"] = "课程分类筛选条件点击"
                                properties["value"] = classifyId
                                AnalyticsUtils.trackEvent(this@ContentFilterActivity, "course_classify_event", properties)
                            }
                        }
                    })
                    // Scrolling to classIndex keeps a preselected category visible in the
                    // horizontal row.
                    recyclerview_class.scrollToPosition(classIndex)
                    // The first result load happens only after a successful category response. If
                    // that response fails, the result list stays empty.
                    getFilterData(classifyId)
                }
            }
        })
    }

    private fun getFilterData(classifyId: String) {
        val userData = UserSessionUtils.getCurrentUser(this)
        val request = FilterQueryRequest(this)
        request.topicType = topicType
        if ("" != classifyId) {
            request.classifyId = classifyId
        }
        request.queryType = queryType
        // Only one paging field is sent: the cursor in time order or the page number in popularity
        // order.
        if ("1" == queryType) {
            request.dtLastTime = dtLastTime
        } else {
            request.page = mPageIndex
        }
        // The page size of 10 must match the full-page check in showArticle, which decides whether
        // load-more stays shown.
        request.pageSize = 10
        // User id and token are added only for a logged-in user; otherwise the request is sent
        // without them.
        if (userData.has_login) {
            request.userId = userData.userId
            request.token = userData.token
        }
        isLoading = true
        ApiService.filterQuery(request).applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(this) {

            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {
                    val articleBeans = response.appdata.contentList
                    showArticle(articleBeans)
                } else {
                    showToast(response.msg)
                }

            }

            // isLoading is cleared and the refresh indicator stopped as soon as a response begins,
            // whether or not the server reports success.
            override fun onResponseBegin() {
                super.onResponseBegin()
                isLoading = false
                refresh_layout.endRefreshing()
            }
        })
    }

    private fun showArticle(articleBeans: List<TopicBean>) {
        // In time order the next page is requested with the last returned item's dtEnable as a
        // cursor. An empty page leaves the old cursor unchanged.
        if ("1" == queryType && articleBeans.isNotEmpty()) {
            dtLastTime = articleBeans.last().dtEnable.toString()
        }
        // A value of 1 means a reset (category change, sort change or refresh), so the old rows
        // are removed before the new page is added.
        if (mPageIndex == 1) {
            if ("04" == topicType) {
                testAdapter.clear()
            } else if ("05" == topicType) {
                courseAdapter.clear()
            }
        }
        // Only a full page of 10 keeps load-more visible. For example, a page of 7 rows hides it,
        // because no further page is expected.
        if (articleBeans.size == 10) {
            if ("04" == topicType) {
                testAdapter.setShowLoadMore(true)
            } else if ("05" == topicType) {
                courseAdapter.setShowLoadMore(true)
            }
        } else {
            if ("04" == topicType) {
                testAdapter.setShowLoadMore(false)
            } else if ("05" == topicType) {
                courseAdapter.setShowLoadMore(false)
            }
        }
        // New rows are added after the clear and load-more steps, so page 1 shows only the fresh
        // results and later pages extend the list.
        if ("04" == topicType) {
            testAdapter.addAll(articleBeans)
        } else if ("05" == topicType) {
            courseAdapter.addAll(articleBeans)
        }
    }

}
