/*
 * Shows time slots, one SubscribeTime.Times per row, styled by status. Status "0" shows the time
 * in blue on the unselected background. Any other status shows grey text on a different background
 * with a second line appended. Clicks reach the listener only when the status is "1".
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.SubscribeTime;

public class ServiceTimeAdapter extends BaseListAdapter<SubscribeTime.Times> {
    private Context context;
    private OnItemClickListener listener;

    public ServiceTimeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_time,parent,false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TimeViewHolder mHolder = (TimeViewHolder) holder;
        SubscribeTime.Times item = getItem(position);
        // Color, background and text are set in both branches, so a recycled view never keeps
        // another slot's styling.
        if("0".equals(item.status)){
            mHolder.duration.setTextColor(Color.parseColor("#3B7DE8"));
            mHolder.duration.setBackgroundResource(R.drawable.bg_service_time_unselect);
            mHolder.duration.setText(item.time);
        }else {
            mHolder.duration.setTextColor(context.getResources().getColor(R.color.text_grey));
            mHolder.duration.setBackgroundResource(R.drawable.bg_service_time_yue);
            // For example, time "10:00" with status "1" renders as "10:00", then a newline, then
            // 已被预约.
            mHolder.duration.setText(item.time + "\n" + "已被预约");
        }
        mHolder.duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item now at this position is looked up when the tap happens and its status
                // is read then. Statuses other than "0" and "1" are styled like "1" but never
                // notify the listener.
                SubscribeTime.Times item = getItem(position);
                if("1".equals(item.status)&&listener!=null){
                    listener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView duration;
        public TimeViewHolder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_duration);
        }
    }
}
