/*
 * Shows service time intervals as toggle chips whose selection is stored only in each item's
 * status field. A tap flips status between "0" and "1", redraws the whole list from the models and
 * posts a ServiceTimeSetEvent through EventBusUtils, with "add" when the item became selected and
 * "delete" when it was cleared. The event carries the same item object whose status was just
 * changed.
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
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.domain.ServiceTime;
import com.valvira.betteru.model.event.ServiceTimeSetEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ServiceTimeAdapter2 extends BaseListAdapter<ServiceTime> {
    private Context context;
    private OnItemClickListener listener;

    public ServiceTimeAdapter2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ServiceTimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_time, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ServiceTimeViewHolder serviceTimeViewHolder = (ServiceTimeViewHolder)holder;
        final ServiceTime temp = getItem(position);

        // Both branches set the same text color, so only the background tells a selected chip from
        // an unselected one.
        if ("0".equals(temp.status)) {
            //未选择
            serviceTimeViewHolder.durationView.setTextColor(Color.parseColor("#3B7DE8"));
            serviceTimeViewHolder.durationView.setBackgroundResource(R.drawable.bg_service_time_unselect);
        } else {
            //已选择
            serviceTimeViewHolder.durationView.setTextColor(Color.parseColor("#3B7DE8"));
            serviceTimeViewHolder.durationView.setBackgroundResource(R.drawable.bg_service_time_select);
        }

        serviceTimeViewHolder.durationView.setText(temp.timeInterval);
        serviceTimeViewHolder.durationView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                // Read again at tap time from the position captured at bind; this shadows the
                // bind-time temp.
                ServiceTime temp = getItem(position);

                if ("0".equals(temp.status)) {
                    temp.status = "1";
                    // The list is redrawn before the event is posted, so the chip already shows
                    // its new background when receivers handle the event.
                    notifyDataSetChanged();
                    // A status of "0" turns into "1" and is reported as "add"; any other value,
                    // including null, turns into "0" and is reported as "delete".
                    EventBusUtils.postEvent(new ServiceTimeSetEvent("add", temp));
                } else {
                    temp.status = "0";
                    notifyDataSetChanged();
                    EventBusUtils.postEvent(new ServiceTimeSetEvent("delete", temp));
                }
            }
        });

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    private static class ServiceTimeViewHolder extends RecyclerView.ViewHolder {
        TextView durationView;

        public ServiceTimeViewHolder(View itemView) {
            super(itemView);
            // Only the interval text view is needed, as the chip itself is the click target.
            durationView = (TextView)itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_duration);
        }
    }

}
