/*
 * Lists article topics in a RecyclerView through BaseListAdapter. It inflates one row layout per
 * holder and fills it with thumbnail, titles, author, publish time and keywords. Each bind also
 * forces the picture box to 140 by 84 dp and the title to 14 sp, overriding the shared layout's
 * sizes for this list. A tap is routed through LoginGate.requireLogin with the hosting Activity.
 * The LoginAction passed there starts ArticleDetailActivity with the topicId and records a
 * "discover_event".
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
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.TopicBean;

import java.util.HashMap;

/**
 * Shows article topics; a tap opens the article only after the login check.
 */
public class FindArticleAdapter extends BaseListAdapter<TopicBean> {
    private OnItemClickListener listener;
    /**
     * Used to inflate rows, convert dp sizes, start the detail screen and track events, and cast
     * to Activity for the login check.
     */
    private Context context;

    public FindArticleAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_article, parent, false);
        return new DiscoverViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder only ever builds DiscoverViewHolder.
        DiscoverViewHolder viewHolder = (DiscoverViewHolder) holder;
        final TopicBean item = getItem(position);
        // The picture is resized on every bind to 140 by 84 dp, a 5:3 box, regardless of the size
        // set in the layout.
        ViewGroup.LayoutParams params = viewHolder.picture.getLayoutParams();
        params.width = AppUtils.dp2px(context, 140);
        params.height = AppUtils.dp2px(context, 84);
        // Setting the params back is what makes the view request a new layout with the changed
        // size; editing the fields alone would not.
        viewHolder.picture.setLayoutParams(params);
        // Only the displayed image gets the thumbnail style; the detail screen is opened by
        // topicId alone.
        viewHolder.picture.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        // The one-argument setTextSize takes scaled pixels, so this is 14 sp.
        viewHolder.title.setTextSize(14);
        // Text values are shown as stored, and a null field leaves its TextView empty.
        viewHolder.title.setText(item.titleMain);
        viewHolder.subtitle.setText(item.titleSub);
        viewHolder.author.setText(item.author);
        viewHolder.time.setText(item.dtPublish);
        viewHolder.keywords.setText(item.keyWords);
        // Each bind replaces the row's listener, so a recycled row acts on its current item.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The context given to the constructor must be an Activity, or this cast throws on
                // the first tap.
                LoginGate.requireLogin((Activity) context, new LoginAction() {
                    @Override
                    public void perform() {
                        // Runs only once login succeeds, and uses the item captured at bind
                        // time.
                        TopicBean bean = item;
                        // The intent carries only topicId, with no title or picture.
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        intent.putExtra("topicId", bean.topicId);
                        context.startActivity(intent);
                        // Tracking sits inside the action, so a tap that does not get past the
                        // login check records no event.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("clk_name", "discover_clk_article");
                        map.put("page_name", "page_discover");
                        map.put("title_name", "发现");
                        map.put("eltext", "热门文章点击");
                        map.put("value", bean.topicId);
                        // Events are grouped under "discover_event" for page_discover, separate
                        // from the dynamic lists' "dynamic_event"; value carries the topicId.
                        AnalyticsUtils.trackEvent(context, "discover_event", map);
                    }
                });
            }
        });
    }

    /**
     * Overrides the base class setter and only stores the listener in the field.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the audio holders it has no mask or play icon, so those keep whatever visibility the
     * layout gives them.
     */
    private static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;
        TextView title;
        TextView subtitle;
        TextView author;
        TextView time;
        TextView keywords;
        LinearLayout layout;

        /**
         * IDs come from two generated resource classes, and each must exist in item_find_article
         * or its field stays null.
         */
        public DiscoverViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_pic);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            subtitle = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title_des);
            author = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_author);
            time = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            keywords = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            layout = view.findViewById(R.id.layout_item);
        }
    }
}
