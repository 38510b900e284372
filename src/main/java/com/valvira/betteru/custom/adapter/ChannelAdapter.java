/*
 * Shows a list of ClassifyInfo channels as RecyclerView rows, each a single label with the channel
 * name prefixed by "+". The label is tinted grey or black depending on the name. BaseListAdapter
 * holds the items and supplies getItem, while this class inflates item_dynamic_channel rows, fills
 * the label and passes label taps to the one registered OnItemClickListener along with the tapped
 * holder.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.ClassifyInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChannelAdapter extends BaseListAdapter<ClassifyInfo> {

    /**
     * One listener slot, replaced by each setOnItemClickListener call and read only when a tap
     * happens, so a listener set after rows are bound still receives taps.
     */
    private OnItemClickListener clickListener;
    private Context context;

    public ChannelAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets layout params from parent.
        ChannelViewHolder holder = new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_channel, parent, false));

        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;

        ClassifyInfo item = getItem(position);
        // For example, a classifyName of "FM" is shown as "+FM".
        holder.label.setText("+" + item.classifyName);

        //推荐/视频/FM显示灰色文字
        holder.label.setBackgroundResource(R.drawable.shape_line_grey);
        // The three names are matched exactly with equals, so a different case or extra spaces
        // fall through to black. Every branch sets a colour because a recycled holder would
        // otherwise keep the previous row's colour.
        if ("推荐".equals(item.classifyName)) {
            holder.label.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else if ("视频".equals(item.classifyName)) {
            holder.label.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else if ("FM".equals(item.classifyName)) {
            holder.label.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
        }

        //点击事件
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The tap is reported to the analytics helper first, and this happens even when no
                // listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null) {
                    // The holder is passed rather than the bound position so the receiver can read
                    // its current adapter position, which stays correct after the list shifts.
                    clickListener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_content_class);
        }
    }

}
