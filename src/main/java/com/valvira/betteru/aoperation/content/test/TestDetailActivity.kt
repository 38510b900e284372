/*
 * Shows one test topic, which may be paid or free. On every resume it fetches the topic's detail
 * by the topicId from the launching intent. It fills the header, price row, counters and collect
 * icon, and renders the topic's HTML content in a WebView built in code. The fetched TestInfo is
 * shared state that the click handler and the share listener read, so actions that need it return
 * early until the first fetch succeeds. Collect taps call the collect API and change the count
 * label locally, and comment and relation counts rise by one when matching EventBus events arrive.
 * Sharing goes through the Umeng share board, which gets activity results forwarded and is
 * released in onDestroy.
 */
package com.valvira.betteru.aoperation.content.test

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.common.web.PayWebActivity
import com.valvira.betteru.aoperation.common.web.WebActivity
import com.valvira.betteru.aoperation.content.CommentListActivity
import com.valvira.betteru.aoperation.mood.MoodSendActivity
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog
import com.valvira.betteru.custom.dialog.TestPayDialog
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.format.ClickFilter
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.domain.TestDetailInfo
import com.valvira.betteru.model.domain.TestInfo
import com.valvira.betteru.model.event.CommentBackEvent
import com.valvira.betteru.model.event.CorrelationBackEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.CollectRequest
import com.valvira.betteru.net.model.request.TestDetailRequest
import com.valvira.betteru.net.model.request.UserBehaviorRequest
import com.valvira.betteru.net.model.response.BaseResponse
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
import org.jsoup.Jsoup
import java.net.URISyntaxException

/**
 * 测试详情页
 */
class TestDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "topicId" extra in onCreate and replaced in onNewIntent. The behavior trace,
     * detail and collect requests all send it, and so do the comment and mood screens this page
     * opens.
     */
    private var topicId: String = ""
    /**
     * Assigned only inside a successful detail response; onClick and shareBoardlistener check
     * isInitialized before they read it.
     */
    private lateinit var testInfo: TestInfo
    /**
     * Collect state, copied from testInfo.isCollect when that is non-null and overwritten after
     * each successful collect call. "0" makes the next tap send "1"; any other value, including
     * the empty start value, makes it send "0".
     */
    private var status: String = ""
    /**
     * Created on first need and then reused, so its price, title and topicId are the ones present
     * at creation; a later detail refresh does not rebuild it.
     */
    private var payDialog: TestPayDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_detail)

        // The translucent status bar flag is only applied on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Needed so the @Subscribe handlers below receive CorrelationBackEvent and
        // CommentBackEvent; it is paired with the unregister in onDestroy.
        EventBusUtils.registerIfNeeded(this)

        val ivTitleBack = findViewById(R.id.iv_title_back) as ImageView
        ivTitleBack.visibility = View.VISIBLE

        val ivTitleRight = findViewById(R.id.iv_title_right) as ImageView
        ivTitleRight.visibility = View.VISIBLE
        //中划线
        val priceHua = findViewById(R.id.tv_price_hua) as TextView
        // OR-ing keeps the paint's existing flags and adds strike-through, so the crossed-out
        // price filled in later shows struck.
        priceHua.paint.flags = priceHua.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG


        // Tells other EventBus subscribers, with status set to 2, that this screen has opened; the
        // value's meaning lies with those subscribers.
        val statusEvent = PlayStatusEvent()
        statusEvent.status = 2
        EventBusUtils.postEvent(statusEvent)

        // This must come before traceLook, which sends topicId in its request.
        topicId = intent.getStringExtra("topicId")

        // The WebView has to exist before onResume runs, because the detail response loads the
        // content into mWebView.
        initWebView()

        traceLook()
        findViewById<View>(R.id.layout_collect).setOnClickListener(this)
        findViewById<View>(R.id.tv_share_count).setOnClickListener(this)
        findViewById<View>(R.id.tv_comment_count).setOnClickListener(this)
        findViewById<View>(R.id.tv_begin_test).setOnClickListener(this)
        findViewById<View>(R.id.iv_title_back).setOnClickListener(this)
        findViewById<View>(R.id.iv_title_right).setOnClickListener(this)
    }

    /**
     * Records a view of this topic with fixed type, weight and item-type codes, using the current
     * session's userId and token. The success branch is empty, so the response never changes the
     * screen.
     */
    private fun traceLook() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = UserBehaviorRequest(this@TestDetailActivity)
        request.userId = user.userId
        request.token = user.token
        request.type = "01"
        request.weight = 0
        request.itemId = topicId
        request.itemType = "04"
        val apiObservable = ApiService.userBehavior(request)
        apiObservable.applySchedulers().subscribe(object : DialogObserver<Any>(this@TestDetailActivity) {
            public override fun onSuccess(result: BaseResponse<Any>) {
                if (result.isSuccess) {

                }
            }
        })
    }

    /**
     * Only topicId is swapped here. The onResume that follows refetches the detail for it, but
     * traceLook is not re-run and an existing payDialog keeps the earlier topic.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            this.topicId = intent.getStringExtra("topicId")
        }
    }

    /* 在这里处理WebView */
    protected lateinit var mWebView: WebView

    /**
     * Decides how links tapped inside the content are opened. Non-web schemes go to
     * handleExternalUrl first. If that fails, mailto, geo, tel and sms fall back to an ACTION_VIEW
     * intent, and every other URL gets the default WebView behavior.
     */
    internal var webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Example: for "tel:123", handleExternalUrl parses it and tries to start it. If no
            // activity takes it, the tel branch tries ACTION_VIEW and still returns true, so the
            // WebView never tries to load the link itself.
            return if (!handleExternalUrl(view, url)) {
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("TTTT", "ActivityNotFoundException: " + e.localizedMessage)
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            } else true
        }

        // Returns false for any URL starting with "http" (which also covers "https") or "ftp",
        // leaving the WebView to load it. Other URLs are parsed as intent URIs. The explicit
        // component and the selector are stripped and BROWSABLE is added, so only activities that
        // accept browsable links can be reached. It returns true only if an activity actually
        // started.
        private fun handleExternalUrl(view: WebView, url: String): Boolean {
            // Try to open external apps
            return if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                var intent: Intent? = null
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (e: URISyntaxException) {
                    Log.e("TTTT", "URISyntaxException: " + e.localizedMessage)
                    return false
                }

                // parseUri either returned an intent or threw, and the catch already returned
                // false, so the intent is non-null here.
                intent!!.component = null
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.selector = null
                try {
                    self.startActivity(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    Log.e("TTTT", "ActivityNotFoundException: " + e.localizedMessage)
                    false
                }

            } else false
        }

        override fun onPageFinished(view: WebView, url: String) {
        }

        // Cancelling stops the load on any certificate error, and the user is not offered a way to
        // proceed.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // 证书校验失败时中止加载
            handler.cancel()
        }
    }

    internal var webChromeClient: WebChromeClient = object : WebChromeClient() {
    }

    /**
     * Builds the WebView in code and appends it to layout_webview at full width and wrap-content
     * height, so the page grows with its content inside the outer layout. JavaScript is on, and
     * pinch zoom works while the zoom buttons stay hidden.
     */
    private fun initWebView() {
        mWebView = WebView(this)
        val webSettings = mWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true

        // 隐藏缩放按钮
        webSettings.displayZoomControls = false

        mWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        //WebView的WebChromeClient和WebViewClient配置
        mWebView.webChromeClient = webChromeClient
        mWebView.webViewClient = webViewClient

        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.blockNetworkImage = false

        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        mWebView.layoutParams = lp
        val parent = findViewById(R.id.layout_webview) as LinearLayout
        parent.addView(mWebView)
    }

    /**
     * The detail is refetched each time the screen comes back. After paying or testing in another
     * activity, examStatus, the button label and the counts then show the server's current state.
     */
    override fun onResume() {
        super.onResume()
        getTestDetail()
        MobclickAgent.onPageStart("测试详情")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("测试详情")
        MobclickAgent.onPause(this)
    }

    // 销毁Webview
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregisterIfNeeded(this)
        UMShareAPI.get(this).release()
        // Child views are cleared before destroy, which runs after the EventBus unregister and the
        // Umeng release above.
        mWebView.removeAllViews()
        mWebView.destroy()
    }

    /**
     * Adds one to the displayed share count instead of refetching. The label must already hold an
     * integer, as the detail response wrote it; for example "4" becomes "5". Both lookups return
     * the same view.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe
    fun onCorrelationBack(event: CorrelationBackEvent) {
        val tvShare = findViewById(R.id.tv_share_count) as TextView
        val tvShareCount = findViewById(R.id.tv_share_count) as TextView
        tvShare.text = (Integer.parseInt(tvShareCount.text.toString()) + 1).toString()
    }

    /**
     * Same increment for the comment count label, triggered when a comment is posted elsewhere and
     * the event comes back; for example "12" becomes "13".
     */
    @SuppressLint("SetTextI18n")
    @Subscribe
    fun onCommentBack(event: CommentBackEvent) {
        val tvComment = findViewById(R.id.tv_comment_count) as TextView
        val tvCommentCount = findViewById(R.id.tv_comment_count) as TextView
        tvComment.text = (Integer.parseInt(tvCommentCount.text.toString()) + 1).toString()
    }

    /**
     * Forwards activity results to UMShareAPI so that share platforms opened from this screen can
     * finish their flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        // Only the begin-test and share-count taps read testInfo, so only they are dropped before
        // the first successful fetch. The title share button is guarded later, in
        // shareBoardlistener.
        if ((v.id == R.id.tv_begin_test || v.id == R.id.tv_share_count) && !this::testInfo.isInitialized) return
        when (v.id) {
            R.id.iv_title_back -> onBackPressed()
            R.id.iv_title_right -> shareOnly()

            R.id.layout_collect -> {
                // ClickFilter throttles repeated taps keyed by R.id.iv_star, and a tap it judges
                // too fast is dropped.
                if (!ClickFilter.isFastClick(R.id.iv_star)) {
                    if ("0" == status) {
                        collectOrCancel("1")
                    } else {
                        collectOrCancel("0")
                    }
                }
            }

            // For a paid test (payFlag "1") the action depends on examStatus, and an examStatus
            // outside "0"–"3" does nothing. Any other payFlag opens TestWebActivity directly.
            // Example: payFlag "1" with examStatus "2" and payFlag "0" both open doExerciseUrl.
            R.id.tv_begin_test -> if ("1" == testInfo.payFlag) {//1测试收费
                if ("0" == testInfo.examStatus) {//0未购买
                    if (payDialog == null) {
                        payDialog = TestPayDialog(this@TestDetailActivity, testInfo.price, testInfo.titleMain, topicId, testInfo.slipperyPrice)
                    }
                    payDialog!!.show()
                } else if ("1" == testInfo.examStatus) {//1待支付
                    // For a pending order, only the confirm button is shown, and it opens
                    // PayWebActivity on testInfo.payUrl.
                    AnimatedAlertDialog(this@TestDetailActivity).setTitleText("提示").setContentText("你已经存在该测试待支付的订单了，快去支付~")
                            .setConfirmText("去支付").setCancelVisible(false).setConfirmColor(R.color.common_color)
                            .setConfirmListener(object : AnimatedAlertDialog.ButtonClickListener {
                                override fun onButtonClick(dialog: AnimatedAlertDialog) {
                                    dialog.dismiss()
                                    val payIntent = Intent(this@TestDetailActivity, PayWebActivity::class.java)
                                    payIntent.putExtra("URL", testInfo.payUrl)
                                    startActivity(payIntent)
                                }
                            }).show()
                } else if ("2" == testInfo.examStatus) {//2可测试
                    val intent = Intent(this, TestWebActivity::class.java)
                    intent.putExtra("URL", testInfo.doExerciseUrl)
                    intent.putExtra("TITLE", testInfo.titleMain)
                    startActivity(intent)
                } else if ("3" == testInfo.examStatus) {//3已测试
                    // For a finished test, the dialog shows completeTime. Confirm reuses or
                    // creates payDialog to buy again, and cancel opens the report URL in
                    // WebActivity.
                    AnimatedAlertDialog(this@TestDetailActivity).setTitleText("存在测评完成报告").setContentText("检测到您于" + testInfo.completeTime + "完成本项测评，是否确定再次购买？").setConfirmText("继续支付").setCancelText("查看报告").setConfirmColor(R.color.common_color).setCancelColor(R.color.text_black).
                            setConfirmListener(object : AnimatedAlertDialog.ButtonClickListener {
                                override fun onButtonClick(dialog: AnimatedAlertDialog) {
                                    dialog.dismiss()
                                    if (payDialog == null) {
                                        payDialog = TestPayDialog(this@TestDetailActivity, testInfo.price, testInfo.titleMain, topicId, testInfo.slipperyPrice)
                                    }
                                    payDialog!!.show()

                                }
                            })
                            .setCancelListener(object : AnimatedAlertDialog.ButtonClickListener {
                                override fun onButtonClick(dialog: AnimatedAlertDialog) {
                                    dialog.dismiss()
                                    //测评报告
                                    val reportIntent = Intent(this@TestDetailActivity, WebActivity::class.java)
                                    reportIntent.putExtra("URL", testInfo.reportUrl)
                                    startActivity(reportIntent)
                                }
                            })
                            .show()
                }

            } else {
                val intent = Intent(this, TestWebActivity::class.java)
                intent.putExtra("URL", testInfo.doExerciseUrl)
                intent.putExtra("TITLE", testInfo.titleMain)
                startActivity(intent)
            }

            R.id.tv_comment_count -> {
                val intent = Intent(this, CommentListActivity::class.java)
                intent.putExtra("topicId", topicId)
                startActivity(intent)
            }

            // Hands the topic's picture, title and author to MoodSendActivity. A later
            // CorrelationBackEvent is what bumps the share count here.
            R.id.tv_share_count -> {
                val intent = Intent(this, MoodSendActivity::class.java)
                intent.putExtra("topicId", topicId)
                intent.putExtra("img", testInfo.pictureUrl)
                intent.putExtra("titleMain", testInfo.titleMain)
                intent.putExtra("author", testInfo.author)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * Fetches the detail for topicId with the session's credentials. On success it stores testInfo
     * and fills every view, and on failure it only shows the server message. Because onResume
     * calls it, each return to the screen refreshes the page.
     */
    private fun getTestDetail() {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = TestDetailRequest(this@TestDetailActivity)
        request.userId = user.userId
        request.token = user.token
        request.topicId = topicId
        val apiObservable = ApiService.testDetail(request)
        apiObservable.applySchedulers().subscribe(object : DialogObserver<TestDetailInfo>(this@TestDetailActivity) {
            @SuppressLint("SetTextI18n")
            public override fun onSuccess(result: BaseResponse<TestDetailInfo>) {
                if (result.isSuccess) {
                    // Assigned before any view update; from here on the onClick branches and the
                    // share listener can read it.
                    testInfo = result.appdata.paperRes
                    Glide.with(this@TestDetailActivity).load(testInfo.pictureUrl).into((findViewById(R.id.iv_test_img) as ImageView))
                    val tvTestTitle = findViewById(R.id.tv_test_title) as TextView
                    //标题中间展示
                    tvTestTitle.text = testInfo.titleMain
                    setTitleText(testInfo.titleMain)
                    val tvTitleTitle = findViewById(R.id.tv_title_title) as TextView
                    tvTitleTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                    tvTitleTitle.ellipsize = TextUtils.TruncateAt.END
                    val tvTestDesc = findViewById(R.id.tv_test_desc) as TextView
                    tvTestDesc.text = testInfo.titleSub
                    (findViewById(R.id.tv_ques_count) as TextView).text = testInfo.questionNum + "个问题"
                    (findViewById(R.id.tv_time) as TextView).text = testInfo.totalTime + "分钟"
                    (findViewById(R.id.tv_count) as TextView).text = testInfo.exerciseCount.toString() + "人测试"
                    (findViewById(R.id.tv_description) as TextView).text = testInfo.description
                    val tvCollectCount = findViewById(R.id.tv_collect_count) as TextView
                    // These labels are later parsed as integers by the event handlers and by
                    // collectOrCancel, which add or subtract one.
                    tvCollectCount.text = AppUtils.nullToZero(testInfo.collectCount)
                    val tvShare = findViewById(R.id.tv_share_count) as TextView
                    tvShare.text = AppUtils.nullToZero(testInfo.relationCount)
                    val tvComment = findViewById(R.id.tv_comment_count) as TextView
                    tvComment.text = AppUtils.nullToZero(testInfo.commentAmount)
                    // The price row is visible only for paid tests, and both the current and the
                    // crossed-out price get a "¥ " prefix.
                    if ("1" == testInfo.payFlag) {
                        (findViewById(R.id.layout_price) as LinearLayout).visibility = View.VISIBLE
                        (findViewById(R.id.tv_price) as TextView).text = "¥ " + testInfo.price
                        (findViewById(R.id.tv_price_hua) as TextView).text = "¥ " + testInfo.slipperyPrice
                    } else {
                        (findViewById(R.id.layout_price) as LinearLayout).visibility = View.GONE
                    }

                    // When isCollect is null, status keeps its previous value and the collect icon
                    // is left as it was.
                    if (testInfo.isCollect != null) {
                        status = testInfo.isCollect
                        if ("1" == testInfo.isCollect) {
                            (findViewById(R.id.iv_collect) as ImageView).setImageResource(R.drawable.ic_normal_collect_select)
                        } else {
                            (findViewById(R.id.iv_collect) as ImageView).setImageResource(R.drawable.ic_normal_collect)
                        }
                    }

                    //content
                    mWebView.loadDataWithBaseURL("", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"><style>img{width:100% !important;height:auto !important}</style>" + getNewContent("<div style='overflow:hidden'>" + testInfo.content + "</div>"), "text/html", "UTF-8", null)

                    //examStatus   0未购买   1待支付   2可测试    3已测试
                    if ("1" == testInfo.payFlag) {
                        // Example: a paid test with examStatus "3" shows "立即购买", which fits the
                        // repurchase dialog that onClick opens for that status.
                        if ("2" == testInfo.examStatus) {
                            (findViewById(R.id.tv_begin_test) as TextView).text = "开始测试"
                        } else {
                            (findViewById(R.id.tv_begin_test) as TextView).text = "立即购买"
                        }
                    } else {
                        (findViewById(R.id.tv_begin_test) as TextView).text = "开始测试"
                    }

                } else {
                    // On failure testInfo is left unchanged, so on the first load it stays
                    // uninitialized and the guarded actions keep returning early.
                    showToast(result.msg)
                }
            }
        })
    }

    /**
     * The caller wraps testInfo.content in an overflow-hidden div, passes it here, then prefixes a
     * viewport meta tag and an img style and loads it with an empty base URL. Jsoup wraps the
     * fragment in a full html/head/body document. Every img gets width 100% and height auto
     * attributes, matching the CSS rule, so images fit the screen width. The serialized document
     * is logged and returned.
     */
    private fun getNewContent(html: String): String {
        val doc = Jsoup.parse(html)
        val elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("height", "auto")
        }
        Log.d("VACK", doc.toString())
        return doc.toString()
    }

    /**
     * Type "1" collects and "0" cancels. On success it swaps the icon, changes the count label by
     * one and sets status so the next tap sends the opposite type. Example: label "7" with status
     * "0" sends "1" and leaves label "8" and status "1". On failure only the message is shown.
     */
    private fun collectOrCancel(type: String) {
        val user = UserSessionUtils.getCurrentUser(this)
        val request = CollectRequest(this@TestDetailActivity)
        request.userId = user.userId
        request.topicId = topicId
        request.token = user.token
        request.status = type
        val apiObservable = ApiService.collect(request)
        apiObservable.applySchedulers().subscribe(object : DialogObserver<Any>(this@TestDetailActivity) {
            public override fun onSuccess(result: BaseResponse<Any>) {
                if (result.isSuccess) {
                    if ("0" == type) {
                        showToast("取消收藏！")
                        (findViewById(R.id.iv_collect) as ImageView).setImageResource(R.drawable.ic_normal_collect)
                        val tvCollectCount = findViewById(R.id.tv_collect_count) as TextView
                        tvCollectCount.text = (Integer.parseInt((findViewById(R.id.tv_collect_count) as TextView).text.toString()) - 1).toString()
                        status = "0"
                    } else {
                        showToast("收藏成功！")
                        (findViewById(R.id.iv_collect) as ImageView).setImageResource(R.drawable.ic_normal_collect_select)
                        val tvCollectCount = findViewById(R.id.tv_collect_count) as TextView
                        tvCollectCount.text = (Integer.parseInt((findViewById(R.id.tv_collect_count) as TextView).text.toString()) + 1).toString()
                        status = "1"
                    }
                } else {
                    showToast(result.msg)
                }
            }
        })
    }

    /**
     * Opens the Umeng board with Sina, QQ and a custom "复制链接" button whose keyword is
     * "umeng_sharebutton_custom", and sends taps to shareBoardlistener. The board can open before
     * testInfo loads, and the listener then ignores taps.
     */
    fun shareOnly(){
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.setMenuItemBackgroundColor(Color.WHITE)
        config.setShareboardBackgroundColor(Color.WHITE)
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setIndicatorVisibility(false)
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY)
        ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .addButton("复制链接", "umeng_sharebutton_custom", "ic_share_copy", "ic_share_copy")
                .setShareboardclickCallback(shareBoardlistener).open(config)
    }

    // 自定义ShareBoardlistener：分享面板点击事件的监听器
    private val shareBoardlistener: ShareBoardlistener = object : ShareBoardlistener {
        // The custom button arrives with a null share_media and is recognized by its keyword; it
        // copies exerciseShareUrl with no confirmation. A platform tap builds a UMWeb with title,
        // thumbnail and description, and shares it through umShareListener.
        override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
            if (!this@TestDetailActivity::testInfo.isInitialized) return
            if (null == share_media) {
                if (snsPlatform!!.mKeyword == "umeng_sharebutton_custom") {
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("Label", testInfo.exerciseShareUrl)
                    cm.primaryClip = mClipData
                }
            } else {
                val image = UMImage(this@TestDetailActivity, testInfo.pictureUrl)
                val web = UMWeb(testInfo.exerciseShareUrl)
                web.setTitle(testInfo.titleMain)//标题
                web.setThumb(image)  //缩略图
                web.setDescription(testInfo.titleSub)//描述
                // share_media is non-null in this branch because the null case was handled above.
                ShareAction(this@TestDetailActivity).withMedia(web).setPlatform(share_media!!).setCallback(umShareListener).share()

            }
        }
    }

    /**
     * Every callback is empty, so a share's start, result, error or cancel gives the user no
     * feedback on this screen.
     */
    private val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }
}
