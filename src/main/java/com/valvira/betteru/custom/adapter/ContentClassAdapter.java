/*
 * Shows a single-choice row of classification labels. A Boolean list, index for index with the
 * ClassifyInfo list, marks which label is selected. The constructor marks selectPosition. A click
 * clears every flag, marks the tapped one, redraws every row and then tells the optional
 * OnClassSelectListener the chosen position. Item count and getItem both read the list given to
 * the constructor.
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

import java.util.ArrayList;
import java.util.List;

public class ContentClassAdapter extends BaseListAdapter {

    private Context context;
    private List<ClassifyInfo> classes;
    /**
     * Built in the constructor to the same length as classes; entry i says whether classes.get(i)
     * is the selected label.
     */
    private List<Boolean> selected;

    private OnClassSelectListener listener;

    @Override
    public ClassifyInfo getItem(int position) {
        return getClassifyInfo(position);
    }

    /**
     * Called with the index into the constructor's list after the selection flags have been
     * updated.
     */
    public interface OnClassSelectListener {
        void onClassSelected(int position);
    }

    /**
     * A selectPosition outside 0 to size-1, such as -1, leaves every flag false, so no label
     * starts highlighted.
     */
    public ContentClassAdapter(Context context, List<ClassifyInfo> list, int selectPosition) {
        super(context);
        this.context = context;
        this.classes = list;

        selected = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (selectPosition == i) {
                selected.add(true);
            } else {
                selected.add(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public ClassifyInfo getClassifyInfo(int position) {
        return classes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_class, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ClassViewHolder holder = (ClassViewHolder) viewHolder;
        final ClassifyInfo info = classes.get(position);

        // The selected label gets the shaded background and white text. Others get resource 0,
        // which clears any background left by a recycled row, and grey text.
        if (selected.get(position)) {
            holder.text.setBackgroundResource(R.drawable.btn_color_shade_20);
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.text.setBackgroundResource(0);
            holder.text.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        holder.text.setText(info.classifyName);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Clearing every flag before setting one keeps exactly one label selected. The
                // whole list is redrawn because the previously selected index is not kept.
                for (int i = 0; i < selected.size(); i++){
                    selected.set(i, false);
                }
                selected.set(position, true);

                notifyDataSetChanged();
                // The listener is optional; with none set, a click only changes the highlight.
                if (listener != null) {
                    listener.onClassSelected(position);
                }
            }
        });
    }

    public void setOnClassSelectListener(OnClassSelectListener l) {
        listener = l;
    }

    private static class ClassViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public ClassViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_content_class);
        }
    }
}
