/*
 * Binds topic rows with a thumbnail, title, subtitle and a price that shows only for paid topics
 * (payFlag "1"). Taps skip the OnItemClickListener and go straight to LoginGate.openCourseDetail
 * with the tapped topic's id, so the adapter's context must be a BaseActivity.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.model.domain.TopicBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Uses the same row layout as ContentNormalAdapter, but every tap opens the course detail screen,
 * whatever the topicType. There is no requireLogin wrapper here around the call.
 */
public class TopicPlainAdapter extends BaseListAdapter<TopicBean> {

    private Context context;

    private String source = "";

    private OnItemClickListener listener;

    public TopicPlainAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicPlainViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_content_normal, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopicPlainViewHolder viewHolder = (TopicPlainViewHolder) holder;
        TopicBean bean = getItem(position);
        viewHolder.cover.setImageURI(bean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        viewHolder.title.setText(bean.titleMain);
        viewHolder.author.setText(bean.titleSub);
        // A payFlag of "1" with price 19 reads "¥ 19"; otherwise the price is hidden so a recycled
        // row does not keep an earlier price.
        if ("1".equals(bean.payFlag)) {
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText("¥ " + bean.price);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Looks the topic up again by the position captured at bind time instead of
                // reusing bean, so it returns whatever item holds that position when the tap
                // happens.
                TopicBean topic = getItem(position);
                // The cast throws ClassCastException if the context is not a BaseActivity.
                LoginGate.openCourseDetail((BaseActivity) context, topic.topicId);
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row views, looked up once per inflated item_content_normal layout.
     */
    private static class TopicPlainViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView keywords;
        TextView price;
        LinearLayout itemLayout;

        public TopicPlainViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            title = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            author = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            keywords = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            price = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
