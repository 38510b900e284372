/*
 * Shows one day's time slots as chips in which status "0" marks an available slot. Available slots
 * are drawn with the normal background and pass taps to the listener; every other status is drawn
 * grey with the 不可约 background and ignores taps. The adapter keeps no selection state of its own,
 * so the listener decides what a tap does.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TimeSlotAdapter extends BaseListAdapter<SubscribeTime.Times> {
    private Context context;
    private OnItemClickListener listener;

    public TimeSlotAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TimeSlotViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_time, parent,  false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TimeSlotViewHolder timeSlotViewHolder = (TimeSlotViewHolder)holder;
        final SubscribeTime.Times temp = getItem(position);

        // Only "0" counts as available; any other value, null included, gets the unavailable look.
        if ("0".equals(temp.status)) {
            //未选择
            timeSlotViewHolder.durationView.setTextColor(Color.parseColor("#3B7DE8"));
            timeSlotViewHolder.durationView.setBackgroundResource(R.drawable.bg_service_time_unselect);
        } else {
            //不可约
            timeSlotViewHolder.durationView.setTextColor(context.getResources().getColor(R.color.text_grey));
            timeSlotViewHolder.durationView.setBackgroundResource(R.drawable.bg_service_time_yue);
        }

        timeSlotViewHolder.durationView.setText(temp.time);

        timeSlotViewHolder.durationView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // temp is the item object captured at bind time, so the status is read from it at
                // tap time; a status changed on that object after binding is honored even without
                // a rebind.
                if ("0".equals(temp.status) && listener != null) {
                    // The holder is passed so the receiver can get the adapter position and look
                    // up the slot itself.
                    listener.onItemClick(timeSlotViewHolder);
                }
            }
        });

    }


    //recyclerview click listener
    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    private static class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView durationView;

        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            // Uses the same layout and view id as ServiceTimeAdapter2's chips.
            durationView = (TextView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_duration);
        }
    }
}
