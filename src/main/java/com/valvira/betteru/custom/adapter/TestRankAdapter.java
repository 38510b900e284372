/*
 * Shows a row of ranked test topics using a shared item layout, with each cover resized to a third
 * of the available screen width and the description line hidden. A tap hands the navigation to
 * LoginGate.requireLogin as a LoginAction. When that action runs, it builds a TestWebActivity URL
 * from the topic's detailUrl, its topicId and the current user's token. The analytics event is
 * sent right after requireLogin returns, on every tap, whatever happens to the action. The
 * listener set through setOnItemClickListener is stored but not called by these rows.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class TestRankAdapter extends BaseListAdapter<TopicBean> {

    private Context context;
    private OnItemClickListener listener;

    public TestRankAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_vedio, parent, false);
        viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final TopicBean topicBean = getItem(position);

        // Integer arithmetic: the screen width minus a 60 dp margin, split three ways. If the
        // screen is 1080 px and the margin converts to 180 px, each cover is (1080 - 180) / 3 =
        // 300 px wide; any remainder is dropped.
        int itemWidth = (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 60.0F)) / 3;

        // The existing layout params are changed and set back, so the cover takes the computed
        // width and a fixed 64 dp height on every bind, including recycled rows.
        ViewGroup.LayoutParams layoutParams = videoHolder.coverImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = AppUtils.dp2px(context, 64.0F);
        videoHolder.coverImage.setLayoutParams(layoutParams);
        videoHolder.coverImage.setImageURI(topicBean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");

        videoHolder.titleView.setText(topicBean.titleMain);
        // TextView.setTextSize(float) treats the value as sp, so the title scales with the user's
        // font setting.
        videoHolder.titleView.setTextSize(12);

        // The shared layout's description line is not used for ranked tests.
        videoHolder.descView.setVisibility(View.GONE);
        videoHolder.testCountView.setText(topicBean.useAmount + "人测过");

        videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                // The cast requires an Activity context. Only the navigation is inside the action;
                // the analytics below is outside it and runs regardless.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {

                        // The item shown in this row is used when the action runs.
                        UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
                        Intent intent = new Intent(context, TestWebActivity.class);
                        // The URL is plain concatenation without encoding: a detailUrl of "/t",
                        // topicId "42" and token "abc" give "/t?topicId=42&token=abc".
                        intent.putExtra("URL", topicBean.detailUrl + "?topicId=" + topicBean.topicId  + "&token=" + userInfo.token);
                        intent.putExtra("TITLE", topicBean.titleMain);
                        context.startActivity(intent);
                    }
                });


                // One event per tap, with the topic id as the value and fixed test-home page
                // names.
                HashMap<String, Object> params = new HashMap<>();
                params.put("clk_name", "test_home_clk_rank");
                params.put("page_name", "page_test_home");
                params.put("title_name", "测试主页");
                params.put("eltext", "热门排行点击");
                params.put("value", topicBean.topicId);
                AnalyticsUtils.trackEvent(context, "test_home_event", params);
            }
        });

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the cover, title, hidden description, count and clickable row of the shared item
     * layout.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView titleView;
        TextView descView;
        TextView testCountView;
        LinearLayout itemLayout;

        public VideoViewHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            titleView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_main);
            descView = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            testCountView = (TextView) view.findViewById(R.id.tv_test_count);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
