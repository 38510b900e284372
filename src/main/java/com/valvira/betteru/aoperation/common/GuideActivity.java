/*
 * Shows a four-page swipeable intro and, when the start button on the last page is tapped, leads
 * on to the login screen. initPages builds the pages into the views list, which the inner adapter
 * reads by position, so initPages must run before the adapter is set. Tapping start first asks for
 * runtime permissions; once no request is pending, or once the request returns, onStartClicked
 * logs an analytics event and plays the exit animation. The animation's end listener opens
 * LoginMainActivity and finishes this screen. The back key is swallowed, so leaving the guide goes
 * only through the start button.
 */
package com.valvira.betteru.aoperation.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.PermissionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Pages in display order; the adapter serves views.get(position) directly, so this list's size
     * is the page count and its order is the swipe order.
     */
    private List<View> views;

    //翻页



    private ViewPager viewPager;

    private ImageView startButton;
    /**
     * Kept as a field because onStartClicked later looks up the logo inside it after the click
     * handler has returned.
     */
    private View lastPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setTransparentStatusBar();
        viewPager = (ViewPager) findViewById(com.liuxia8.xinlicourse.R.id.view_pager);
        // Must come before setAdapter, since getCount reads views and would throw on a null list.
        initPages();

        viewPager.setAdapter(new GuidePagerAdapter());

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can time this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initPages() {
        // The capacity of 2 is only a starting size; the list grows to the four pages added below.
        views = new ArrayList<>(2);
        ImageView imageView1;
        imageView1 = createPageImage();
        imageView1.setImageResource(R.drawable.bg_guide_1);

        ImageView imageView2;
        imageView2 = createPageImage();
        imageView2.setImageResource(R.drawable.bg_guide_2);
        ImageView imageView3;
        imageView3 = createPageImage();
        imageView3.setImageResource(R.drawable.bg_guide_3);

        // the last page contains startButton
        lastPage = View.inflate(this, R.layout.item_guide_last, null);
        startButton = (ImageView) lastPage.findViewById(R.id.iv_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {//跳转login页面
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // When this call returns false the exit starts at once; otherwise the exit waits
                // for onRequestPermissionsResult with the same request code.
                if (!PermissionUtils.requestPermissions(GuideActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        427)) {
                    onStartClicked();
                }
            }
        });
        views.add(imageView1);
        views.add(imageView2);
        views.add(imageView3);
        views.add(lastPage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are not looked at, so the exit runs whether the permissions were granted or
        // denied.
        if (requestCode == 427) {
            onStartClicked();
        }
    }

    private void onStartClicked() {
        // The logo lives in the inflated last-page layout, so it is looked up there and not in the
        // activity's content view.
        ImageView logo = (ImageView) lastPage.findViewById(R.id.iv_logo);
        HashMap<String, Object> analytics = new HashMap<>();
        analytics.put("clk_name", "guidance_clk_start");// 点击类型
        analytics.put("page_name", "page_guidance");// 统一存pageTag
        analytics.put("title_name", "引导页");// 统一存活动中标题
        analytics.put("eltext", "点击进入注册登录页");// 点击事件
        AnalyticsUtils.trackEvent(this, "guidance_event", analytics);
        startExitAnimation(logo, startButton);
    }


    /**
     * Each page is a full-size image that CENTER_CROP scales to fill the screen, cropping any
     * overflow.
     */
    private ImageView createPageImage() {
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }


    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as their own keys from instantiateItem, so identity comparison is
            // enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is re-added each time; destroyItem removes it first, which
            // keeps it from having two parents.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

    }

    /**
     * 不需要关闭
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 启动退出动画
     */


    public  void startExitAnimation(ImageView image1,ImageView image2) {
        // left_image1, top_image1 and left_image2 are read but the offsets come only from
        // bottom_image2 and the fixed 100 dp.
        int left_image1 = image1.getLeft();
        int top_image1 = image1.getTop();
        // Moves the logo upward by 100 dp, converted to pixels for the screen density, over 500
        // ms.
        TranslateAnimation animation = new TranslateAnimation(0,0, 0, -AppUtils.dp2px(this,100));
        animation.setDuration(500);// 持续时间

        int left_image2 = image2.getLeft();
        int bottom_image2 = image2.getBottom();
        // Moves the button down by a distance equal to its bottom edge's offset in its parent,
        // e.g. 1800 px when that bottom is at 1800.
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0,bottom_image2);
        animation2.setDuration(500);
        // 设置透明度渐变动画
        AlphaAnimation animation3 = new AlphaAnimation(1.0f, 0f);
        animation3.setDuration(500);
        // Keeps the views at zero opacity after the fade so they do not flash back before the
        // screen changes.
        animation3.setFillAfter(true);


        // With false each child animation keeps its own interpolator, and the translate and fade
        // run together.
        AnimationSet animationSet1 = new AnimationSet(false);
        animationSet1.addAnimation(animation);
        animationSet1.addAnimation(animation3);


        AnimationSet animationSet2 = new AnimationSet(false);
        animationSet2.addAnimation(animation2);
        // The same fade instance is shared by both sets, so both views fade on the same 500 ms
        // timing.
        animationSet2.addAnimation(animation3);



        image1.startAnimation(animationSet1);// 启动动画
        image2.startAnimation(animationSet2);// 启动动画
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        // 监听退出动画结束后的事件
        animationSet2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // Only the button's set carries this listener, so navigation happens once, when its
            // 500 ms run ends.
            @Override
            public void onAnimationEnd(Animation arg0) {// 动画执行完毕，跳转进入登录页

                Intent i = new Intent(GuideActivity.this, LoginMainActivity.class);
                startActivity(i);
                GuideActivity.this.finish();
                // Called right after finish so the fade resources replace the default transition
                // between the two screens.
                overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out);
            }
        });

    }


}
