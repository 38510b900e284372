/*
 * Binds a RecyclerView list of PlanInfo entries into cards and routes taps on them to other
 * screens. bindItemViewHolder fills each card according to the entry's itemType string. The final
 * adapter position is always drawn as a blank "more" card instead of content. On a tap, the same
 * itemType codes choose which screen opens and what extras it receives, and one analytics event is
 * sent afterwards. PlanViewHolder looks up the card's views once per inflated layout, so binding
 * only sets values.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.valvira.betteru.aoperation.content.course.CourseMainActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.PlanInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 健心计划
 */
public class FindPlanAdapter extends BaseListAdapter<PlanInfo> {
    /**
     * Used to inflate layouts, start activities and send analytics. For itemType "05" and "10"
     * taps it is cast to BaseActivity, so it must be one for those clicks to work.
     */
    private Context context;

    private OnItemClickListener listener;

    public FindPlanAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView itself
        // attaches the view.
        return new PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_plan, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanInfo info = getItem(position);
        PlanViewHolder viewHolder = (PlanViewHolder) holder;
        // The last position is reserved for the "more" card; the entry there is still fetched but
        // none of its fields are shown. Every content view is cleared or hidden because holders
        // are recycled and may still carry a previous card's image, text or tag background.
        if (position == getItemCount() - 1) {
            viewHolder.moreIcon.setVisibility(View.VISIBLE);
            viewHolder.image.setImageURI((String) null);
            viewHolder.title.setText("");
            viewHolder.tagName.setText("");
            viewHolder.tagName.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.learnCount.setText("");
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.recommendIcon.setVisibility(View.GONE);
        } else {
            // Each content branch below sets progress and recommendIcon visibility explicitly for
            // the same recycling reason as the "more" card.
            viewHolder.moreIcon.setVisibility(View.GONE);
            viewHolder.image.setImageURI(info.pictureUrl);
            // 设置标签
            if ("01".equals(info.itemType)) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.tagName.setText("文章");
                viewHolder.tagName.setBackgroundResource(R.drawable.bg_plan_tag_article);
            } else if ("08".equals(info.itemType)) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.tagName.setText("视频");
                viewHolder.tagName.setBackgroundColor(Color.TRANSPARENT);
            } else if ("03".equals(info.itemType)) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.tagName.setText("FM");
                viewHolder.tagName.setBackgroundColor(Color.TRANSPARENT);
            } else if ("04".equals(info.itemType)) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.tagName.setText("测试");
                viewHolder.tagName.setBackgroundColor(Color.TRANSPARENT);
            } else if ("05".equals(info.itemType)) {
                // Progress for "05" shows only when both counts are non-empty after nullToEmpty;
                // e.g. currentCount "3" and maxCount "10" display "3/10", while an empty maxCount
                // hides the view.
                if (!"".equals(AppUtils.nullToEmpty(info.currentCount))
                        && !"".equals(AppUtils.nullToEmpty(info.maxCount))) {
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.progress.setText(info.currentCount + "/" + info.maxCount);
                } else {
                    viewHolder.progress.setVisibility(View.GONE);
                }
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.tagName.setText("课程");
                viewHolder.tagName.setBackgroundResource(R.drawable.bg_plan_tag_course);
            } else if ("10".equals(info.itemType)) {
                viewHolder.progress.setVisibility(View.GONE);
                // "10" uses the same course tag as "05" but shows recommendIcon instead of a
                // progress count.
                viewHolder.recommendIcon.setVisibility(View.VISIBLE);
                viewHolder.tagName.setText("课程");
                viewHolder.tagName.setBackgroundResource(R.drawable.bg_plan_tag_course);
            }
            viewHolder.title.setText(info.titleMain);
            viewHolder.learnCount.setText(info.studyCount + "人正在学习");
        }
        // A fresh listener is set on every bind, replacing the one left from the holder's previous
        // entry; it uses the position passed to this bind.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The entry is fetched again at tap time from the position captured when the card
                // was bound.
                PlanInfo info = getItem(position);
                // 最后一项打开课程主页
                if (position == getItemCount() - 1) {
                    context.startActivity(new Intent(context, CourseMainActivity.class));
                } else {
                    if ("01".equals(info.itemType)) {
                        Intent intent = new Intent(context, ArticleDetailActivity.class);
                        // Detail screens receive the entry's itemId under "topicId"; the "03"
                        // branch also passes its type as "topicType".
                        intent.putExtra("topicId", info.itemId);
                        context.startActivity(intent);
                    } else if ("08".equals(info.itemType)) {
                        Intent intent = new Intent(context, VedioDetailActivity.class);
                        intent.putExtra("topicId", info.itemId);
                        context.startActivity(intent);
                    } else if ("03".equals(info.itemType)) {
                        Intent intent = new Intent(context, VoiceDetailActivity.class);
                        intent.putExtra("topicId", info.itemId);
                        intent.putExtra("topicType", info.itemType);
                        context.startActivity(intent);
                    } else if ("04".equals(info.itemType)) {
                        Intent intent = new Intent(context, TestDetailActivity.class);
                        intent.putExtra("topicId", info.itemId);
                        context.startActivity(intent);
                    } else if ("05".equals(info.itemType)) {
                        // "05" and "10" go through static helpers that take a BaseActivity; "05"
                        // also forwards subId.
                        VoiceDetailActivity.Companion.startCoursePage((BaseActivity) context, info.itemId, "05", info.subId);
                    } else if ("10".equals(info.itemType)) {
                        LoginGate.openCourseDetail((BaseActivity) context, info.itemId);
                    }
                }

                // The event is sent after navigation on every tap, including the "more" card, with
                // the tapped entry's itemId as its value.
                HashMap<String, Object> map = new HashMap<>();
                map.put("clk_name", "discover_clk_plan");
                map.put("page_name", "page_discover");
                map.put("title_name", "发现");
                map.put("eltext", "健心计划点击");
                map.put("value", info.itemId);
                AnalyticsUtils.trackEvent(context, "discover_event", map);
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        TextView title;
        TextView learnCount;
        LinearLayout itemLayout;
        SimpleDraweeView image;
        TextView progress;
        ImageView recommendIcon;
        ImageView moreIcon;

        /**
         * Views are looked up once per inflated card; the title, learn count and image ids come
         * from com.liuxia8.xinlicourse.R, and the rest come from the app's own R.
         */
        public PlanViewHolder(View view) {
            super(view);
            tagName = view.findViewById(R.id.tv_class_name);
            title = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            learnCount = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_learn_count);
            itemLayout = view.findViewById(R.id.layout_item);
            image = view.findViewById(com.liuxia8.xinlicourse.R.id.iv_course_img);
            progress = view.findViewById(R.id.tv_progress);
            recommendIcon = view.findViewById(R.id.iv_recommend);
            moreIcon = view.findViewById(R.id.iv_plan_more);
        }
    }
}
