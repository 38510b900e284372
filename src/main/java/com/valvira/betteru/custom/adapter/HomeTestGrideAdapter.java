/*
 * Shows up to two test topics from a list of TopicBean, each bound into an item_home_vedio layout
 * through TopicViewHolder. A tap on a row goes through LoginGate.requireLogin with the hosting
 * Activity. The LoginAction it is given opens TestWebActivity with a URL built from the topic and
 * the current user, then records a discover_event analytics event. setTopics swaps the list and
 * redraws every row.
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
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class HomeTestGrideAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating rows, for the login gate and for starting TestWebActivity; onClick casts
     * it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<TopicBean> topics;

    public HomeTestGrideAdapter(Context context, List<TopicBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    /**
     * Replaces the list reference and asks for a full rebind; without notifyDataSetChanged the
     * rows would keep showing the old topics.
     */
    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_vedio, parent, false);
        TopicViewHolder holder = new TopicViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TopicViewHolder holder = (TopicViewHolder) viewHolder;
        TopicBean bean = topics.get(position);
        // Appends a query string that asks for the small thumbnail style, so pictureUrl is
        // expected to carry no query of its own; for example .../a.jpg becomes
        // .../a.jpg?x-oss-process=style/content_thumbnail_small.
        holder.cover.setImageURI(bean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        holder.title.setText(bean.titleMain);
        holder.subtitle.setText(bean.titleSub);

        // For a useAmount of 120 the label reads 120人测过.
        holder.testCount.setText(bean.useAmount + "人测过");

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        // Reads the topic again from the current list at the position captured
                        // when the row was bound.
                        TopicBean bean = topics.get(position);
                        UserInfo currentUser = UserSessionUtils.getCurrentUser(context);
                        Intent intent = new Intent(context, TestWebActivity.class);
                        // The page URL is detailUrl followed by topicId and the current user's
                        // token as query parameters; currentUser is dereferenced here, so this
                        // relies on a session being present when the action runs.
                        intent.putExtra("URL", bean.detailUrl + "?topicId=" + bean.topicId + "&token=" + currentUser.token);
                        intent.putExtra("TITLE", bean.titleMain);
                        context.startActivity(intent);

                        // The analytics event is sent after startActivity, with the topic id as
                        // its value.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("clk_name", "discover_clk_test");
                        params.put("page_name", "page_discover");
                        params.put("title_name", "发现");
                        params.put("eltext", "热门测试点击");
                        params.put("value", bean.topicId);
                        AnalyticsUtils.trackEvent(context, "discover_event", params);
                    }
                });
            }
        });
    }

    /**
     * With 5 topics this returns 2, with 1 topic it returns 1, and with an empty list it returns
     * 0.
     */
    @Override
    public int getItemCount() {
        // Reports at most two rows, and never more than the list holds.
        return Math.min(2, topics.size());
    }

    /**
     * Finds the five child views once, when the holder is created, so binding only has to set
     * their content.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView subtitle;
        TextView testCount;
        LinearLayout itemLayout;

        public TopicViewHolder(View view) {
            super(view);

            cover = view.findViewById(R.id.iv_pic);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_main);
            subtitle = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            testCount = view.findViewById(R.id.tv_test_count);
            itemLayout = view.findViewById(R.id.layout_item);

        }
    }

}
