/*
 * Binds test topics into list rows. Each row shows a cover sized from the screen width, a title, a
 * subtitle and a "taken by N" badge. Tapping a row goes through LoginGate.requireLogin. The
 * LoginAction it passes then opens TestWebActivity with a URL built from the topic and the current
 * user's token, and sends a discover_event analytics event. The shared context does all inflating,
 * sizing and navigation, so it must be an Activity.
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
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 发现页热门测试
 */
public class FindTestAdapter extends BaseListAdapter<TopicBean> {
    /**
     * Used for inflation, dp conversion, resources and starting activities, and cast to Activity
     * when a row is clicked.
     */
    private Context context;

    private OnItemClickListener listener;

    public FindTestAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is passed.
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_normal, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        // Declared final so the click classes capture this bean. A click acts on the item bound
        // here and does not look the position up again.
        final TopicBean bean = getItem(position);
        //计算图片宽高
        int width = (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 55f)) / 2;
        ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
        // The cover takes half the width left after 55dp is removed. For example, a 1080px screen
        // at density 3 gives (1080 - 165) / 2 = 457, because integer division drops the .5.
        params.width = width;
        // Cover height is fixed at 96dp whatever the width, so the aspect ratio depends on the
        // screen.
        params.height = AppUtils.dp2px(context, 96f);
        // Setting the params again applies the changed size to the view.
        viewHolder.cover.setLayoutParams(params);
        // The style suffix starts with "?", which assumes pictureUrl has no query string of its
        // own.
        viewHolder.cover.setImageURI(bean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        // setTextSize with a bare float is in sp, and it is set on each bind, so every row uses
        // 14sp.
        viewHolder.title.setTextSize(14);
        viewHolder.title.setText(bean.titleMain);
        // The author view shows titleSub.
        viewHolder.author.setText(bean.titleSub);
        // The price view doubles as a "N人测过" badge. Its color, background and visibility are set
        // on every bind so recycled rows show the same badge.
        viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.price.setBackgroundResource(R.drawable.bg_test_right_radis);
        // useAmount is concatenated as is, so 35 reads "35人测过".
        viewHolder.price.setText(bean.useAmount + "人测过");
        viewHolder.price.setVisibility(View.VISIBLE);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Context must be an Activity for this cast. perform runs only once a user is
                // logged in, so the token below belongs to that user.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        //跳转到web
                        UserInfo info = UserSessionUtils.getCurrentUser(context);
                        Intent intent = new Intent(context, TestWebActivity.class);
                        // The resulting URL is detailUrl followed by
                        // "?topicId=<topicId>&token=<token>".
                        intent.putExtra("URL", bean.detailUrl + "?topicId=" + bean.topicId + "&token=" + info.token);
                        // The web page title is the topic's main title.
                        intent.putExtra("TITLE", bean.titleMain);
                        context.startActivity(intent);

                        // The event is built only inside perform, so a tap that never reaches a
                        // logged-in state sends nothing. Its value is the topicId.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("clk_name", "discover_clk_test");
                        map.put("page_name", "page_discover");
                        map.put("title_name", "发现");
                        map.put("eltext", "热门测试点击");
                        map.put("value", bean.topicId);
                        AnalyticsUtils.trackEvent(context, "discover_event", map);
                    }
                });
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView keywords;
        TextView price;
        LinearLayout itemLayout;

        public TopicViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_pic);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            author = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            keywords = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            price = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }
}
