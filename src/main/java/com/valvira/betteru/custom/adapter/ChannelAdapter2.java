/*
 * Shows a list of ClassifyInfo channels as name labels, each with a delete icon. Each bind sets
 * the label colour and the icon's visibility from the channel name and the selectable flag. It
 * then attaches listeners that pass name taps, delete taps and long presses to the two registered
 * listener objects, handing over the row's view holder. Three channel names are fixed: they are
 * drawn grey and never show the delete icon, whatever selectable is.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.ClassifyInfo;

public class ChannelAdapter2 extends BaseListAdapter<ClassifyInfo> {
    private Context context;
    private ChannelLongClickListener longClickListener;
    private ChannelClickListener clickListener;
    /**
     * Edit-mode flag, false at the start. When true, rows for non-fixed channels show the delete
     * icon and long presses are passed on.
     */
    private boolean selectable = false;

    public ChannelAdapter2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Visibility is set only in bindItemViewHolder, so rows change only after they are bound again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_channel_mine, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        ClassifyInfo clfinfo = getItem(position);
        viewHolder.name.setText(clfinfo.classifyName);
        // fixed channels are shown grey and never offer the delete icon
        if ("推荐".equals(clfinfo.classifyName)) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else if ("视频".equals(clfinfo.classifyName)) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else if ("FM".equals(clfinfo.classifyName)) {
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            // The colour is set in every branch because holders are recycled; a holder last bound
            // to a fixed channel would otherwise keep its grey text.
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.black));
            if (selectable) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind and capture the holder rather than the position, so
        // the receiver can read the holder's current position when the tap happens.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(viewHolder);
                }
            }
        });
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemDelete(viewHolder);
                }
            }
        });
        viewHolder.name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are passed on only in edit mode; when selectable is false they do
                // nothing here.
                if (selectable) {
                    longClickListener.onItemLongClick(viewHolder);
                }
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // ordinary click on release and onItemClick runs as well.
                return false;
            }
        });
    }

    public void setClickListener(ChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ChannelLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Both callbacks receive the tapped row's holder rather than its item: onItemClick comes from
     * the name label and onItemDelete from the delete icon.
     */
    public interface ChannelClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);

        void onItemDelete(RecyclerView.ViewHolder viewHolder);
    }

    public interface ChannelLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }

    private static class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView deleteIcon;

        public ChannelViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_content_class);
            deleteIcon = view.findViewById(R.id.iv_delete);
        }
    }
}
