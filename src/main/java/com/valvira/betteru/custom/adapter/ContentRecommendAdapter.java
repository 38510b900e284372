/*
 * Shows recommended topics in the item_content_insert layout, with a grey background, a fixed 150
 * by 90 dp cover and a 14 sp title. The price view is reused as a badge that shows a usage count
 * for test and course topics and is hidden for all other types. A row tap only forwards the holder
 * to the OnItemClickListener, so whoever sets it decides what happens next.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ContentRecommendAdapter extends BaseListAdapter<TopicBean> {

    private Context context;

    private OnItemClickListener listener;

    public ContentRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicInsertViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_content_insert, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopicInsertViewHolder viewHolder = (TopicInsertViewHolder) holder;
        TopicBean bean = getItem(position);

        // The background, cover size and title size are applied on every bind, so each row looks
        // the same whichever view holder it reuses.
        viewHolder.itemLayout.setBackgroundResource(R.drawable.btn_common_grey);

        // The cover's size is given in dp and converted to pixels with AppUtils.dp2px before being
        // written back into its layout params.
        ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
        params.width = AppUtils.dp2px(context, 150.0F);
        params.height = AppUtils.dp2px(context, 90.0F);
        viewHolder.cover.setLayoutParams(params);
        viewHolder.cover.setImageURI(bean.pictureUrl + "?x-oss-process=style/content_thumbnail_small");
        // setTextSize with a single float argument uses sp units.
        viewHolder.title.setTextSize(14.0F);
        viewHolder.title.setText(bean.titleMain);
        viewHolder.author.setText(bean.titleSub);
        // Test topics show the count followed by "人测过", so useAmount 120 reads "120人测过"; course
        // topics append "人正在学习" instead.
        if ("04".equals(bean.topicType)) {    // 测评
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.price.setBackgroundResource(R.drawable.bg_test_right_radis);
            viewHolder.price.setText(bean.useAmount+"人测过");
        } else if ("05".equals(bean.topicType)) {   // 课程
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.price.setBackgroundResource(R.drawable.bg_test_right_radis);
            viewHolder.price.setText(bean.useAmount+"人正在学习");
        }else {
            // Hidden for other types so a recycled row does not keep a badge.
            viewHolder.price.setVisibility(View.GONE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // With no listener set, a tap only records the analytics click.
                if (listener != null) {
                    listener.onItemClick(viewHolder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class TopicInsertViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView keywords;
        TextView price;
        LinearLayout itemLayout;

        public TopicInsertViewHolder(View view) {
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
