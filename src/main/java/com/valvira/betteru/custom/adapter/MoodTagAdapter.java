/*
 * Shows a list of mood tags, one row per MoodTag, displaying its tagName. Tapping the tag text
 * passes that row's holder to the listener set through setOnItemClickListener, and does nothing
 * when no listener is set. The row layout also has a description view, which binding leaves as
 * inflated.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.MoodTag;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MoodTagAdapter extends BaseListAdapter<MoodTag> {

    private OnItemClickListener itemClickListener;

    private Context context;

    public MoodTagAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MoodTagViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mood_tag, parent, false)
        );
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Each bind sets a new click listener that captures this holder. The listener is therefore
        // handed the holder, not the bound position, and the null check runs at click time, so a
        // listener set after binding still receives taps.
        final MoodTagViewHolder holder = (MoodTagViewHolder) viewHolder;
        MoodTag item = getItem(position);
        holder.tagText.setText(item.tagName);
        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (itemClickListener != null) itemClickListener.onItemClick(holder);
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // The listener is stored in this class's own field, which is the one bindItemViewHolder reads.
        itemClickListener = l;
    }

    /**
     * Looks up the tag and description views once per holder, so binding only sets text and the
     * listener.
     */
    private static class MoodTagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;
        public TextView descText;

        public MoodTagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_tag);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}
