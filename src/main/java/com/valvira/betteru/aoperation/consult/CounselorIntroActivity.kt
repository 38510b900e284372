/*
 * Shows one counselor's profile, keyed by the authorId extra from the launching intent. onCreate
 * builds a WebView for the HTML description, wires the collapsing app bar and the click listeners,
 * and then starts three independent requests: profile, topic list and a one-comment preview. Only
 * the profile response fills authorInfo, which the click handlers and the share board read, so
 * those paths do nothing until it arrives. Most clicks hand off to another screen (web pages with
 * the session token appended, chat, the full comment list, the avatar viewer), and the top-right
 * icon opens a share board; each click also logs an analytics event. The app bar listener fades
 * the toolbar and keeps a three-value state, so the title and icon changes run only when the bar
 * crosses into a new state.
 */
package com.valvira.betteru.aoperation.consult

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.lankton.flowlayout.FlowLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.utils.EaseUserUtils
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.common.web.PayWebActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity
import com.valvira.betteru.custom.adapter.CounselorAppraiseAdapter
import com.valvira.betteru.custom.adapter.TopicPlainAdapter
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.custom.view.ImageViewerDialog
import com.valvira.betteru.model.domain.CounselorAppraiseList
import com.valvira.betteru.model.domain.CourseAuthorInfo
import com.valvira.betteru.model.domain.FilterQueryList
import com.valvira.betteru.model.domain.TopicBean
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.AuthorDetailRequest
import com.valvira.betteru.net.model.request.CounselorCommentsRequest
import com.valvira.betteru.net.model.request.FilterQueryRequest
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

import java.net.URISyntaxException

import jp.wasabeef.glide.transformations.BlurTransformation

import org.jsoup.Jsoup

/**
 * The activity itself is the click listener for the seven views registered in setListener, and
 * onClick dispatches on the view id.
 */
class CounselorIntroActivity : BaseActivity(), View.OnClickListener {

    /**
     * Only its RGB channels are used; the alpha is computed from the app bar's scroll offset in
     * setListener.
     */
    private var maskColor : Int = 0//渐变色
    /**
     * Must be assigned in onCreate before setListener runs, because the offset listener reads it
     * on its first callback.
     */
    private lateinit var state: CollapsingToolbarLayoutState//状态

    /**
     * Created in initWebView, which onCreate calls before getAuthorData, so the profile response
     * always has a WebView to load into.
     */
    protected lateinit var webView: WebView
    /**
     * A new adapter is created and attached on each successful topic response; it stays null if
     * the list is empty or the request fails.
     */
    private var courseAdapter: TopicPlainAdapter? = null
    private var commentAdapter: CounselorAppraiseAdapter? = null
    /**
     * Null until the profile request succeeds; readers return early on null before they use the !!
     * accesses.
     */
    private var authorInfo : CourseAuthorInfo? = null
    /**
     * Replaced in onCreate by the intent extra; it keys all three requests, the self-check, the
     * chat target and the comment-list screen.
     */
    private var authorId = ""

    /**
     * Rewrites every img tag in the fragment to carry width="100%" and height="auto", then
     * serializes the result. Jsoup.parse wraps a fragment in html, head and body, so a full
     * document is returned. For example, <img src="a"> comes back as <img src="a" width="100%"
     * height="auto"> inside a body element.
     */
    private fun getNewContent(htmltext: String): String {
        val doc = Jsoup.parse(htmltext)
        val elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("height", "auto")
        }
        // Writes the whole rewritten document to the debug log under the tag VACK.
        Log.d("VACK", doc.toString())
        return doc.toString()
    }

    /**
     * Order matters here: the layout must be set before any findViewById, state before
     * setListener, authorId before the requests, and initWebView before getAuthorData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counselor_introduce)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   //4.4以上版本开启
            // With a translucent status bar the collapsing header can draw underneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }


        // Read once here; later toolbar colors reuse its red, green and blue with a varying alpha.
        maskColor = resources.getColor(R.color.white)

        //初始化toolbar为展开状态
        state = CollapsingToolbarLayoutState.EXPANDED


        val userInfo = UserSessionUtils.getCurrentUser(this@CounselorIntroActivity)
        authorId = intent.getStringExtra("authorId")

        // When the viewer is the counselor, the action buttons are hidden; the chat click handler
        // checks the same condition again.
        if (userInfo.userId.equals(authorId)){
            val layout: LinearLayout = findViewById(R.id.layout_button)
            layout.visibility = View.GONE
        }


        // The three data calls run independently, and each one updates only its own section of the
        // layout.
        initWebView()
        setListener()
        getAuthorData()
        getFilterData()
        getComments()
    }

    /**
     * The WebView is built in code and added to layout_webview with full width and wrap-content
     * height, so it grows with the description inside the scrolling page.
     */
    private fun initWebView() {
        webView = WebView(this)
        webView.getSettings().setJavaScriptEnabled(true)
        // Pinch zoom stays available, while the on-screen zoom buttons are suppressed by the next
        // line.
        webView.getSettings().setBuiltInZoomControls(true)
        webView.getSettings().setDisplayZoomControls(false)

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.setWebChromeClient(webChromeClient)
        webView.setWebViewClient(webViewClient)
        webView.getSettings().setDefaultTextEncodingName("UTF-8")
        // Keeps remote images in the description loading. getNewContent and the injected CSS both
        // resize them to the view width.
        webView.getSettings().setBlockNetworkImage(false)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        webView.setLayoutParams(params)
        val layout: LinearLayout = findViewById(R.id.layout_webview)
        layout.addView(webView)
    }

    internal var webViewClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {

        }


        // handleUrl runs first. If it launched another app, the WebView does not load the URL. If
        // it did not, mailto, geo, tel and sms get a second try as a plain ACTION_VIEW, and
        // anything else goes to super, which lets the WebView load it. Example: tel:123 with no
        // dialer fails in handleUrl, fails again here, is logged and still returns true.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (!handleUrl(view, url)) {
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("TTTT", "ActivityNotFoundException: " + e.localizedMessage)
                    }
                    // Returns true even when no activity was found, so the WebView never tries to
                    // render these schemes itself.
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            } else {
                true
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Cancelling makes the WebView abandon any page whose certificate check fails, instead
            // of showing it.
            handler.cancel()
        }


        // Non-web schemes are parsed as intents and handed to another app
        private fun handleUrl(view: WebView, url: String): Boolean {
            // Any URL that starts with http (this covers https) or with ftp is left unhandled and
            // returns false, so the WebView loads it normally.
            var result = false
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                val intent: Intent
                try {
                    // URI_INTENT_SCHEME accepts intent: URIs as well as plain scheme URIs such as
                    // tel:123, and turns either into an Intent.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (ex: URISyntaxException) {
                    Log.e("TTTT", "URISyntaxException: " + ex.localizedMessage)
                    // Returning false lets shouldOverrideUrlLoading fall back to its own scheme
                    // checks.
                    return false
                }

                // Adding BROWSABLE and clearing the component and selector stops the page from
                // naming a specific component. The intent then resolves only to activities that
                // declare they accept browsable links.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                try {
                    this@CounselorIntroActivity.getActivity().startActivity(intent)
                    result = true
                } catch (e: ActivityNotFoundException) {
                    Log.e("TTTT", "ActivityNotFoundException: " + e.localizedMessage)
                    result = false
                }

            }
            return result
        }
    }


    /**
     * Every override in CounselorWebChromeClient either calls super or is empty, so it behaves
     * like a plain WebChromeClient.
     */
    internal var webChromeClient: WebChromeClient = CounselorWebChromeClient()

    private class CounselorWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {

        }

        override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message?): Boolean {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg)
        }

        override fun onCloseWindow(window: WebView) {
            super.onCloseWindow(window)

        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return super.onJsAlert(view, url, message, result)
        }
    }


    private fun setListener() {

        val appBarLayout: AppBarLayout = findViewById(R.id.appbar)

        // Toolbar alpha is (200 - |offset|) clamped at 0 and then doubled, and it is applied only
        // past half the scroll range. Example: range 300 and offset 160 give 200 - 160 = 40, so
        // alpha 80 is applied because 160 > 150. Offset 250 gives alpha 0, a fully transparent
        // toolbar. Below half the range the toolbar keeps the last color it was given.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = Math.abs(verticalOffset)
            val maxOffset = appBarLayout.totalScrollRange
            val alpha = if(200 - offset < 0) 0 else 200 - offset
            val argb = Color.argb(alpha * 2, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor))
            if(offset > maxOffset /2 ) {
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(argb)
            }

            // Views change only when state changes. Reaching the full scroll range shows the title
            // bar text and sets the share and back icons. Leaving COLLAPSED for a partial offset
            // hides the title again. Offset 0 only records EXPANDED.
            if (verticalOffset == 0) {
                if (state != CollapsingToolbarLayoutState.EXPANDED) {
                    state = CollapsingToolbarLayoutState.EXPANDED
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    findViewById<TextView>(R.id.tv_title_bar).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_black)
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_normal)
                    state = CollapsingToolbarLayoutState.COLLAPSED
                }
            } else {
                if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                    if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        findViewById<TextView>(R.id.tv_title_bar).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_share_black)
                        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_normal)
                    }

                    state = CollapsingToolbarLayoutState.INTERNEDIATE
                }
            }
        })
        // Each of these ids has a branch in onClick; any other id falls into the empty else.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_service_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_couns_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_chat).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.iv_mood_img).setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.iv_share -> {
                // The board opens before the event is logged; the actual sharing happens later in
                // shareBoardlistener.
                showShareBoard()
                val mapShow = HashMap<String, Any>()
                mapShow["clk_name"] = "counselor_detail_clk_share"
                mapShow["page_name"] = "page_counselor_detail"
                mapShow["title_name"] = "咨询师详情页"
                mapShow["eltext"] = "右上角分享"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapShow)

            }

            R.id.layout_service_time ->{
                // A tap before the profile has loaded is ignored, since the page URL comes from
                // authorInfo.
                if (authorInfo == null) return
                val userInfo = UserSessionUtils.getCurrentUser(this@CounselorIntroActivity)
                val intent = Intent(this, WebActivity::class.java)
                // The token and type are appended with &, so scheduleTimeUrl is expected to
                // already hold a query string. For example, a?b=1 becomes
                // a?b=1&token=<token>&type=read.
                intent.putExtra("URL", authorInfo!!.scheduleTimeUrl + "&token=" + userInfo.token + "&type=read") //传递路由

                this.startActivity(intent)

                // Every click logs the same event name, counselor_detail_event; clk_name and
                // eltext tell the clicks apart.
                val mapLoginClk = HashMap<String, Any>()
                mapLoginClk["clk_name"] = "counselor_detail_clk_time"
                mapLoginClk["page_name"] = "page_counselor_detail"
                mapLoginClk["title_name"] = "咨询师详情页"
                mapLoginClk["eltext"] = "点击查看预约时间"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapLoginClk)
            }

            R.id.tv_chat ->{
                if (authorInfo == null) return
                val userInfo = UserSessionUtils.getCurrentUser(this@CounselorIntroActivity)
                // Chat starts only with someone other than the current user; otherwise a toast is
                // shown. The analytics event below is logged in both cases.
                if (!userInfo.userId.equals(authorId)) {
                    val intent = Intent(this@CounselorIntroActivity, ChatNormalActivity::class.java)

                    intent!!.putExtra("userId", authorId)
                    startActivity(intent)
                    // The counselor is registered with EaseUserUtils using the profile's avatar
                    // and name. The name also goes in as initialLetter.
                    var easeUser = EaseUser(authorId)
                    easeUser!!.avatar = authorInfo!!.iconUrl
                    easeUser!!.nickname = authorInfo!!.userName
                    easeUser!!.initialLetter = authorInfo!!.userName
                    EaseUserUtils.addUser(easeUser)
                }else{
                    AppUtils.showToast(this@CounselorIntroActivity, R.string.Cant_chat_with_yourself)
                }
                val mapLoginClk = HashMap<String, Any>()
                mapLoginClk["clk_name"] = "counselor_detail_clk_chat"
                mapLoginClk["page_name"] = "page_counselor_detail"
                mapLoginClk["title_name"] = "咨询师详情页"
                mapLoginClk["eltext"] = "点击私信"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapLoginClk)

            }

            R.id.tv_couns_btn -> {
                if (authorInfo == null) return
                val userInfo = UserSessionUtils.getCurrentUser(this@CounselorIntroActivity)
                var intent = Intent(this, PayWebActivity::class.java)
                // Same token-appending pattern as the schedule link; the type extra set to service
                // goes to PayWebActivity with it.
                intent!!.putExtra("URL", authorInfo!!.subscribeUrl + "&token=" + userInfo.token) //传递路由
                intent!!.putExtra("type", "service")
                this.startActivity(intent)

                val mapLoginClk = HashMap<String, Any>()
                mapLoginClk["clk_name"] = "counselor_detail_clk_suborder"
                mapLoginClk["page_name"] = "page_counselor_detail"
                mapLoginClk["title_name"] = "咨询师详情页"
                mapLoginClk["eltext"] = "点击预约"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapLoginClk)

            }

            R.id.tv_comment_more->{
                // There is no authorInfo check here, because the comment list needs only authorId,
                // which is set in onCreate.
                var intent = Intent(this@CounselorIntroActivity, ServiceCommentListActivity::class.java)

                intent!!.putExtra("authorId", authorId!!)
                startActivity(intent)
                val mapLoginClk = HashMap<String, Any>()
                mapLoginClk["clk_name"] = "counselor_detail_clk_comment"
                mapLoginClk["page_name"] = "page_counselor_detail"
                mapLoginClk["title_name"] = "咨询师详情页"
                mapLoginClk["eltext"] = "点击查看更多评论"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapLoginClk)

            }

            R.id.iv_mood_img->{
                if (authorInfo == null) return
                // The viewer gets a one-item list holding the avatar URL and opens it at index 0.
                val imgList = ArrayList<String>()
                imgList.add(authorInfo!!.iconUrl)
                ImageViewerDialog(this).apply {
                    showUrls(imgList, 0)
                }.show()

                val mapLoginClk = HashMap<String, Any>()
                mapLoginClk["clk_name"] = "counselor_detail_clk_head"
                mapLoginClk["page_name"] = "page_counselor_detail"
                mapLoginClk["title_name"] = "咨询师详情页"
                mapLoginClk["eltext"] = "点击咨询师头像"
                AnalyticsUtils.trackEvent(this, "counselor_detail_event", mapLoginClk)
            }

            else -> {

            }
        }
    }

    /**
     * EXPANDED means offset 0, COLLAPSED means the full scroll range, and INTERNEDIATE covers
     * every offset in between.
     */
    private enum class CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Fills the header, tags, fee rows, description and booking button from the profile. A
     * response whose isSuccess is false leaves the page as laid out and authorInfo null.
     */
    private fun getAuthorData() {
        val request = AuthorDetailRequest(this@CounselorIntroActivity)
        request.authorId = authorId
        val observable = ApiService.servantDetail(request)
        observable.applySchedulers().subscribe(object: DialogObserver<CourseAuthorInfo>(this) {
            override fun onSuccess(response: BaseResponse<CourseAuthorInfo>) {
                if(response.isSuccess) {
                    // authorInfo is set only here, on a successful response. Every click handler
                    // that uses authorInfo!! returns early until this has happened.
                    authorInfo = response.appdata
                    val mImg: SimpleDraweeView = findViewById(R.id.iv_mood_img)
                    mImg.setImageURI(authorInfo!!.iconUrl)

                    // The same avatar, blurred with radius 50 after downsampling by 4, serves as
                    // the header background.
                    Glide.with(this@CounselorIntroActivity).load(authorInfo!!.iconUrl).apply(bitmapTransform(
                            BlurTransformation(50, 4)
                    )).into(findViewById<ImageView>(R.id.iv_picture_blur))
                    findViewById<TextView>(R.id.tv_author_name).text = authorInfo!!.userName
                    findViewById<TextView>(R.id.tv_author_desc).text = authorInfo!!.shortDesc
                    findViewById<TextView>(R.id.tv_title_bar).text = authorInfo!!.userName

                    findViewById<TextView>(R.id.tv_join_time).text = authorInfo!!.dtEnter
                    findViewById<TextView>(R.id.tv_service_count).text = authorInfo!!.serviceCount + "人"
                    findViewById<TextView>(R.id.tv_employment).text = authorInfo!!.dtEmployment
                    // Commas become slashes, so A,B,C is shown as A/B/C.
                    findViewById<TextView>(R.id.tv_aptitude).text = authorInfo!!.aptitude.replace(",","/")

                    // Each comma-separated skill becomes a blue tag that is 20dp tall, has a 10dp
                    // left margin and 7dp side padding. An empty skilled string still splits into
                    // one empty element, which gives one empty tag.
                    var skilledArr = authorInfo!!.skilled.split(",")
                    for(skilled in skilledArr){
                        var height = AppUtils.dp2px(this@CounselorIntroActivity, 20f)
                        var layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                        layoutParams.setMargins(AppUtils.dp2px(this@CounselorIntroActivity, 10f),0, 0, 0)

                        var textView = TextView(this@CounselorIntroActivity)
                        textView.setPadding(AppUtils.dp2px(this@CounselorIntroActivity, 7f),0,AppUtils.dp2px(this@CounselorIntroActivity, 7f),0)
                        textView.setTextColor(Color.parseColor("#4A90E2"))
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        textView.text = skilled
                        textView.gravity = Gravity.CENTER_VERTICAL
                        textView.setLines(1)
                        textView.setBackgroundResource(R.drawable.shape_line_blue)
                        findViewById<FlowLayout>(R.id.flowlayout).addView(textView,layoutParams)
                    }
                    findViewById<FlowLayout>(R.id.flowlayout).relayoutToCompress()

                    // Each listed code fills one fee row with the same feeAmt and duration: 01
                    // fills the voice views, 02 the video views and 03 the talk views. Unlisted
                    // codes are ignored, and rows with no code keep their layout defaults.
                    // Example: 01,03 fills the voice and talk rows only.
                    var serviceTypeArr = authorInfo!!.serviceType.split(",")
                    for(serviceType in serviceTypeArr){
                        if("01".equals(serviceType)){
                            findViewById<TextView>(R.id.tv_voice_fee).text = "¥" + authorInfo!!.feeAmt + "/次"
                            findViewById<TextView>(R.id.tv_voice_fee).setTextColor(Color.parseColor("#0068FB"))
                            findViewById<TextView>(R.id.tv_voice_time).text = "（" + authorInfo!!.duration + "每次）"

                        }else if("02".equals(serviceType)){
                            findViewById<TextView>(R.id.tv_video_fee).text = "¥" + authorInfo!!.feeAmt + "/次"
                            findViewById<TextView>(R.id.tv_video_fee).setTextColor(Color.parseColor("#0068FB"))
                            findViewById<TextView>(R.id.tv_video_time).text = "（" + authorInfo!!.duration + "每次）"

                        }else if("03".equals(serviceType)){
                            findViewById<TextView>(R.id.tv_talk_time).text = "（" + authorInfo!!.duration + "每次）"
                            findViewById<TextView>(R.id.tv_talk_fee).setTextColor(Color.parseColor("#0068FB"))
                            findViewById<TextView>(R.id.tv_talk_fee).text = "¥" + authorInfo!!.feeAmt + "/次"

                        }
                    }
                    // The description is wrapped in an overflow-hidden div and passed through
                    // getNewContent. A viewport meta tag that fixes the scale at 1 and CSS that
                    // forces images to full width are then prepended, so the images fit the view
                    // both through attributes and through !important styles.
                    webView!!.loadDataWithBaseURL("", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style>img{width:100% !important;height:auto !important}</style>" + getNewContent("<div style='overflow:hidden'>" + authorInfo!!.description + "</div>"), "text/html", "UTF-8", null)
                    // The booking button text combines feeAmt and duration into one label.
                    findViewById<TextView>(R.id.tv_couns_btn).text = "预约咨询 " + authorInfo!!.feeAmt + "元/" + authorInfo!!.duration + "起"
                }
            }

        })
    }

    /**
     * Builds a single-line tag view 15dp tall, with margin and padding given in raw pixels (10)
     * and 10sp text capped at 4 ems. Color.parseColor throws IllegalArgumentException if textcolor
     * is not a valid color string.
     */
    private fun initTextviewTag(text:String,backgrount:Int,textcolor:String): TextView {
        var textView = TextView(this)
        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(this@CounselorIntroActivity, 15f))
        layoutParams.setMargins(10,0, 0, 0)
        textView.setLayoutParams(layoutParams)
        textView.setBackgroundResource(backgrount)
        textView.gravity = Gravity.CENTER
        textView.setPadding(10,0,10,0)
        textView.setSingleLine()
        textView.setTextColor(Color.parseColor(textcolor))
        textView.setTextSize(10f)
        textView.maxEms = 4
        textView.setText(text)

        return textView
    }

    /**
     * Asks for up to 100 topics by this author. The user's id and token are attached only when the
     * user is logged in.
     */
    private fun getFilterData(){
        val userInfo = UserSessionUtils.getCurrentUser(this@CounselorIntroActivity)

        val request = FilterQueryRequest(this@CounselorIntroActivity)
        request.topicType = "05"
        request.pageSize = 100
        request.dtLastTime = ""
        if(userInfo.has_login){
            request.userId = userInfo.userId
            request.token = userInfo.token
        }
        request.authorId = authorId

        val observable = ApiService.filterQuery(request)
        observable.applySchedulers().subscribe(object: DialogObserver<FilterQueryList>(this) {
            override fun onResponseBegin() {
                super.onResponseBegin()

            }

            // A non-empty list fills recyclerview_course. An empty list hides the course section,
            // and a null list leaves it untouched. A response whose isSuccess is false shows its
            // msg as a toast.
            override fun onSuccess(response: BaseResponse<FilterQueryList>) {
                if(response.isSuccess){
                    var topicBeanList: List<TopicBean>? = null
                    topicBeanList = response.appdata.contentList
                    if (topicBeanList != null) {
                        if (topicBeanList.size > 0) {
                            val manager = LinearLayoutManager(this@CounselorIntroActivity)
                            findViewById<RecyclerView>(R.id.recyclerview_course)!!.setLayoutManager(manager)
                            courseAdapter = TopicPlainAdapter(this@CounselorIntroActivity)
                            findViewById<RecyclerView>(R.id.recyclerview_course).setAdapter(courseAdapter)
                            courseAdapter!!.addAll(topicBeanList)
                        } else {
                            val layout: LinearLayout = findViewById(R.id.layout_course)
                            layout.visibility = View.GONE
                        }
                    }
                }else{
                    showToast(response.msg)
                }
            }
        })
    }

    /**
     * Requests page 1 with a page size of 1, so at most one comment is shown as a preview. The
     * total count decides whether the more link appears.
     */
    private fun getComments(){
        val request = CounselorCommentsRequest(this@CounselorIntroActivity)
        request.authorId = authorId
        request.page = 1
        request.pageSize = 1
        val observable = ApiService.appraiseList(request)
        observable.applySchedulers().subscribe(object: DialogObserver<CounselorAppraiseList>(this) {
            override fun onSuccess(response: BaseResponse<CounselorAppraiseList>) {
                if(response.isSuccess){
                    val appraiseArrayList = response.appdata.appraiseList
                    if (null != appraiseArrayList && appraiseArrayList.size > 0){
                        val layout: LinearLayout = findViewById(R.id.layout_comments)
                        layout.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_comment_count).text = "(" + response.appdata.count + "条)"

                        // count arrives as a string and must parse as an integer. With 3, the
                        // title shows (3条) and the more link is visible; with 1, the link is
                        // hidden because the single comment is already shown.
                        if(Integer.parseInt(response.appdata.count) > 1){
                            findViewById<TextView>(R.id.tv_comment_more).visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.tv_comment_more).visibility = View.GONE
                        }
                        val manager = LinearLayoutManager(this@CounselorIntroActivity)
                        findViewById<RecyclerView>(R.id.recyclerview_comment)!!.setLayoutManager(manager)
                        commentAdapter = CounselorAppraiseAdapter(this@CounselorIntroActivity)
                        findViewById<RecyclerView>(R.id.recyclerview_comment).setAdapter(commentAdapter)
                        commentAdapter!!.addAll(appraiseArrayList)

                    }else{
                        // A null or empty list hides the whole comments section. A response whose
                        // isSuccess is false changes nothing.
                        val layout: LinearLayout = findViewById(R.id.layout_comments)
                        layout.visibility = View.GONE
                    }

                }
            }
        })
    }

    /**
     * Every callback is empty, so share start, success, failure and cancel are not acted on.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }

    /**
     * Builds a white board with no title or indicator. It lists two platforms plus a custom
     * copy-link button whose keyword, umeng_sharebutton_custom, is what shareBoardlistener matches
     * on.
     */
    fun showShareBoard() {
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.setMenuItemBackgroundColor(Color.WHITE)
        config.setShareboardBackgroundColor(Color.WHITE)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)

        config.setIndicatorVisibility(false)
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY)

        /**
         * 分享面板跳转
         */
        ShareAction(this).setDisplayList(
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                .setShareboardclickCallback(shareBoardlistener).open(config)

    }

    private val shareBoardlistener = object : ShareBoardlistener {

        // Nothing happens before the profile loads. The custom button arrives with a null
        // share_media, and its keyword decides whether shareUrl is copied to the clipboard. A real
        // platform instead gets a web card built from the profile: name plus a suffix as the
        // title, the avatar as the thumbnail, and aptitude as the description.
        override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
            if (authorInfo == null) return
            if (share_media == null) {
                if (snsPlatform!!.mKeyword.equals("umeng_sharebutton_custom")) {
                    val cmb = this@CounselorIntroActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText("Label", authorInfo!!.shareUrl)

                }

                return
            }

            val image = UMImage(this@CounselorIntroActivity, authorInfo!!.iconUrl)
            val web = UMWeb(authorInfo!!.shareUrl)
            web.setTitle(authorInfo!!.userName + " 咨询师")
            web.setThumb(image)
            web.setDescription(authorInfo!!.aptitude)

            ShareAction(this@CounselorIntroActivity).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(umShareListener).share()

        }
    }

    /**
     * Results from share platform apps started by the share SDK come back here and are forwarded
     * to UMShareAPI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
