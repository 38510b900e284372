/*
 * Loads one article by topicId and shows it. Header fields go into views, counts and the user's
 * own like and favourite state go through the inherited detail bar, and the HTML body goes into a
 * WebView built in code. The WebView is added to layout_webview in onCreate and destroyed in
 * onDestroy. Registering on the event bus lets the inherited onCommentBack count comments sent
 * from the comment list. The share-as-mood button acts only after the detail has loaded.
 */
package com.valvira.betteru.aoperation.content.article

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.content.ContentDetailActivity
import com.valvira.betteru.aoperation.mood.MoodSendActivity
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ArticleDetailInfo
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ArticleDetailRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_article_detail.*

/**
 * 文章详情: the article's HTML body with its author, likes, favourites and comments; the article
 * can also be shared as a mood.
 */
class ArticleDetailActivity : ContentDetailActivity() {
    // Null until the detail request succeeds. The share button does nothing while it is null.
    private var info: ArticleDetailInfo? = null
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        EventBusUtils.registerIfNeeded(this)
        initBackButton()
        // Must be set before initDetailBar and the request, since both read topicId.
        topicId = intent.getStringExtra("topicId")

        webView = WebView(this)
        // Fills the width and wraps its height, so the page's outer layout does the scrolling.
        webView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layout_webview.addView(webView)

        initDetailBar()
        tv_share_mood.setOnClickListener {
            if (info != null) {
                val intent = Intent(this, MoodSendActivity::class.java)
                intent.putExtra("topicId", topicId)
                intent.putExtra("img", info!!.pictureUrl)
                intent.putExtra("titleMain", info!!.titleMain)
                intent.putExtra("author", info!!.author)
                startActivity(intent)
            }
        }

        getArticleDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        // Destroyed after super.onDestroy, once nothing on this screen will use the WebView again.
        webView.destroy()
    }

    private fun getArticleDetail() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = ArticleDetailRequest(this)
        request.topicId = topicId
        request.userId = user.userId
        request.token = user.token
        ApiService.articleDetail(request).applySchedulers().subscribe(object : DialogObserver<ArticleDetailInfo>(this) {
            override fun onSuccess(response: BaseResponse<ArticleDetailInfo>) {
                if (response.isSuccess) {
                    // Kept in the field so the share button can read the title, picture and author
                    // later.
                    info = response.appdata
                    showArticle(info!!)
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun showArticle(info: ArticleDetailInfo) {
        setTitleText(info.titleMain)
        tv_article_title.text = info.titleMain
        iv_author_head.setImageURI(info.authorIcon)
        tv_author.text = info.author
        tv_time.text = info.dtPublish
        tv_look_count.text = AppUtils.nullToZero(info.useAmount) + "人阅读"
        showCounts(info.betterAmount, info.collectAmount, info.commentAmount, info.isMyStar, info.isCollect)
        // The body is prefixed with a viewport meta tag that fixes the page to the device width
        // without zoom. A style also forces every img to full width with automatic height, so wide
        // pictures fit the screen.
        webView.loadDataWithBaseURL("", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style>img{width:100% !important;height:auto !important}</style>" + info.content, "text/html", "UTF-8", null)
    }
}
