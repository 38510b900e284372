package com.valvira.betteru.aoperation.content.article

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.content.CommentListActivity
import com.valvira.betteru.aoperation.mood.MoodSendActivity
import com.valvira.betteru.custom.dialog.ArticleCommentDailog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.ArticleDetailInfo
import com.valvira.betteru.model.domain.CommentBack
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.ArticleDetailRequest
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.SendCommentRequest
import com.valvira.betteru.net.model.request.StarRequest
import com.valvira.betteru.net.model.response.BaseResponse
import kotlinx.android.synthetic.main.activity_article_detail.*
import org.greenrobot.eventbus.Subscribe

/**
 * 文章详情: the article's HTML body with its author, likes, favourites and comments; the article
 * can also be shared as a mood.
 */
class ArticleDetailActivity : BaseActivity() {
    private var topicId = ""
    private var info: ArticleDetailInfo? = null
    private var collectStatus = "0"
    private var starStatus = "0"
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        EventBusUtils.registerIfNeeded(this)
        initBackButton()
        topicId = intent.getStringExtra("topicId")

        webView = WebView(this)
        webView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layout_webview.addView(webView)

        layout_like.setOnClickListener {
            if ("1" == starStatus) star("0") else star("1")
        }
        layout_collect.setOnClickListener {
            if ("1" == collectStatus) collect("0") else collect("1")
        }
        layout_comment.setOnClickListener {
            val intent = Intent(this, CommentListActivity::class.java)
            intent.putExtra("topicId", topicId)
            startActivity(intent)
        }
        tv_comment_add.setOnClickListener {
            ArticleCommentDailog("请输入评论内容", object : ArticleCommentDailog.SendListener {
                override fun onSend(inputText: String) {
                    addComment(inputText)
                }
            }).show(supportFragmentManager, "comment")
        }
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
        webView.destroy()
    }

    /** A comment sent from the comment list counts here too. */
    @Subscribe
    fun onCommentBack(event: CommentBackEvent) {
        tv_comment_count.text = (tv_comment_count.text.toString().toInt() + 1).toString()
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
        tv_star_count.text = AppUtils.nullToZero(info.betterAmount)
        tv_collect_count.text = AppUtils.nullToZero(info.collectAmount)
        tv_comment_count.text = AppUtils.nullToZero(info.commentAmount)
        starStatus = AppUtils.nullToZero(info.isMyStar)
        collectStatus = AppUtils.nullToZero(info.isCollect)
        iv_like.setImageResource(if ("1" == starStatus) R.drawable.ic_star_select else R.drawable.ic_comment_star)
        iv_collect.setImageResource(if ("1" == collectStatus) R.drawable.ic_normal_collect_select else R.drawable.ic_normal_collect)
        webView.loadDataWithBaseURL("", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style>img{width:100% !important;height:auto !important}</style>" + info.content, "text/html", "UTF-8", null)
    }

    /** Likes are sent only for a logged-in user, as on the other detail pages. */
    private fun star(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        if (user.has_login) {
            val request = StarRequest(this)
            request.itemId = topicId
            request.userId = user.userId
            request.token = user.token
            request.type = "0"
            request.status = status
            ApiService.star(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    if (response.isSuccess) {
                        val count = tv_star_count.text.toString().toInt()
                        starStatus = status
                        if ("0" == status) {
                            iv_like.setImageResource(R.drawable.ic_comment_star)
                            tv_star_count.text = (if (count > 0) count - 1 else 0).toString()
                        } else {
                            iv_like.setImageResource(R.drawable.ic_star_select)
                            tv_star_count.text = (count + 1).toString()
                        }
                    } else {
                        showToast(response.msg)
                    }
                }
            })
        }
    }

    private fun collect(status: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this)
        request.userId = user.userId
        request.token = user.token
        request.topicId = topicId
        request.status = status
        ApiService.collect(request).applySchedulers().subscribe(object : DialogObserver<Any>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    val count = tv_collect_count.text.toString().toInt()
                    collectStatus = status
                    if ("0" == status) {
                        showToast("取消收藏！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect)
                        tv_collect_count.text = (if (count > 0) count - 1 else 0).toString()
                    } else {
                        showToast("收藏成功！")
                        iv_collect.setImageResource(R.drawable.ic_normal_collect_select)
                        tv_collect_count.text = (count + 1).toString()
                    }
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    private fun addComment(commentTxt: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = SendCommentRequest(this)
        request.topicId = topicId
        request.commentTxt = commentTxt
        request.userId = user.userId
        request.token = user.token
        request.commentStatus = "2"
        request.type = "0"
        ApiService.sendComment(request).applySchedulers().subscribe(object : DialogObserver<CommentBack>(this) {
            override fun onSuccess(response: BaseResponse<CommentBack>) {
                if (response.isSuccess) {
                    showToast("评论成功！")
                    onCommentBack(CommentBackEvent())
                } else {
                    showToast(response.msg)
                }
            }
        })
    }
}
