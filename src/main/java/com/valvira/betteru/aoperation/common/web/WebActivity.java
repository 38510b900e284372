/*
 * Shows the web page named in the launching intent in a WebView, and exposes this activity to the
 * page's script under the name NativeBridge so the page can read session data, open native
 * screens, share, and step back. onCreate reads the title, the URL and an optional
 * transparent-title mode from the intent, builds the title bar and the survey overlay, then
 * creates and configures the WebView, attaches the clients and the bridge, and loads the URL. The
 * web client keeps pageUrl current and hands non-web schemes to other apps. The chrome client
 * drives the progress bar, hides the survey overlay, and holds the page's file-chooser callback
 * until onActivityResult answers it from the picture picker. The phone number and token go only to
 * pages whose host matches the starting URL's host, and page-started downloads pass through a
 * confirm dialog, a FileDownloader and a progress dialog.
 */
package com.valvira.betteru.aoperation.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.custom.view.ObservableWebView;
import com.valvira.betteru.custom.view.ViewUtils;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.HomePageEvent;
import com.valvira.betteru.net.callback.BaseObserver;
import com.valvira.betteru.net.download.FileDownloader;
import com.valvira.betteru.net.download.ProgressListener;
import com.valvira.betteru.upgrade.DialogDownloadListener;
import com.valvira.betteru.upgrade.DownloadListener2;
import com.valvira.betteru.upgrade.WebViewDownloadDialog;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.consult.CounselorIntroActivity;
import com.valvira.betteru.aoperation.consult.UserOrderDetailActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.course.CourseMainActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestMainActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: titleKey gives a fixed title, urlKey gives the page to
     * load, and transTitleKey switches to a transparent title bar. Its values "survey" and
     * "mine_survey" also show the animated overlay.
     */
    public static final String titleKey = "TITLE";
    public static final String urlKey = "URL";
    public static final String transTitleKey = "TRANS_TITLE";
    private static final int defaultLimit = 10000;
    private LinearLayout rootLayout;
    private ProgressBar progressBar;
    private String title;
    // The URL that the app opened and the page shown now; only pages on the first one's host get the session.
    private String startUrl;
    /**
     * Volatile because onPageStarted writes it on the main thread, while bridge methods such as
     * getToken read it on the thread the WebView uses for JavaScript calls.
     */
    private volatile String pageUrl;
    private LottieAnimationView surveyAnimation;
    private TextView surveyEnterButton;
    private View surveyBackground;
    /**
     * onActivityResult answers the array callback if it is set and otherwise the single-Uri one,
     * then sets the answered one to null so the page is not answered twice.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    public View titleBarView;
    /**
     * Created in confirmDownload's click handler before downloadApk runs. showDownloadProgress and
     * installApk use it without a null check, so they depend on that order.
     */
    private DownloadListener2 downloadDialog;

    protected ObservableWebView webView;

    /**
     * The camera result comes back under CHOOSE_REQUEST, the same request code the gallery uses,
     * so both picks share one path through onActivityResult.
     */
    private void openCamera2() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//只显示图片一种。
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Every page file-chooser request that doesn't ask for capture ends here, so changing the
     * picker changes all of them.
     */
    private void openFilePicker() {
        openGallery2();
    }

    /**
     * Selection mode is single, and handleSelectionResult reads only the first entry. Cropping and
     * compression are on, so the path handed back may be the compressed copy, which
     * handleSelectionResult checks for.
     */
    private void openGallery2() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)// glide 加载分辨率
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(200)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Decides which navigations leave the WebView, records the URL of each page as it starts,
     * fills in the title when none was passed, and refuses pages with certificate errors.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView not to load the URL itself. Only the final branch
            // hands the decision back to the default.
            boolean res = true;

            if (handleIntentUrl(view, url)) {
                if (url.indexOf("weixin://wap/pay") >= 0) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    Log.i("TTTT", url + "&&&&&&&&&&&");
                }
            } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                    || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("TTTT", "ActivityNotFoundException: " + e.getLocalizedMessage());
                }
            } else {
                // Web URLs fall through to the default WebViewClient, which returns false, so the
                // WebView loads them itself.
                res = super.shouldOverrideUrlLoading(view, url);
            }

            return res;
        }

        private boolean handleIntentUrl(WebView view, String url) {
            // Any URL starting with http (https included) or ftp stays in the WebView, and every
            // other scheme is tried as an intent.
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                return false;
            }
            Intent intent;
            try {
                // URI_INTENT_SCHEME turns an intent: URI into its full Intent; any other scheme
                // becomes a plain ACTION_VIEW intent on the URI.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e("TTTT", "URISyntaxException: " + e.getLocalizedMessage());
                return false;
            }
            // Clearing the explicit component and the selector, and adding the BROWSABLE category,
            // restricts the page to activities that accept browsable links, whatever component the
            // URI names.
            intent.setComponent(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setSelector(null);
            try {
                getSelf().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("TTTT", "ActivityNotFoundException: " + e.getLocalizedMessage());
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation updates pageUrl here, so getToken and getUserPhone judge the page
            // now loading rather than the one the app opened.
            pageUrl = url;
        }

        // Runs after every finished load. The page's own title fills the title bar only when the
        // intent gave no title or an empty one.
        public void onPageFinished(WebView view, String url) {
            if (TextUtils.isEmpty(title)) {
                setTitleText(view.getTitle());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView stop loading any page that has a certificate error, and
            // the user gets no prompt to continue.
            handler.cancel();
        }
    };

    /**
     * Drives the progress bar and the survey overlay, answers geolocation prompts through a
     * dialog, keeps new windows in this WebView, and stores file-chooser callbacks for
     * onActivityResult.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        // The dialog is shown and this method returns at once. The page gets its answer only when
        // the user taps a button in askGeolocation's dialog.
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            askGeolocation(WebActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // Hands the current WebView back as the new window, so a page that opens a window loads it
        // in this same view. Returning true tells the WebView that a window was supplied.
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            CrashReport.setJavascriptMonitor(view, true);
            // At 100 the bar hides. Any lower value makes the bar visible again and moves it, so
            // each new load shows progress from its first update.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);

                // Only the two survey modes looked up surveyBackground and surveyAnimation in
                // onCreate, so this check keeps those fields from being used while null. The
                // overlay goes on the first load that reaches 100.
                final String transTitle = getIntent().getStringExtra(transTitleKey);
                if (transTitle != null && ("survey".equals(transTitle) || "mine_survey".equals(transTitle))) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setFillAfter(true);
                    surveyBackground.startAnimation(alphaAnimation);
                    surveyBackground.setVisibility(View.GONE);
                    surveyAnimation.cancelAnimation();
                    surveyAnimation.setVisibility(View.GONE);
                }

            } else {
                if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // The three chooseFile forms each store a single-Uri callback and open the gallery; the
        // accept type and capture arguments are not read.
        public void chooseFile(ValueCallback<Uri> filePathCallback) {
            fileCallback = filePathCallback;
            openFilePicker();
        }

        public void chooseFile(ValueCallback filePathCallback, String acceptType) {
            fileCallback = filePathCallback;
            openFilePicker();
        }

        public void chooseFile(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            fileCallback = filePathCallback;
            openFilePicker();
        }

        // Stores the array callback and returns true, so the WebView waits for onActivityResult to
        // answer it. When the page asks for capture, the camera opens instead of the gallery.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            fileCallbackArray = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams.isCaptureEnabled()) {
                    openCamera2();
                } else {
                    openFilePicker();
                }
            } else {
                openFilePicker();
            }

            return true;
        }
    };

    /**
     * Receives the one message posted three seconds after onCreate in survey mode and shows the
     * enter button; the content of the message is never read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            surveyEnterButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Drawing under the status bar is why the normal title bar below is made the
            // status-bar height plus 50dp tall.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        titleBarView = findViewById(R.id.view_title);
        TextView tvTitle = (TextView) findViewById(com.liuxia8.xinlicourse.R.id.tv_title_title);
        rootLayout = (LinearLayout) findViewById(com.liuxia8.xinlicourse.R.id.layout_root);

        surveyEnterButton = (TextView) findViewById(R.id.iv_survey_enter);
        ViewUtils.applyStyle(surveyEnterButton, this);

        // Any non-null value gives a transparent title with no back button, not only the two
        // survey values. Back navigation then relies on onBackPressed or on the page calling
        // goBack.
        String transTitle = getIntent().getStringExtra(transTitleKey);
        if (transTitle != null) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_title);
            View view = findViewById(com.liuxia8.xinlicourse.R.id.v_title_bottom);
            frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            view.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);

            // "survey" also shows the enter button after three seconds and gets a transparent
            // WebView background further down; "mine_survey" only plays the overlay.
            if ("survey".equals(transTitle)) {
                surveyBackground = findViewById(R.id.view_survry_bg);
                surveyBackground.setVisibility(View.VISIBLE);
                surveyAnimation = (LottieAnimationView) findViewById(com.liuxia8.xinlicourse.R.id.animation_view);
                surveyAnimation.setVisibility(View.VISIBLE);
                surveyAnimation.loop(true);
                surveyAnimation.playAnimation();
                // After 3000 ms the Runnable runs on this handler's thread and sends message 0,
                // which handleMessage turns into a visible enter button.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 3000);
            } else if ("mine_survey".equals(transTitle)) {
                surveyBackground = findViewById(R.id.view_survry_bg);
                surveyBackground.setVisibility(View.VISIBLE);
                surveyAnimation = (LottieAnimationView) findViewById(com.liuxia8.xinlicourse.R.id.animation_view);
                surveyAnimation.setVisibility(View.VISIBLE);
                surveyAnimation.loop(true);
                surveyAnimation.playAnimation();
            }
        } else {
            initBackButton();
            ViewGroup.LayoutParams layoutParams = titleBarView.getLayoutParams();
            // For example, if getStatusBarHeight gives 72 and dp2px(50) gives 150 on a screen of
            // density 3, the title bar is 222 pixels tall.
            layoutParams.height = AppUtils.getStatusBarHeight(this) + AppUtils.dp2px(this, 50.0F);
            titleBarView.setLayoutParams(layoutParams);
        }

        // startUrl fixes the host that isOwnHost compares every later page against; pageUrl starts
        // equal to it and then moves with each navigation.
        String url = getIntent().getStringExtra(urlKey);
        startUrl = url;
        pageUrl = url;

        title = getIntent().getStringExtra(titleKey);
        // A non-empty title passed here also keeps onPageFinished from replacing it with the
        // page's own title.
        if (title != null) setTitleText(title);


        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The WebView is an AbsoluteLayout, so these params at x 0, y 0 lay the 5dp bar over the
        // top edge of the page once it becomes the WebView's child.
        AbsoluteLayout.LayoutParams vlp1 = new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(this, 5.0F), 0, 0);
        progressBar.setLayoutParams(vlp1);

        LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new ObservableWebView(getApplicationContext());
        webView.setLayoutParams(vlp2);
        if ("survey".equals(transTitle)) {
            webView.setBackgroundResource(R.color.transparent);
        }
        webView.addView(progressBar);
        rootLayout.addView(webView);


        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadsImagesAutomatically(true);
        // Every load goes to the network without the HTTP cache, even though DOM storage and the
        // app cache are switched on below.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new WebDownloadListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap from the user.
            ws.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may load some HTTP content, as far as the WebView's compatibility mode
            // allows.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        ws.setJavaScriptEnabled(true);
        enableDomStorage(ws);
        disableMultiWindow(ws);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // The activity itself is the bridge object: each @JavascriptInterface method below can be
        // called from page script as NativeBridge.method(...). The bridge is added before loadUrl
        // so the first page already sees it.
        addBridge(this, "NativeBridge");

        webView.loadUrl(url);

        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);

        // The enter button, shown by the handler in survey mode, opens the home screen and closes
        // this page.
        surveyEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WebActivity.this, HomeActivity.class));
                WebActivity.this.finish();
            }
        });
    }

    /**
     * Replaced by the picker's list on each successful pick; only its first entry is used.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every result goes to UMShareAPI first, whatever its request code, so share flows opened
        // by shareOnly get their results too.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        // With data, the array callback goes through handleSelectionResult, and the single one
        // gets intent.getData(), which is null unless the result is RESULT_OK. With no data,
        // whichever callback is pending is answered with null so the page isn't left waiting.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (intent != null) {
                if (fileCallback != null || fileCallbackArray != null) {
                    Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                    if (fileCallbackArray != null) {
                        handleSelectionResult(requestCode, resultCode, intent);
                    } else if (fileCallback != null) {
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                }
            } else {
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                    fileCallbackArray = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleSelectionResult(int requestCode, int resultCode, Intent intent) {
        if (fileCallbackArray != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                results = new Uri[1];
                selectedMedia = PictureSelector.obtainMultipleResult(intent);
                if (selectedMedia.size() > 0) {
                    String path = selectedMedia.get(0).isCompressed() ? selectedMedia.get(0).getCompressPath() : selectedMedia.get(0).getPath();
                    results[0] = Uri.fromFile(new File(path));
                }
            }
            fileCallbackArray.onReceiveValue(results);
            fileCallbackArray = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView = null;
        }
    }

    /**
     * With multiple windows off, window.open and target=_blank load in this same WebView, while
     * JavaScript may still open windows without a user gesture.
     */
    private void disableMultiWindow(WebSettings ws) {
        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Turns on localStorage and Web SQL databases, and keeps the application cache in the app's
     * cache directory.
     */
    private void enableDomStorage(WebSettings ws) {
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
    }

    @SuppressLint("JavascriptInterface")
    public void addBridge(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void back() {
        boolean res = goBackInWebView();
        if (!res) finish();
    }

    @JavascriptInterface
    public void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                back();
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        finish();
    }

    /**
     * Returns true only if the WebView had history and was sent one page back. back() uses false
     * as the signal to finish the activity.
     */
    public boolean goBackInWebView() {
        boolean canGo = false;
        if (webView.canGoBack()) {
            canGo = true;
            webView.goBack();
        }

        return canGo;
    }

    @JavascriptInterface
    public String getUserPhone() {
        return isOwnHost(startUrl, pageUrl) ? UserSessionUtils.getCurrentUser(this).phone : null;
    }

    @JavascriptInterface
    public String getUserNo() {
        // Returns the session user's id to whatever page is loaded.
        return UserSessionUtils.getCurrentUser(this).userId;
    }

    @JavascriptInterface
    public String getToken() {
        // Uses the same host check as getUserPhone, against pageUrl as last set by onPageStarted.
        return isOwnHost(startUrl, pageUrl) ? UserSessionUtils.getCurrentUser(this).token : null;
    }

    @JavascriptInterface
    public String getAppName() {
        // Read from string resources, so it follows the app's localized name.
        return getResources().getString(R.string.app_name);
    }

    @JavascriptInterface
    public String getAppVersion() {
        // A fixed string, not read from the package info.
        return "2.0.0";
    }

    @Override
    @JavascriptInterface
    public String getPackageName() {
        // Because this overrides Context.getPackageName, native code calling getPackageName on
        // this activity also gets this constant.
        return "com.liuxia8.xinlicourse";
    }

    @JavascriptInterface
    public void routeTo(String res) {

    }


    @JavascriptInterface
    public void linkTest(String topicId, String funcName) {
        Intent intent = new Intent(this, TestDetailActivity.class);
        intent.putExtra("topicId", topicId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void retryLogin() {
        UserSessionUtils.logout(this);
        startActivity(new Intent(this, LoginMainActivity.class));
        showToastRes(R.string.hint_err_token);
    }

    @JavascriptInterface
    public void insertRecommend(String topicId, String topicType) {
        if ("01".equals(topicType)) {
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra("topicId", topicId);
            startActivity(intent);
        } else if ("08".equals(topicType)) {
            Intent intent = new Intent(this, VedioDetailActivity.class);
            intent.putExtra("topicId", topicId);
            startActivity(intent);
        } else if ("03".equals(topicType)) {
            Intent intent = new Intent(this, VoiceDetailActivity.class);
            intent.putExtra("topicId", topicId);
            intent.putExtra("topicType", topicType);
            startActivity(intent);
        } else if ("05".equals(topicType)) {
            LoginGate.openCourseDetail(this, topicId);
        }
    }

    @JavascriptInterface
    public void userCoupons(String id, String type) {
        if ("01".equals(type)) {
            EventBusUtils.postEvent(new HomePageEvent(1));
            finish();
        } else if ("02".equals(type)) {
            startActivity(new Intent(this, CourseMainActivity.class));
        } else if ("03".equals(type)) {
            startActivity(new Intent(this, TestMainActivity.class));
        } else if ("04".equals(type)) {
            EventBusUtils.postEvent(new HomePageEvent(2));
            finish();
        } else if ("05".equals(type)) {
            LoginGate.openCourseDetail(this, id);
        } else if ("06".equals(type)) {
            UserInfo userInfo = UserSessionUtils.getCurrentUser(this);
            Intent intent = new Intent(this, TestWebActivity.class);
            // For code 06, id is a URL. When its host matches the starting page's, the token is
            // appended: an id ending in ?a=1 becomes ?a=1&token=<token>, so this form relies on id
            // already having a query string. A URL on any other host is passed on unchanged.
            intent.putExtra("URL", isOwnHost(startUrl, id) ? id + "&token=" + userInfo.token : id);
            startActivity(intent);
        } else if ("07".equals(type)) {
            Intent intent = new Intent(this, CounselorIntroActivity.class);
            intent.putExtra("authorId", id);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void linkToOrderDetail(String serviceId) {
        Intent intent = new Intent(this, UserOrderDetailActivity.class);
        intent.putExtra("serviceId", serviceId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void linkToChat(String authorId, String icon, String nickname) {
        UserInfo userInfo = UserSessionUtils.getCurrentUser(this);
        if (!userInfo.userId.equals(authorId)) {
            EaseUser user = new EaseUser(authorId);
            user.setAvatar(icon);
            user.setNickname(nickname);
            user.setInitialLetter(nickname);
            EaseUserUtils.addUser(user);
            Intent intent = new Intent(this, ChatNormalActivity.class);
            intent.putExtra("userId", authorId);
            startActivity(intent);
        } else {
            AppUtils.showToast(this, R.string.Cant_chat_with_yourself);
        }
    }

    @JavascriptInterface
    public void shareOnly(String title, String content, String url, String urlImage, String funcName) {
        UMImage image = new UMImage(this, urlImage);
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);//分享标题
        web.setThumb(image);//分享网络图标
        web.setDescription(content);//分享描述
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);//false是隐藏title
        config.setMenuItemBackgroundColor(-1);//顶部背景色
        config.setShareboardBackgroundColor(-1);//底部背景色
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY);//第一个是取消按钮字体颜色，第二个是取消按钮取消时的字体颜色

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShareAction(WebActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                        .setCallback(shareListener).open(config);
            }
        });
    }

    /**
     * Nothing is fetched unless the user taps the dialog's update button. The tap creates
     * downloadDialog and starts it before downloadApk, so the progress callbacks find it.
     */
    public void confirmDownload(String appName, final String downloadUrl) {
        final WebViewDownloadDialog dialog = new WebViewDownloadDialog(getSelf(), appName);
        dialog.setUpdateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog = new DialogDownloadListener(getSelf(), true);
                downloadDialog.onStart();
                downloadApk(downloadUrl);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void downloadApk(String downloadUrl) {

        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(final long bytesRead, final long contentLength, boolean done) {
                // Each progress update is posted to the UI thread before it reaches the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadProgress(bytesRead, contentLength);
                    }
                });
            }
        };

        // The file goes into the external cache directory under a name guessed from the URL; a URL
        // ending in /files/app.apk gives app.apk.
        File file = new File(getExternalCacheDir() + File.separator + URLUtil.guessFileName(downloadUrl, null, null));
        String baseUrl = AppUtils.getUrlHeader(downloadUrl);
        // When AppUtils.getUrlHeader returns an empty base, FileDownloader is never created and no
        // download starts.
        if (!TextUtils.isEmpty(baseUrl)) {
            new FileDownloader(baseUrl, listener).download(downloadUrl, file, new BaseObserver(getSelf()) {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable subscription) {
                    addDisposable(subscription);
                }

                @Override
                public void onNext(Object value) {

                }

                @Override
                public void onComplete() {
                    // Only onComplete passes the file on to the dialog; values delivered to onNext
                    // are ignored.
                    installApk(file);
                }
            });
        }
    }

    public void showDownloadProgress(long currentLength, long contentLength) {
        downloadDialog.onProgress(currentLength, contentLength);
    }

    public void installApk(File file) {
        downloadDialog.onComplete(file);
    }

    private class WebDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Use the file name from Content-Disposition when it carries one
            if (contentDisposition != null && contentDisposition.contains("=")) {
                // For a Content-Disposition such as attachment; filename="app.apk", the text after
                // the first = is "app.apk", and removing the quotes leaves app.apk for the dialog
                // title. A header with a second = keeps only the text between the first and
                // second.
                String appName = contentDisposition.split("=")[1].replace("\"", "");
                confirmDownload("下载文件：" + appName, url);
            } else {
                confirmDownload("大人确定要下载吗？", url);
            }
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /** Whether url is on the host of startUrl, the page that the app itself opened. */
    static boolean isOwnHost(String startUrl, String url) {
        // Hosts are compared exactly, so a subdomain counts as a different host. A null url gives
        // false, and a url without a host matches only when startUrl has none either.
        return url != null && TextUtils.equals(Uri.parse(startUrl).getHost(), Uri.parse(url).getHost());
    }

    /** Asks the user whether the page at origin may have the location, and gives the page the answer. */
    static void askGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // The dialog message is just the origin. OK grants and Cancel denies, both with retain
        // false, so the permission isn't remembered and the WebView asks again on the next
        // request.
        new AlertDialog.Builder(activity)
                .setMessage(origin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
