/*
 * Shows answer options for a question in one of two layouts, chosen per item. Options whose
 * optionType is "01" become text rows with a number and description. Any other option becomes a
 * grid cell whose optionContent is loaded as an image by Glide. Text rows keep a single selection,
 * held in selectedPosition and selectedHolder: binding reapplies the highlight to the selected
 * position, and a tap clears the previous holder's highlight before marking the new one. Both
 * kinds forward taps to the registered listener. The context must be an Activity, because binding
 * casts it.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.custom.view.ViewUtils;
import com.valvira.betteru.model.domain.OptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuestionOptionAdapter extends BaseListAdapter<OptionInfo> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * The holder currently painted as selected, kept so the next tap can restore its normal style
     * without rebinding the whole list.
     */
    private LinearViewHolder selectedHolder;
    /**
     * -1 means no text option has been selected yet; the value survives scrolling, so rebinding
     * can restore the highlight.
     */
    private int selectedPosition = -1;

    /**
     * The ordinals are the view-type ids shared by getItemType and createItemViewHolder, so both sides
     * stay consistent if the constants are reordered.
     */
    private enum OptionViewType {
        Grid, Linear
    }

    public QuestionOptionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemType(int position) {

        // Only the exact string "01" picks the text layout: "01" gives Linear (ordinal 1),
        // anything else including null gives Grid (ordinal 0).
        OptionInfo item = getItem(position);
        if("01".equals(item.optionType)){
            return OptionViewType.Linear.ordinal();
        } else {
            return OptionViewType.Grid.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any view type other than Linear's ordinal falls to the grid layout, so an unexpected
        // type still gets a valid holder.
        if (viewType == OptionViewType.Linear.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_linear, parent, false);
            viewHolder = new LinearViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_grid, parent, false);
            viewHolder = new GridViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final OptionInfo optionInfo = getItem(position);
        if (holder instanceof LinearViewHolder) {
            final LinearViewHolder linearHolder = (LinearViewHolder) holder;
            // The cast throws ClassCastException if the adapter was built with a non-Activity
            // context.
            ViewUtils.adjustForStatusBar(linearHolder.itemLayout, (Activity) context);
            linearHolder.indexView.setText(optionInfo.optionIndex);
            linearHolder.descView.setText(optionInfo.optionContent);
            // The normal style is set first on every bind, because a recycled holder may still
            // carry the highlight from the row it showed earlier.
            linearHolder.itemLayout.setBackgroundResource(R.drawable.bg_question_linear);
            linearHolder.descView.setTextColor(context.getResources().getColor(R.color.white));
            linearHolder.indexView.setTextColor(context.getResources().getColor(R.color.white));
            // A copy of the bound position for the click handler, so the tap records the position
            // this row was bound with.
            final int itemPosition = position;
            // When the selected row is rebound, possibly into a different recycled holder,
            // selectedHolder is moved to that holder so the next tap clears the right views.
            if (itemPosition == selectedPosition) {
                linearHolder.itemLayout.setBackgroundResource(R.drawable.bg_question_linear_select);
                linearHolder.descView.setTextColor(Color.parseColor("#1D2948"));
                linearHolder.indexView.setTextColor(Color.parseColor("#1D2948"));
                selectedHolder = linearHolder;
            }

            linearHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    // First selection: there is no previous highlight to undo.
                    if (selectedHolder == null) {
                        linearHolder.itemLayout.setBackgroundResource(R.drawable.bg_question_linear_select);
                        linearHolder.descView.setTextColor(Color.parseColor("#1D2948"));
                        linearHolder.indexView.setTextColor(Color.parseColor("#1D2948"));
                        selectedHolder = linearHolder;
                    } else {
                        // The previous highlight is undone before the new one is painted. Tapping
                        // the already selected row resets it and then highlights it again, so it
                        // stays selected.
                        selectedHolder.itemLayout.setBackgroundResource(R.drawable.bg_question_linear);
                        selectedHolder.descView.setTextColor(context.getResources().getColor(R.color.white));
                        selectedHolder.indexView.setTextColor(context.getResources().getColor(R.color.white));

                        linearHolder.itemLayout.setBackgroundResource(R.drawable.bg_question_linear_select);
                        linearHolder.descView.setTextColor(Color.parseColor("#1D2948"));
                        linearHolder.indexView.setTextColor(Color.parseColor("#1D2948"));
                        selectedHolder = linearHolder;
                    }
                    // Stored after the styling, so scrolling away and back rebinds this position
                    // as selected.
                    selectedPosition = itemPosition;
                    if (listener != null) {
                        listener.onItemClick(linearHolder);
                    }
                }
            });
        } else {
            final GridViewHolder gridHolder = (GridViewHolder) holder;
            ViewUtils.adjustForStatusBar(gridHolder.itemLayout, (Activity) context);
            gridHolder.indexView.setText(optionInfo.optionIndex);
            // In grid options, optionContent is passed to Glide as the image to load rather than
            // shown as text.
            Glide.with(context).load(optionInfo.optionContent).into(gridHolder.imageView);

            // Grid taps only notify the listener; they do not change selectedPosition or any
            // highlight.
            gridHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (listener != null) {
                        listener.onItemClick(gridHolder);
                    }
                }
            });
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class LinearViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView descView;
        LinearLayout itemLayout;

        public LinearViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.tv_num);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Uses the same number and container ids as the text row, but its container is a FrameLayout
     * and it shows an image instead of a description.
     */
    private static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        ImageView imageView;
        FrameLayout itemLayout;

        public GridViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.tv_num);
            imageView = (ImageView) view.findViewById(R.id.iv_img);
            itemLayout = (FrameLayout) view.findViewById(R.id.layout_item);
        }
    }
}
