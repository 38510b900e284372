/*
 * Renders a mixed feed of TopicBean items as four kinds of row, chosen by each item's topicType
 * code. Article and audio rows share one layout, video rows use a larger picture, and every other
 * code becomes a mood row. getItemType maps the code to an ItemType ordinal, createItemViewHolder
 * inflates the matching layout for that ordinal, and bindItemViewHolder branches on the holder
 * class to fill in text and images and attach click handlers. Each click opens the matching detail
 * screen with extras taken from the data and records a dynamic_event analytics event whose value
 * is the row's topic id.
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
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.MoodMineInfo;
import com.valvira.betteru.model.domain.TopicBean;

import java.util.HashMap;

public class DynamicContentAdapter extends BaseListAdapter<TopicBean> {
    private Context context;
    /**
     * Set from outside through setMood and shared by every mood row's tap handler; while it is
     * null, mood taps do nothing.
     */
    private MoodMineInfo mood;

    public DynamicContentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * View type ids are these constants' ordinals, so reordering them renumbers the types;
     * createItemViewHolder and getItemType stay in step because both use ordinal().
     */
    private enum ItemType {
        TYPE_FM, TYPE_VEDIO, TYPE_ARTICLE, MOOD
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Articles and audio share the same layout and holder; bindItemViewHolder tells them apart
        // again by topicType.
        if (viewType == ItemType.TYPE_ARTICLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_find_article, parent, false);
            return new ArticleViewHolder(view);
        }
        if (viewType == ItemType.TYPE_FM.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_find_article, parent, false);
            return new ArticleViewHolder(view);
        }
        if (viewType == ItemType.TYPE_VEDIO.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_vedio, parent, false);
            return new VideoViewHolder(view);
        }
        if (viewType == ItemType.MOOD.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_mood, parent, false);
            return new MoodViewHolder(view);
        }
        // Reached only for a viewType outside the four ordinals, which getItemType here never
        // returns; such rows get the article layout.
        return new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_article, parent, false));
    }

    @Override
    public int getItemType(int position) {
        TopicBean item = getItem(position);
        // topic type codes: "01" article, "03" audio, "08" video, anything else mood
        if ("01".equals(item.topicType)) {
            return ItemType.TYPE_ARTICLE.ordinal();
        }
        if ("03".equals(item.topicType)) {
            return ItemType.TYPE_FM.ordinal();
        }
        if ("08".equals(item.topicType)) {
            return ItemType.TYPE_VEDIO.ordinal();
        }
        // An item with a null topicType also lands here, because equals on a literal returns false
        // for null.
        return ItemType.MOOD.ordinal();
    }

    public void setMood(MoodMineInfo mood) {
        this.mood = mood;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopicBean item = getItem(position);
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            viewHolder.title.setText(item.titleMain);
            viewHolder.subtitle.setText(item.titleSub);
            // Appends an image-processing style query to the stored picture URL, asking for the
            // small thumbnail; video rows ask for the large one instead.
            viewHolder.picture.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
            // One holder type serves both articles and audio, so visibility is set in both
            // branches; a recycled holder would otherwise keep the play icon and mask of its
            // previous row. Only "01" hides them, so "03" audio rows show both.
            if ("01".equals(item.topicType)) {
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.pictureMask.setVisibility(View.GONE);
            } else {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                viewHolder.pictureMask.setVisibility(View.VISIBLE);
            }
            viewHolder.author.setText(item.author);
            viewHolder.time.setText(item.dtPublish);
            viewHolder.keywords.setText(item.keyWords);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the item by the bound position at tap time, unlike the video
                    // handler, which uses the item captured at bind. If the list has changed since
                    // binding, this reads whatever now sits at that position.
                    TopicBean bean = getItem(position);
                    // With a null topicType the tap opens nothing and records no event.
                    if (null != bean.topicType) {
                        if ("01".equals(bean.topicType)) {
                            Intent intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("topicId", bean.topicId);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, VoiceDetailActivity.class);
                            intent.putExtra("topicId", bean.topicId);
                            intent.putExtra("topicType", bean.topicType);
                            intent.putExtra("pictureUrl", bean.pictureUrl);
                            context.startActivity(intent);
                        }
                        // The event is recorded after startActivity. The video and mood handlers
                        // use the same keys, and the value entry carries the topic id.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("clk_name", "dynamic_clk_item");
                        map.put("page_name", "page_dynamic");
                        map.put("title_name", "动态");
                        map.put("eltext", "分类下的内容点击");
                        map.put("value", bean.topicId);
                        AnalyticsUtils.trackEvent(context, "dynamic_event", map);
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.title.setText(item.titleMain);
            viewHolder.subtitle.setText(item.titleSub);
            viewHolder.picture.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_large");
            viewHolder.author.setText(item.author);
            viewHolder.time.setText(item.dtPublish);
            viewHolder.keywords.setText(item.keyWords);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VedioDetailActivity.class);
                    // Uses the item captured at bind time, so the tap reports that item even if
                    // the list shifts before it happens.
                    intent.putExtra("topicId", item.topicId);
                    context.startActivity(intent);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("clk_name", "dynamic_clk_item");
                    map.put("page_name", "page_dynamic");
                    map.put("title_name", "动态");
                    map.put("eltext", "分类下的内容点击");
                    map.put("value", item.topicId);
                    AnalyticsUtils.trackEvent(context, "dynamic_event", map);
                }
            });
        } else if (holder instanceof MoodViewHolder) {
            MoodViewHolder viewHolder = (MoodViewHolder) holder;
            // Only a click handler is bound; nothing in the mood layout is filled from the item
            // here.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mood) {
                        Intent intent = new Intent(context, MoodDetailActivity.class);
                        // The detail screen receives the shared mood's fields rather than the
                        // row's TopicBean. relationTag is passed through AppUtils.nullToEmpty, and
                        // the other extras are passed as they are.
                        intent.putExtra("pictureUrl", mood.pictureUrl);
                        intent.putExtra("dtCreate", mood.dtCreate);
                        intent.putExtra("content", mood.content);
                        intent.putExtra("moodTag", AppUtils.nullToEmpty(mood.relationTag));
                        context.startActivity(intent);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("clk_name", "dynamic_clk_mood");
                        map.put("page_name", "page_dynamic");
                        map.put("title_name", "动态");
                        map.put("eltext", "点击官方心情");
                        // The event value still comes from the row's topic id, while the screen
                        // that opens shows the shared mood.
                        map.put("value", item.topicId);
                        AnalyticsUtils.trackEvent(context, "dynamic_event", map);
                    }
                }
            });
        }
    }

    /**
     * Used for both article and audio rows; pictureMask and playIcon are the views that
     * bindItemViewHolder toggles by topic type.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        SimpleDraweeView picture;
        SimpleDraweeView pictureMask;
        ImageView playIcon;
        TextView author;
        TextView time;
        TextView keywords;
        LinearLayout layout;

        public ArticleViewHolder(View view) {
            super(view);
            // Several ids come from another package's R class rather than this app's; findViewById
            // returns null for any id the inflated layout does not carry.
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

    /**
     * Like ArticleViewHolder but without the mask and play icon, since video rows never toggle
     * them.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        SimpleDraweeView picture;
        TextView author;
        TextView time;
        TextView keywords;
        LinearLayout layout;

        public VideoViewHolder(View view) {
            super(view);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            subtitle = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            picture = view.findViewById(R.id.iv_pic);
            author = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            time = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            keywords = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            layout = view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Holds only the tappable image; no other view of the mood layout is looked up.
     */
    private static class MoodViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MoodViewHolder(View view) {
            super(view);
            image = view.findViewById(com.liuxia8.xinlicourse.R.id.iv_picture);
        }
    }
}
