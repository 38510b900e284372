/*
 * Lists a course's chapter groups, each with its title and the number of chapters it holds, and
 * passes row taps to the OnItemClickListener with the tapped holder.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.CourseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourseChooseAdapter extends BaseListAdapter<CourseInfo> {

    private Context context;

    private OnItemClickListener listener;

    public CourseChooseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CourseChooseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_course_choose, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CourseChooseViewHolder viewHolder = (CourseChooseViewHolder) holder;
        CourseInfo course = getItem(position);
        viewHolder.title.setText(course.chapterTitle);
        // The count comes from chapterList.size(), so chapterList must be non-null; a group with 3
        // entries shows "共有3节".
        viewHolder.countText.setText("共有" + course.chapterList.size() + "节");
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Taps are ignored until a listener is set; the listener receives the holder, from
                // which the tapped position can be read.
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


    /**
     * Holds the title, count and clickable container views, found once per inflated row.
     */
    private static class CourseChooseViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView countText;
        LinearLayout itemLayout;

        public CourseChooseViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_chapter_title);
            countText = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_chapter_count);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }
}
