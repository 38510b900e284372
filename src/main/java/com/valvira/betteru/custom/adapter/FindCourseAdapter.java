/*
 * Shows TopicBean courses as fixed-width grid cells with a picture, titles, a learner count and a
 * price, and reports taps on a cell to the listener registered through setOnItemClickListener.
 * Each bind resizes the cell to half the usable screen width before filling it, so the width
 * follows the current screen.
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
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.model.domain.TopicBean;

public class FindCourseAdapter extends BaseListAdapter<TopicBean> {
    private OnItemClickListener listener;
    private Context context;

    public FindCourseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_course, parent, false);
        CourseViewHolder viewHolder = new CourseViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopicBean item = getItem(position);
        final CourseViewHolder viewHolder = (CourseViewHolder) holder;
        ViewGroup.LayoutParams params = viewHolder.layout.getLayoutParams();
        // two columns across the screen width minus the margins
        params.width = (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 52)) / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.layout.setLayoutParams(params);
        // Appends the same small-thumbnail style query that the feed adapter uses to the picture
        // URL.
        viewHolder.picture.setImageURI(item.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        viewHolder.title.setText(item.titleMain);
        viewHolder.titleDesc.setText(item.titleSub);
        viewHolder.learnCount.setText(item.useAmount + "人 正在学习");
        // Only a payFlag of "1" shows the price; any other value, null included, shows the free
        // label.
        if ("1".equals(item.payFlag)) {
            viewHolder.price.setText(item.price + "元");
        } else {
            viewHolder.price.setText("免费");
        }
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is passed rather than the position, so the listener can read its
                // current position at tap time; with no listener set, taps do nothing.
                if (null != listener) {
                    listener.onItemClick(viewHolder);
                }
            }
        });
    }

    /**
     * Overrides the base adapter's setter and keeps the listener in this class, where
     * bindItemViewHolder reads it.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView titleDesc;
        TextView learnCount;
        LinearLayout layout;
        SimpleDraweeView picture;
        TextView price;

        public CourseViewHolder(View view) {
            super(view);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            learnCount = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_learn_count);
            layout = view.findViewById(R.id.layout_item);
            picture = view.findViewById(com.liuxia8.xinlicourse.R.id.iv_course_img);
            price = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_price);
            titleDesc = view.findViewById(R.id.tv_title_desc);
        }
    }
}
