/*
 * Shows up to eight category entries from a list of ClassifyInfo in a grid-style list, loading
 * each icon with Glide. Once there are at least four categories, the last visible cell becomes a
 * fixed "more" entry. getItemCount and bindItemViewHolder therefore both use the same size
 * thresholds. A tap opens ContentFilterActivity with the adapter's topicType; a real category also
 * passes its classifyId. Each tap then sends an analytics event through trackClick, whose page and
 * event names depend on whether topicType is "04".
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

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.content.ContentFilterActivity;
import com.valvira.betteru.custom.util.AnalyticsUtils;
import com.valvira.betteru.model.domain.ClassifyInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class ChannelFloorAdapter extends BaseListAdapter<ClassifyInfo> {

    private Context context;
    private OnItemClickListener listener;
    private String topicType = "";

    public ChannelFloorAdapter(Context context, String topicType) {
        super(context);
        this.context = context;
        this.topicType = topicType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel_floor, parent, false);
        viewHolder = new FloorViewHolder(view);
        return viewHolder;
    }

    // Shows 4 or 8 entries once there are enough; the last one then becomes the "more" entry
    @Override
    public int getItemCount() {
        // Worked counts: 3 categories give 3 cells, 5 give 4 cells (positions 0 to 2 are real, 3
        // is "more", so categories 4 and 5 are not shown), 9 give 8 cells.
        if (getDataSize() < 4) {
            return getDataSize();
        } else {
            if (getDataSize() < 8) {
                return 4;
            }
            return 8;
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final FloorViewHolder floorHolder = (FloorViewHolder) holder;
        // The item is fetched even for the "more" cell, where it is not used. Position is always
        // below getDataSize, so the lookup stays in range.
        final ClassifyInfo classifyInfo = getItem(position);
        // Must match the thresholds in getItemCount: below four categories no cell is replaced, so
        // every cell shows its own category.
        if (getDataSize() >= 4) {
            // getItemCount() - 1 is position 3 or 7, so the "more" cell always replaces the
            // category that would sit there.
            if (position == getItemCount() - 1) {
                floorHolder.iconView.setImageResource(R.drawable.ic_channel_floor_more);
                floorHolder.nameView.setText("更多");
            } else {

                Glide.with(context).load(classifyInfo.classifyIcon).into(floorHolder.iconView);
                floorHolder.nameView.setText(classifyInfo.classifyName);
            }
        } else {
            Glide.with(context).load(classifyInfo.classifyIcon).into(floorHolder.iconView);
            floorHolder.nameView.setText(classifyInfo.classifyName);
        }


        floorHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The item is looked up again when the tap happens, using the position captured at
                // bind time. The intent then reflects the list contents at that moment.
                ClassifyInfo classifyInfo = getItem(position);
                if (getDataSize() >= 4) {
                    // The "more" cell sends no classifyId, so the filter screen receives only the
                    // topic type, and analytics records the literal "more" as the value.
                    if (position == getItemCount() - 1) {
                        Intent intent = new Intent(context, ContentFilterActivity.class);
                        intent.putExtra("topicType", topicType);
                        context.startActivity(intent);

                        trackClick(topicType, "more");
                    } else {
                        Intent intent = new Intent(context, ContentFilterActivity.class);
                        intent.putExtra("topicType", topicType);
                        intent.putExtra("classifyId", classifyInfo.classifyId);
                        context.startActivity(intent);

                        trackClick(topicType, classifyInfo.classifyId);
                    }
                } else {
                    Intent intent = new Intent(context, ContentFilterActivity.class);
                    intent.putExtra("topicType", topicType);
                    intent.putExtra("classifyId", classifyInfo.classifyId);
                    context.startActivity(intent);

                    trackClick(topicType, classifyInfo.classifyId);
                }
            }
        });
    }

    /**
     * Sends one analytics event per tap. A type of exactly "04" selects the test-home names; any
     * other value, including null or empty, falls through to the course-home names. The value is
     * the classifyId or "more".
     */
    private void trackClick(String type, String value) {

        if ("04".equals(type)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("clk_name", "test_home_clk_floor");
            params.put("page_name", "page_test_home");
            params.put("title_name", "测试主页");
            params.put("eltext", "测试类目点击");
            params.put("value", value);
            AnalyticsUtils.trackEvent(context, "test_home_event", params);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("clk_name", "course_home_clk_floor");
            params.put("page_name", "page_course_home");
            params.put("title_name", "课程主页");
            params.put("eltext", "课程类目点击");
            params.put("value", value);
            AnalyticsUtils.trackEvent(context, "course_home_event", params);
        }

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the icon, name and clickable container once per inflated row, so binding a recycled
     * row does not search the view tree again.
     */
    private static class FloorViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout itemLayout;

        public FloorViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_product);
            nameView = (TextView) view.findViewById(R.id.tv_content_class);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_pro);
        }
    }
}
