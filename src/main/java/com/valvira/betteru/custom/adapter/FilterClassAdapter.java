/*
 * Shows a list of plain strings, one per row, each in a single TextView. A tap on that text is
 * passed on to whatever OnItemClickListener was last set, with the row's view holder as the
 * argument.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FilterClassAdapter extends BaseListAdapter<String> {
    private Context context;
    private OnItemClickListener listener;
    TextView textView;

    public FilterClassAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_class, parent, false);
        viewHolder = new ClassViewHolder(view);
        return viewHolder;
    }


    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ClassViewHolder classHolder = (ClassViewHolder) holder;
        final String classString = getItem(position);
        // A null string in the data simply shows an empty text view.
        classHolder.textView.setText(classString);


        // A new click listener is attached on every bind, replacing the one from the item this
        // recycled holder showed before.
        classHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The listener is read when the tap happens, not when the row is bound, so a
                // listener set after binding still gets the click. With none set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(holder);
                }
            }
        });

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds only the text view, which is both the display and the click target.
     */
    private static class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ClassViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_content_class);
        }
    }
}
