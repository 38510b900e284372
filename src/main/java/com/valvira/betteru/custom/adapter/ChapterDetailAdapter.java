/*
 * Shows ChapterInfo items as plain chapter rows: the short topic title, a hidden try icon and a
 * fixed dot status icon. No read, playback or handout state is read, so rows differ only by title.
 * A tap anywhere on the row layout is tracked and then handed with its holder to the single
 * OnItemClickListener. CourseShowAdapter uses that holder to map the tap back to a chapter's
 * courseId.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.ChapterInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterDetailAdapter extends BaseListAdapter<ChapterInfo> {

    /**
     * Read at tap time, so it may be set before or after binding. When it is null, taps are only
     * tracked.
     */
    private OnItemClickListener clickListener;
    private Context context;

    public ChapterDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ChapterDetailViewHolder holder = new ChapterDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_detail_chapter, parent, false));
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ChapterDetailViewHolder holder = (ChapterDetailViewHolder) viewHolder;
        ChapterInfo chapter = getItem(position);
        holder.title.setText(chapter.topicShort);

        // Both icons are set the same way on every bind, so every row shows the dot and no try
        // icon, whatever row the holder showed before.
        holder.tryIcon.setVisibility(View.GONE);
        holder.statusIcon.setImageResource(R.drawable.ic_course_status_dot);

        //点击事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tracking happens before the listener check, so taps are recorded even with no
                // listener.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null) {
                    // The holder, not the final position, is handed over, so the receiver resolves
                    // the row's current position itself.
                    clickListener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        // Replaces any earlier listener; passing null stops forwarding but not tracking.
        this.clickListener = clickListener;
    }

    private static class ChapterDetailViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView tryIcon;
        ImageView statusIcon;
        LinearLayout layout;

        public ChapterDetailViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_title);
            tryIcon = (ImageView) itemView.findViewById(R.id.iv_try);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

}
