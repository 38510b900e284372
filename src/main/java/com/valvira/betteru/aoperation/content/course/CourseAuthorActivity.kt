/*
 * Shows one author's profile and that author's courses. Both come from two independent requests
 * fired in onCreate with the authorId extra, and they may complete in either order. The profile
 * fills the header, and the long description is rendered from HTML. The courses fill a
 * RecyclerView that does not scroll on its own. The whole course section is hidden when the author
 * has no courses.
 */
package com.valvira.betteru.aoperation.content.course

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.custom.adapter.TopicPlainAdapter
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.CourseAuthorInfo
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.AuthorDetailRequest
import com.valvira.betteru.net.model.request.FilterQueryRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_course_author.*

/**
 * 课程作者: the author's profile and the courses the author gives; a course opens through the
 * purchase check of LoginGate.
 */
class CourseAuthorActivity : BaseActivity() {
    private var authorId = ""
    private lateinit var courseAdapter: TopicPlainAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_author)
        setTransparentStatusBar()
        initBackButton()
        authorId = intent.getStringExtra("authorId")

        recyclerview_course.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, the list moves with the surrounding page instead of scrolling
        // by itself.
        recyclerview_course.isNestedScrollingEnabled = false
        courseAdapter = TopicPlainAdapter(this)
        recyclerview_course.adapter = courseAdapter

        getAuthorData()
        getCourseData()
    }

    private fun getAuthorData() {
        // The profile request carries only the author id, with no user id or token.
        val request = AuthorDetailRequest(this)
        request.authorId = authorId
        ApiService.servantDetail(request).applySchedulers().subscribe(object : DialogObserver<CourseAuthorInfo>(this) {
            override fun onSuccess(response: BaseResponse<CourseAuthorInfo>) {
                if (response.isSuccess) {
                    val info = response.appdata
                    setTitleText(info.userName)
                    iv_author_head.setImageURI(info.iconUrl)
                    tv_author_name.text = info.userName
                    tv_author_desc.text = info.shortDesc
                    // A null description leaves the intro view as laid out. Otherwise
                    // Html.fromHtml turns the markup into styled text.
                    if (info.description != null) {
                        tv_author_intro.text = Html.fromHtml(info.description)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun getCourseData() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = FilterQueryRequest(this)
        request.topicType = "05"
        // One request of up to 100 items is all that is fetched. No further pages are asked for.
        request.pageSize = 100
        request.authorId = authorId
        // Credentials are added only for a logged-in user. A guest asks for the list without them.
        if (user.has_login) {
            request.userId = user.userId
            request.token = user.token
        }
        ApiService.filterQuery(request).applySchedulers().subscribe(object : DialogObserver<FilterQueryList>(this) {
            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if (response.isSuccess) {
                    val list = response.appdata.contentList
                    // A null or empty list hides the whole section. Otherwise the adapter is
                    // cleared before filling, so rows are not duplicated.
                    if (list == null || list.size == 0) {
                        layout_course.visibility = View.GONE
                    } else {
                        courseAdapter.clear()
                        courseAdapter.addAll(list)
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
