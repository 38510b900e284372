/*
 * Binds TopicBean items into course cards for a RecyclerView through BaseListAdapter.
 * createItemViewHolder inflates the card layout and caches its child views in a holder, and
 * bindItemViewHolder fills them from getItem(position). On each bind it also attaches a click
 * handler that reads the clickListener field when tapped. So setOnItemClickListener may be called
 * before or after rows are shown, and cards already on screen pick up the new listener.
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
import com.valvira.betteru.model.domain.TopicBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Cards for other courses: cover, main and sub titles, learner count and price; taps reach the
 * listener as the holder.
 */
public class CourseMoreAdapter extends BaseListAdapter<TopicBean> {

    /**
     * Read at tap time, not bind time, so replacing it later also changes what already-visible
     * cards report to.
     */
    private OnItemClickListener clickListener;

    /**
     * Kept for inflating rows; the same context is also passed to the base class.
     */
    private Context context;

    public CourseMoreAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the card itself, while
        // the parent still supplies the layout params.
        MoreCourseViewHolder holder = new MoreCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_more, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MoreCourseViewHolder holder = (MoreCourseViewHolder) viewHolder;
        // The position is the one RecyclerView passes for this bind, resolved against the base
        // class list.
        TopicBean item = getItem(position);

        // The thumbnail style is appended after "?", which assumes pictureUrl carries no query
        // string of its own.
        holder.cover.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        holder.title.setText(item.titleMain);
        holder.keywords.setText(item.titleSub);
        //学习人数
        holder.learnCount.setText(item.useAmount + "人 正在学习");
        //1付费，否则免费
        if ("1".equals(item.payFlag)) {
            // The price field is concatenated unchanged, so a price of 29.9 shows as "¥ 29.9".
            holder.price.setText("¥ " + item.price);
        } else {
            holder.price.setText("免费");
        }

        //点击事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            // A fresh listener is installed on every bind, replacing the one left from this
            // holder's previous item.
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tracking runs before the listener, which may be null.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null) {
                    // The receiver gets the holder, not the item, and has to work out which row
                    // was tapped from it.
                    clickListener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the card's child views once per inflated layout, so binding does not search the
     * view tree again.
     */
    private static class MoreCourseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView keywords;
        TextView learnCount;
        TextView price;
        LinearLayout layout;

        /**
         * IDs come from two generated resource classes, and each must exist in item_course_more or
         * the field stays null and binding fails on it.
         */
        public MoreCourseViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            title = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            keywords = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_keywords);
            learnCount = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_learn_count);
            price = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

}
