/*
 * Hosts a web page, mainly for payment flows, in a WebView built in code and exposes this activity
 * to the page's scripts as the NativeBridge object. onCreate reads the URL and title from the
 * intent, builds the view, configures the settings, attaches the chrome and page clients and loads
 * the URL. The page client keeps pageUrl current, routes non-web schemes to other apps and rejects
 * pages with certificate errors. Bridge methods let the page navigate back, open native screens,
 * share, log the user out or read user details, some only when pageUrl stays on the starting host.
 * Downloads go through a confirm dialog and then a file download that reports progress through
 * progressCallback.
 */
package com.valvira.betteru.aoperation.common.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.consult.UserOrderDetailActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.custom.view.ObservableWebView;
import com.valvira.betteru.custom.view.ViewUtils;
import com.valvira.betteru.model.event.PayAfterEvent;
import com.valvira.betteru.net.callback.BaseObserver;
import com.valvira.betteru.net.download.FileDownloader;
import com.valvira.betteru.net.download.ProgressListener;
import com.valvira.betteru.upgrade.DialogDownloadListener;
import com.valvira.betteru.upgrade.DownloadListener2;
import com.valvira.betteru.upgrade.WebViewDownloadDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends BaseActivity {

	/**
	 * Intent extra keys; EXTRA_URL is the page to load and EXTRA_TITLE, when present, a fixed
	 * title that stops page titles from replacing it.
	 */
	public static final String EXTRA_TITLE = "TITLE";
	public static final String EXTRA_URL = "URL";

	private LinearLayout rootLayout;
	protected ObservableWebView webView;
	private ProgressBar progressBar;
	private String title;
	// The URL that the app opened and the page shown now; only pages on the first one's host get the session.
	private String startUrl;
	/**
	 * Written on the UI thread in onPageStarted and read on the JavaScript bridge thread, hence
	 * volatile.
	 */
	private volatile String pageUrl;
	private TextView enterButton;
	/**
	 * Set only when the user confirms a download; updateDownloadProgress and onDownloadFinished
	 * use it, so it must be set before downloadFile starts.
	 */
	private DownloadListener2 progressCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setTransparentStatusBar();

		TextView tv_titleText = (TextView) findViewById(com.liuxia8.xinlicourse.R.id.tv_title_title);
		TextView tv_sortDes = (TextView) findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
		rootLayout = (LinearLayout) findViewById(com.liuxia8.xinlicourse.R.id.layout_root);
		enterButton = (TextView) findViewById(R.id.iv_survey_enter);
		ViewUtils.attach(enterButton, this);
		View viewTitle = findViewById(R.id.view_title);
		initBackButton();
		// 设置标题一栏高度加上状态栏高度
		ViewGroup.LayoutParams params = viewTitle.getLayoutParams();
		// Title bar height is status bar height plus 50 dp, e.g. 72 px + 150 px at 3x density =
		// 222 px, so the bar sits below the transparent status bar.
		params.height = AppUtils.getStatusBarHeight(this) + AppUtils.dp2px(this, 50f);
		viewTitle.setLayoutParams(params);
		// The "type" extra equal to "service" adds a second title link that opens a fixed help
		// page in WebActivity.
		if (getIntent().getStringExtra("type") != null && "service".equals(getIntent().getStringExtra("type"))) {
			// service 的跳转
			tv_sortDes.setVisibility(View.VISIBLE);
			tv_sortDes.setText("常见问题");
			tv_sortDes.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					Intent intent = new Intent(PayWebActivity.this, WebActivity.class);
					intent.putExtra("URL", "https://h5.webapp.example/h5server/web/index.html#/counsel/problem");
					startActivity(intent);
				}
			});
		}
		String url = getIntent().getStringExtra(EXTRA_URL);
		// Both start as the intent URL; startUrl never changes while pageUrl follows each page
		// load.
		startUrl = url;
		pageUrl = url;
		title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title != null) {
			setTitleText(title);
		}

		// A 5 dp horizontal progress bar is placed at the top-left inside the WebView, using
		// WebView's absolute layout params.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(
				new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(this, 5f), 0, 0));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Built with the application context rather than the activity, then added to the root
		// layout below the title bar.
		webView = new ObservableWebView(getApplicationContext());
		webView.setLayoutParams(layoutParams);

		webView.addView(progressBar);
		rootLayout.addView(webView);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);

		// 自适应手机屏幕--
		settings.setLoadWithOverviewMode(true);

		// 设置支持双击缩放
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("utf-8"); // 设置编码utf-8
		settings.setLoadsImagesAutomatically(true); // 支持自动加载图片

		// ------------设置下载回调------------------
		webView.setDownloadListener(new AttachmentDownloadListener());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets page media start without a tap.
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上按兼容模式加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setJavaScriptEnabled(true);

		configureStorage(settings);
		configureWindowSettings(settings);

		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);

		// The activity itself is the bridge, so each @JavascriptInterface method below is callable
		// from page script as NativeBridge.method().
		addJsBridge(this, "NativeBridge");
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://dev.referer.example");
		// The extra Referer header applies to this first request only, not to later navigations
		// inside the page.
		webView.loadUrl(url, extraHeaders);
		SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				startActivity(new Intent(PayWebActivity.this, HomeActivity.class));
				// Opens the home screen and closes this one.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share library so it can finish share flows that went through
		// other apps.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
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
		// Posted on every destroy, whatever the payment outcome, so listeners learn the pay screen
		// has closed.
		EventBusUtils.postEvent(new PayAfterEvent(true));
	}

	/**
	 * Configures how the WebView handles windows opened by JavaScript
	 */
	private void configureWindowSettings(WebSettings settings) {
		settings.setSupportMultipleWindows(false);
		// Scripts may open windows without a user gesture; onCreateWindow below loads them into
		// this same WebView.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * Configures the WebView to support HTML5 caching and storage
	 */
	private void configureStorage(WebSettings settings) {
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		// App cache files are kept in the app's own cache directory.
		settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
	}

	@SuppressLint("JavascriptInterface")
	public void addJsBridge(final Object bridge, final String keyJs) {
		webView.addJavascriptInterface(bridge, keyJs);
	}

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Defers to WebActivity for the geolocation prompt, then calls the default handler as
			// well.
			WebActivity.askGeolocation(PayWebActivity.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			// Handing back the current WebView makes any new window load in place instead of in a
			// separate view.
			transport.setWebView(view);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			CrashReport.setJavascriptMonitor(view, true);
			// At 100 the bar hides; below that it reappears if hidden and shows the value, e.g. 40
			// fills 40 of the bar's default max of 100.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; it stays true when the
			// URL was handed to another app.
			boolean override = true;
			if (handleSchemeUrl(view, url)) {// 非http协议的url已交给系统处理
				// After a payment-scheme URL is handed off, the WebView steps back one page, if it
				// can, so returning does not reload the redirect page.
				if (url.indexOf("weixin://wap/pay") >= 0) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
					Log.i("TTTT", "" + url + "&&&&&&&&&&&");
				}
				return override;
			} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
					|| url.startsWith("sms:")) {// 其他的协议直接先生成隐式跳转
				// These schemes are opened as a plain view intent; if no app handles them the
				// error is only logged and true is still returned.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("TTTT", "ActivityNotFoundException: " + e.getLocalizedMessage());
				}
			} else {// 继续正常的页面拉起（http/https）
				override = super.shouldOverrideUrlLoading(view, url);
			}

			return override;
		}

		// Returns true only when a non-web URL was parsed and an activity was started for it; web
		// URLs, unparsable URIs and URIs with no handling app return false.
		private boolean handleSchemeUrl(WebView view, String url) {
			boolean handle = true;
			// 该url如果不以http或者https开头,说明是其它交互协议
			if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
				handle = false;
			} else {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					// 不是一个有效的协议
					Log.e("TTTT", "URISyntaxException: " + e.getLocalizedMessage());
					// A parse failure returns false, so the caller goes on to its
					// mailto/geo/tel/sms and default checks.
					return false;
				}
				intent.setComponent(null);
				// Clearing the component and selector and adding the browsable category means the
				// parsed URI cannot name a target class and resolves only to activities that
				// accept browsable intents.
				intent.setSelector(null);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				try {
					getSelf().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 所跳转的协议系统内并没有安装过
					Log.e("TTTT", "ActivityNotFoundException: " + e.getLocalizedMessage());
					// With no app installed the caller goes on to its other checks instead of
					// treating the URL as handled.
					handle = false;
				}
			}
			return handle;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Updating this before the page's scripts run keeps the host check in getUserPhone and
			// getToken tied to the page now loading.
			pageUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The page title is used only when no title came in the intent.
			if (TextUtils.isEmpty(title)) {
				setTitleText(view.getTitle());
			}
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Pages with certificate errors are never shown; cancelling stops the load.
			handler.cancel();// 证书无效时停止加载
		}
	};

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void back() {
		// Back steps through the WebView history first and closes the activity only when there is
		// nothing left to go back to.
		if (!goBackInWebView()) {
			finish();
		}
	}

	@JavascriptInterface
	public void goBack() {
		// Bridge calls arrive on a WebView background thread, so the navigation is posted to the
		// UI thread.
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

	@JavascriptInterface
	public void linkToOrderDetail(String callbackParams) {
		// 跳转到课程预约详情
		Intent intent = new Intent(this, UserOrderDetailActivity.class);
		intent.putExtra("serviceId", callbackParams);
		startActivity(intent);

	}

	@JavascriptInterface
	public void linkToChat(String accId, String portrait, String custerName) {
		// 跳转到聊天界面
		if (!UserSessionUtils.getCurrentUser(this).userId.equals(accId)) {
			EaseUser toChatUser = new EaseUser(accId);
			toChatUser.setAvatar(portrait);
			toChatUser.setNickname(custerName);
			toChatUser.setInitialLetter(custerName);
			EaseUserUtils.addUser(toChatUser);
			Intent intent = new Intent(this, ChatNormalActivity.class);
			intent.putExtra("userId", accId);
			startActivity(intent);
		} else {
			AppUtils.showToast(this, R.string.Cant_chat_with_yourself);
		}
	}

	/**
	 * 返回是否往下一级的WebView回退成功
	 */
	public boolean goBackInWebView() {
		// Returns true only if a previous page existed and goBack was issued.
		boolean result = false;
		if (webView.canGoBack()) {
			webView.goBack();
			result = true;
		}
		return result;
	}

	@JavascriptInterface
	public String getUserPhone() {
		// The phone number is returned only when WebActivity.isOwnHost accepts startUrl and
		// pageUrl; otherwise the page gets null.
		return WebActivity.isOwnHost(startUrl, pageUrl) ? UserSessionUtils.getCurrentUser(this).phone : null;
	}

	@JavascriptInterface
	public String getUserNo() {
		return UserSessionUtils.getCurrentUser(this).userId;
	}

	@JavascriptInterface
	public String getToken() {
		return WebActivity.isOwnHost(startUrl, pageUrl) ? UserSessionUtils.getCurrentUser(this).token : null;
	}

	@JavascriptInterface
	public String getAppName() {
		return getResources().getString(R.string.app_name);
	}

	@JavascriptInterface
	public String getAppVersion() {
		return "2.0.0";
	}

	@Override
	@JavascriptInterface
	public String getPackageName() {
		return "com.example.learningapp";
	}

	@JavascriptInterface
	public void routeTo(String s) {
	}

	@JavascriptInterface
	public void retryLogin() {
		// Clears the session, opens login and tells the user the token has expired; this activity
		// stays open beneath login.
		UserSessionUtils.logout(this);
		startActivity(new Intent(this, LoginMainActivity.class));
		showToastRes(R.string.hint_err_token);
	}

	@JavascriptInterface
	public void shareOnly(String title, String content, String sharePage, String iconUrl, String channel) {
		/** 调起分享 **/
		UMImage image = new UMImage(this, iconUrl);
		final UMWeb web = new UMWeb(sharePage);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(content);
		final ShareBoardConfig config = new ShareBoardConfig();
		config.setTitleVisibility(false);
		config.setMenuItemBackgroundColor(Color.WHITE);
		config.setShareboardBackgroundColor(Color.WHITE);
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		config.setIndicatorVisibility(false);
		config.setCancelButtonBackground(Color.parseColor("#EFEFEF"), Color.LTGRAY);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The board lists just two platforms, and results go to shareListener, whose
				// callbacks do nothing.
				new ShareAction(PayWebActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ).setCallback(shareListener)
						.open(config);
			}
		});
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

	private class AttachmentDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, final String contentDisposition, String mimetype,
				long contentLength) {
			// The file name is the text after the first "=" with quotes removed, e.g. attachment;
			// filename="a.pdf" gives a.pdf; without "=" a generic confirm message is shown.
			if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.contains("=")) {
				final String attName = contentDisposition.split("=")[1].replace("\"", "");
				showDownloadDialog("下载文件：" + attName, url);
			} else {
				showDownloadDialog("大人确定要下载吗？", url);
			}
		}
	}

    /**
     * 下载提示弹窗
     */
    public void showDownloadDialog(String title, final String FILE_URL) {
        final WebViewDownloadDialog dialog = new WebViewDownloadDialog(getSelf(), title);
        dialog.setUpdateClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The listener is created before downloadFile so progress and completion callbacks
                // always have a target.
                progressCallback = new DialogDownloadListener(getSelf(), true);
                //1.显示正在下载的提示
                progressCallback.onStart();
                //2.开始下载
                downloadFile(FILE_URL);
                //3.关闭弹窗
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void downloadFile(String url) {
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(final long bytesRead, final long totalBytes, boolean done) {
                // 注意进度回调是在子线程，若需要操作界面（比如显示一个进度条）
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateDownloadProgress(bytesRead, totalBytes);
                    }
                });
            }
        };
        // Saves into the app's external cache directory under a name guessed from the URL alone.
        final File target = new File(getExternalCacheDir() + File.separator + URLUtil.guessFileName(url, null, null));
        String headUrl = AppUtils.getUrlHeader(url);
        // If no URL header can be taken from the URL, nothing is downloaded, and the progress UI
        // started in the dialog click stays as it is.
        if (!TextUtils.isEmpty(headUrl)) {
            FileDownloader floader = new FileDownloader(headUrl, progressListener);
            floader.download(url, target, new BaseObserver(getSelf()) {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable s) {
                    // Hands the subscription to the base observer's onSubscribe2.
                    onSubscribe2(s);
                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onComplete() {
                    //5.下载完成
                    onDownloadFinished(target);
                }
            });
        }
    }

    /**
     * 下载进度回调
     */
    public void updateDownloadProgress(long progress, long maxProgress) {
        // Runs on the UI thread, posted from the download's worker-thread progress callback.
        progressCallback.onProgress(progress, maxProgress);
    }

    /**
     * 下载完成回调
     */
    public void onDownloadFinished(File target) {
        progressCallback.onComplete(target);
    }
}
