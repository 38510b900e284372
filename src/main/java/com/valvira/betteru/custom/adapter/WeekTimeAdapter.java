/*
 * Shows one row per day with a weekday name, a date and a nested three-column grid of that day's
 * slots, filled by a fresh TimeSlotAdapter. A slot tap goes from the inner adapter's listener
 * through this adapter's anonymous listener to the TimeSlotListener. On the way it gains the day's
 * date and the outer row position.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.SubscribeTime;

public class WeekTimeAdapter extends BaseListAdapter<SubscribeTime> {

    private Context context;
    private TimeSlotListener listener;

    public WeekTimeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_time_settings, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WeekViewHolder weekViewHolder = (WeekViewHolder)holder;
        final SubscribeTime temp = getItem(position);
        weekViewHolder.weekView.setText(getWeekName(temp.weeks));
        weekViewHolder.dateView.setText(temp.dateTime);

        //recyclerView设置
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        weekViewHolder.timesList.setLayoutManager(manager);
        final TimeSlotAdapter assigned = new TimeSlotAdapter(context);
        weekViewHolder.timesList.setAdapter(assigned);
        // The inner adapter is new, so after this call it holds exactly temp.times in order, which
        // the click handler below relies on.
        assigned.addAll(temp.times);

        //item addListener
        assigned.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // The inner adapter position is used directly as an index into temp.times, the
                // same list the inner adapter was filled from.
                int itemposition = holder.getAdapterPosition();
                SubscribeTime.Times times = temp.times.get(itemposition);
                if (listener != null) {
                    // The holder passed on is the outer day row, not the tapped slot chip; the
                    // slot comes through times and the day through date and position.
                    listener.onTimeSlotClick(weekViewHolder, times, temp.dateTime, position);
                }
            }
        });
    }

    /**
     * Maps "1" to "6" to Monday through Saturday; any other value, such as "7", "0" or null,
     * becomes Sunday (周日).
     */
    private String getWeekName(String num) {

        if ("1".equals(num)) {
            return "周一";
        } else if ("2".equals(num)) {
            return  "周二";
        } else if ("3".equals(num)) {
            return  "周三";
        } else if ("4".equals(num)) {
            return  "周四";
        } else if ("5".equals(num)) {
            return  "周五";
        } else if ("6".equals(num)) {
            return  "周六";
        } else {
            return  "周日";
        }
    }

    /**
     * Takes a TimeSlotListener, unlike the other adapters, whose setOnItemClickListener takes an
     * OnItemClickListener.
     */
    public void setOnItemClickListener(TimeSlotListener l) {
        listener = l;
    }

    /**
     * Receives the outer day row's holder, the tapped slot, that day's dateTime and the outer row
     * position.
     */
    public static interface TimeSlotListener {
        void onTimeSlotClick(RecyclerView.ViewHolder holder, SubscribeTime.Times times, String date, int itemposition);
    }
    private static class WeekViewHolder extends RecyclerView.ViewHolder {

        TextView weekView;
        TextView dateView;
        RecyclerView timesList;

        public WeekViewHolder(View itemView) {
            super(itemView);
            weekView = (TextView)itemView.findViewById(R.id.tv_week);
            dateView = (TextView)itemView.findViewById(R.id.tv_date);
            timesList = (RecyclerView)itemView.findViewById(R.id.recyclerView_list);
        }
    }
}
