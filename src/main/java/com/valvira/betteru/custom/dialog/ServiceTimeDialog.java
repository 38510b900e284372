/*
 * Shows a bottom sheet listing bookable time slots per day and reports the slot the user taps.
 * WeekTimeAdapter renders the SubscribeTime list and calls back with the slot, its day string and
 * an index. The dialog turns these into start and end timestamps for TimeSelectListener. setTimes
 * swaps the list in place, and a pick never dismisses the dialog.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.adapter.WeekTimeAdapter;
import com.valvira.betteru.model.domain.SubscribeTime;

import java.util.List;

/**
 * @Description: 修改服务时间的底部弹窗
 */
public class ServiceTimeDialog extends Dialog {

    private Context context;
    private WeekTimeAdapter timeAdapter;
    private TimeSelectListener listener;

    public ServiceTimeDialog(Context context, List<SubscribeTime> timeList, TimeSelectListener listener) {
        super(context, R.style.BottomListDialog);
        this.context = context;
        this.listener = listener;

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_service_time_change, null, false);

        RecyclerView timeRecycler = layout.findViewById(R.id.recyclerView_tag);

        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);

        this.setContentView(layout);

        timeRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        timeAdapter = new WeekTimeAdapter(this.context);
        timeRecycler.setAdapter(timeAdapter);

        timeAdapter.addAll(timeList);

        timeAdapter.setOnItemClickListener(new WeekTimeAdapter.TimeSlotListener() {
            @Override
            public void onTimeSlotClick(RecyclerView.ViewHolder viewHolder, SubscribeTime.Times timeSlot, String dayTime, int index) {
                // Without a listener, taps are ignored and no strings are built.
                if (listener != null){
                    // The slot time must contain "-"; each half gets ":00" appended after the day
                    // and a space. For example, day d with time "09:00-10:00" gives "d 09:00:00"
                    // and "d 10:00:00", while a slot without "-" throws
                    // ArrayIndexOutOfBoundsException on the end part.
                    String startTime = dayTime +" "+ timeSlot.time.split("-")[0]+":00";
                    String endTime = dayTime +" "+ timeSlot.time.split("-")[1]+":00";
                    listener.onTimeSelected(startTime,endTime,index);
                }
            }
        });
    }

    //修改时间表
    public void setTimes(List<SubscribeTime> timeList){
        // Clearing first makes the new list replace the old one instead of being appended to it.
        timeAdapter.clear();
        timeAdapter.addAll(timeList);
    }

    public interface TimeSelectListener {

        /**
         * index is passed through unchanged from the adapter callback.
         */
        void onTimeSelected(String startTime, String endTime, int index);
    }
}
