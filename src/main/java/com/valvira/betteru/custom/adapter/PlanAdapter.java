/*
 * Lists PlanInfo items on top of BaseListAdapter, which supplies getItem and the
 * createItemViewHolder and bindItemViewHolder hooks. Each row shows a picture, a type label chosen
 * by itemType, the main and sub titles, and a mask with a completion icon when status is "1". A
 * tap routes by the same itemType codes: "01" opens ArticleDetailActivity, "05" opens the course
 * page through VoiceDetailActivity, and "10" goes through LoginGate.openCourseDetail. After the
 * routing step, each tap records a plan_event analytics event.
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
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.PlanInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class PlanAdapter extends BaseListAdapter<PlanInfo> {
    /**
     * Used to inflate rows and to start screens; the "05" and "10" branches cast it to
     * BaseActivity, so it must be one for those taps.
     */
    private Context context;
    private OnItemClickListener listener;

    public PlanAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_plan,
                parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PlanInfo plan = getItem(position);
        PlanViewHolder viewHolder = (PlanViewHolder) holder;
        viewHolder.image.setImageURI(plan.pictureUrl);

        // The itemType codes map to labels: "01" shows 文章 with the article background, while "05"
        // and "10" both show 课程 with the course background.
        if ("01".equals(plan.itemType)) {
            viewHolder.className.setText("文章");
            viewHolder.className.setBackgroundResource(R.drawable.bg_plan_type_article);
        } else if ("05".equals(plan.itemType)) {
            viewHolder.className.setText("课程");
            viewHolder.className.setBackgroundResource(R.drawable.bg_plan_type_course);
        } else if ("10".equals(plan.itemType)) {
            viewHolder.className.setText("课程");
            viewHolder.className.setBackgroundResource(R.drawable.bg_plan_type_course);
        }

        viewHolder.title.setText(plan.titleMain);
        viewHolder.description.setText(plan.titleSub);
        // A status of "1" marks a finished item and shows both the mask and the complete icon. Any
        // other value, null included, hides both, so a recycled row does not keep them.
        if ("1".equals(plan.status)) {
            viewHolder.imageMask.setVisibility(View.VISIBLE);
            viewHolder.completeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageMask.setVisibility(View.GONE);
            viewHolder.completeIcon.setVisibility(View.GONE);
        }
        // The click handler reads the item again through getItem at the position captured when the
        // row was bound.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                PlanInfo plan = getItem(position);
                // Navigation uses the same itemType codes as the label; an unmatched code starts
                // no screen but still sends the analytics event.
                if ("01".equals(plan.itemType)) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    // The article screen receives itemId under the extra key topicId.
                    intent.putExtra("topicId", plan.itemId);
                    context.startActivity(intent);
                } else if ("05".equals(plan.itemType)) {
                    // Course items pass itemId, the type code "05" and subId to the course page.
                    VoiceDetailActivity.Companion.startCoursePage((BaseActivity) context, plan.itemId, "05", plan.subId);
                } else if ("10".equals(plan.itemType)) {
                    LoginGate.openCourseDetail((BaseActivity) context, plan.itemId);
                }
                // The event value is the item id, and the event is sent after whichever navigation
                // branch ran.
                HashMap<String, Object> params = new HashMap<>();
                params.put("clk_name", "plan_clk_item");
                params.put("page_name", "page_plan_detail");
                params.put("title_name", "健心计划详情页");
                params.put("eltext", "健心计划点击");
                params.put("value", plan.itemId);
                AnalyticsUtils.trackEvent(context, "plan_event", params);
            }
        });
    }

    /**
     * Overrides the base setter and keeps the listener in this class's own field.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the seven child views once per holder; imageMask and completeIcon are shown and
     * hidden together according to status.
     */
    private static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView className;
        TextView title;
        TextView description;
        SimpleDraweeView image;
        ImageView completeIcon;
        SimpleDraweeView imageMask;
        LinearLayout itemLayout;

        public PlanViewHolder(View view) {
            super(view);
            className = view.findViewById(R.id.tv_class_name);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            description = view.findViewById(R.id.tv_desc);
            image = view.findViewById(R.id.iv_img);
            imageMask = view.findViewById(R.id.iv_img_mask);
            completeIcon = view.findViewById(R.id.iv_complete);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }

}
