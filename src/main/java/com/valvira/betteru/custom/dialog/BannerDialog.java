/*
 * Shows a non-cancelable pop-up with one banner image and a close button. Tapping the image
 * dismisses the dialog and opens a screen chosen from the banner's type, topicType and skipUrl.
 * The constructor does all the work: it inflates the layout, sizes the image from the screen
 * width, loads the image with Glide, wires both click listeners and sets the content view. Both
 * clicks send a home_dialog_event through AnalyticsUtils, each with its own clk_name. The
 * BaseActivity passed in serves as context, image-loading owner and source of every navigation.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.BannerInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class BannerDialog extends Dialog {
    private ImageView adImage;
    private BannerInfo banner;
    private ImageView closeButton;

    /**
     * The activity is final because both click listeners capture it to start screens and send
     * events.
     */
    public BannerDialog(final BaseActivity activity, BannerInfo bannerInfo) {
        super(activity, R.style.BaseDialog);

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.dialog_adver_img, null, false);
        adImage = (ImageView) mView.findViewById(R.id.iv_adver_dialog);
        closeButton = (ImageView) mView.findViewById(com.liuxia8.xinlicourse.R.id.iv_close);

        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        // Image width is the screen width less 60 dp on each side, and height is 1.35 times that;
        // for example, a 1080 px screen at density 3.0 gives 1080 − 360 = 720 px wide and
        // (int)(720 × 1.35) = 972 px tall.
        int screenWidth = AppUtils.getScreenWidth(activity) - AppUtils.dp2px(activity, 60 * 2);
        layoutParams.width = screenWidth;
        layoutParams.height = (int)(screenWidth * 1.35);
        adImage.setLayoutParams(layoutParams);

        this.banner = bannerInfo;

        // Skips the memory cache but caches everything on disk, and decodes the bitmap at exactly
        // the view size computed above.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .override(screenWidth, (int)(screenWidth * 1.35));

        com.bumptech.glide.Glide.with(activity).asBitmap().load(banner.imageUrl).apply(options).into(adImage);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Dismisses before routing, so the dialog closes whichever branch runs.
                dismiss();
                // type "1" routes inside the app by topicType: 01 article, 03 audio, 04 test page,
                // 08 video, 05 course through LoginGate; any other topicType opens nothing but the
                // click is still recorded.
                if ("1".equals(banner.type)) { //站内的跳转-主要看topictype
                    if ("01".equals(banner.topicType)) { //图文
                        Intent intent = new Intent(activity, ArticleDetailActivity.class);
                        intent.putExtra("topicId", banner.topicId);
                        activity.startActivity(intent);
                    } else if ("03".equals(banner.topicType)) {  //音频
                        Intent intent = new Intent(activity, VoiceDetailActivity.class);
                        intent.putExtra("topicId", banner.topicId);
                        intent.putExtra("topicType", banner.topicType);
                        activity.startActivity(intent);
                    } else if ("04".equals(banner.topicType)) {
                        // The test page URL is skipUrl followed by topicId and the current user's
                        // token as query parameters, for example skipUrl +
                        // "?topicId=12&token=abc".
                        UserInfo userInfo = UserSessionUtils.getCurrentUser((Context) activity);
                        Intent intent = new Intent(activity, TestWebActivity.class);
                        intent.putExtra("URL", banner.skipUrl + "?topicId=" + banner.topicId + "&token=" + userInfo.token);
                        intent.putExtra("TITLE", banner.title);
                        activity.startActivity(intent);
                    } else if ("08".equals(banner.topicType)) {  //视频
                        Intent intent = new Intent(activity, VedioDetailActivity.class);
                        intent.putExtra("topicId", banner.topicId);
                        activity.startActivity(intent);
                    } else if ("05".equals(banner.topicType)) {
                        LoginGate.openCourseDetail(activity, banner.topicId);
                    }

                } else { //跳转外部web地址
                    // One fixed skipUrl is matched exactly and opens AgentWebActivity with the
                    // user's token appended and a TRANS_TITLE of "robot"; every other external
                    // address opens WebActivity with the banner title.
                    if (banner.skipUrl.equals("https://bot.mindcare.example/botserver/bot/index.html#/bot/freeTalk")) {
                        UserInfo info = UserSessionUtils.getCurrentUser((Context) activity);
                        Intent intent = new Intent(activity, com.valvira.betteru.aoperation.common.web.AgentWebActivity.class);
                        intent.putExtra("URL", banner.skipUrl + "?token=" + info.token);
                        intent.putExtra("TRANS_TITLE", "robot");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("TITLE", banner.title);
                        intent.putExtra("URL", banner.skipUrl);
                        activity.startActivity(intent);
                    }
                }
                // Recorded after the navigation call on every path, including topicTypes that open
                // nothing.
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("clk_name", "home_dialog_clk_pic");
                properties.put("page_name", "page_home_dialog");
                properties.put("title_name", "首页弹窗");
                properties.put("eltext", "点击弹窗图片");
                AnalyticsUtils.trackEvent(activity, "home_dialog_event", properties);
            }
        });

        // Closing only dismisses and records a home_dialog_clk_close click under the same event
        // name as the image click.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                dismiss();
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("clk_name", "home_dialog_clk_close");
                properties.put("page_name", "page_home_dialog");
                properties.put("title_name", "首页弹窗");
                properties.put("eltext", "点击关闭弹窗");
                AnalyticsUtils.trackEvent(activity, "home_dialog_event", properties);
            }
        });

        // With cancel and outside-touch disabled, the back key and taps outside leave the dialog
        // open, so the image and close button are the ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Content is set last, after the image size and both listeners are in place.
        setContentView(mView);
    }
}
