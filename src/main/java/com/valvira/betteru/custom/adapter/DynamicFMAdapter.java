/*
 * Lists audio topics in a RecyclerView through BaseListAdapter. createItemViewHolder inflates the
 * shared article row. bindItemViewHolder copies the item's titles, thumbnail, author, publish time
 * and keywords into the holder and installs a click handler. A tap starts VoiceDetailActivity with
 * the topic's id, type and raw picture URL, then sends a "dynamic_event" record through
 * AnalyticsUtils. The constructor's context serves inflation, activity launches and tracking
 * alike.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.TopicBean;

import java.util.HashMap;

/**
 * Every row is an audio topic, so there is a single view type and holder.
 */
public class DynamicFMAdapter extends BaseListAdapter<TopicBean> {
    /**
     * Used to inflate rows, start the detail screen and pass to the analytics call.
     */
    private Context context;

    public DynamicFMAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * viewType is not consulted; every row gets an FmViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Reuses the article row layout, whose play icon and mask are switched on for every bind
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_article, parent, false);
        return new FmViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopicBean item = getItem(position);
        // The unchecked cast holds because createItemViewHolder only ever builds FmViewHolder.
        FmViewHolder viewHolder = (FmViewHolder) holder;
        viewHolder.title.setText(item.titleMain);
        viewHolder.subtitle.setText(item.titleSub);
        // The thumbnail style is appended only for display; the click handler passes the stored
        // pictureUrl on without it.
        viewHolder.picture.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        // Set on every bind so the icon and mask show even if the layout hides them by default.
        viewHolder.pictureMask.setVisibility(View.VISIBLE);
        viewHolder.playIcon.setVisibility(View.VISIBLE);
        // Author, publish time and keywords are shown exactly as stored, with no formatting, and a
        // null field leaves its TextView empty.
        viewHolder.author.setText(item.author);
        viewHolder.time.setText(item.dtPublish);
        viewHolder.keywords.setText(item.keyWords);
        // Each bind replaces the row's listener, so a recycled row reacts for its current
        // position.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up again by the position captured at bind time; the click opens
                // the voice detail screen and records one event.
                TopicBean bean = getItem(position);
                // topicType is forwarded from the item itself, so the detail screen gets whatever
                // code the data carries.
                Intent intent = new Intent(context, VoiceDetailActivity.class);
                intent.putExtra("topicId", bean.topicId);
                intent.putExtra("topicType", bean.topicType);
                intent.putExtra("pictureUrl", bean.pictureUrl);
                context.startActivity(intent);
                // Keys and labels match those used by the dynamic content list, so both adapters
                // report under "dynamic_event" for page_dynamic, told apart only by topicId.
                HashMap<String, Object> map = new HashMap<>();
                map.put("clk_name", "dynamic_clk_item");
                map.put("page_name", "page_dynamic");
                map.put("title_name", "动态");
                map.put("eltext", "分类下的内容点击");
                map.put("value", bean.topicId);
                // Tracking follows startActivity, which only requests the launch, so the event is
                // sent without waiting for the screen to open.
                AnalyticsUtils.trackEvent(context, "dynamic_event", map);
            }
        });
    }

    /**
     * Holds the article row's views, including the mask and play icon that every bind here turns
     * on.
     */
    private static class FmViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        SimpleDraweeView picture;
        SimpleDraweeView pictureMask;
        ImageView playIcon;
        TextView author;
        TextView time;
        TextView keywords;
        LinearLayout layout;

        /**
         * Views are looked up once per inflation, with IDs from two generated resource classes
         * that must all exist in item_find_article.
         */
        public FmViewHolder(View view) {
            super(view);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            subtitle = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            picture = view.findViewById(R.id.iv_pic);
            pictureMask = view.findViewById(R.id.iv_pic_mask);
            playIcon = view.findViewById(R.id.iv_play);
            author = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            time = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            keywords = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            layout = view.findViewById(R.id.layout_item);
        }
    }
}
