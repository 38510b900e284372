/*
 * Shows survey age options as a list in which tapping one highlights it and returns the previously
 * highlighted option to its normal look. The adapter keeps the one highlighted TextView in
 * selectedView, which every row's click handler shares. Each tap restyles the rows first and then
 * passes the tapped holder to the listener set through setOnItemClickListener. Every bind resets
 * its row to the normal background and white text, so a row that is bound again shows as
 * unselected.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.view.ViewUtils;
import com.valvira.betteru.model.domain.OptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AgeOptionAdapter extends BaseListAdapter<OptionInfo> {
    /**
     * The same context is cast to Activity during binding, so the adapter has to be built with an
     * Activity.
     */
    private Context context;
    private OnItemClickListener listener;
    //点击选中效果
    TextView selectedView;

    public AgeOptionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AgeOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_survey_age, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final AgeOptionViewHolder ageOptionViewHolder = (AgeOptionViewHolder)holder;

        //调整选项大小
        ViewUtils.adjustItemLayout(ageOptionViewHolder.itemLayout, (Activity)context);

        final OptionInfo temp = getItem(position);

        // Every bind starts from the normal style, so a recycled row does not keep the highlight
        // of the item it showed before.
        ageOptionViewHolder.contentView.setBackgroundResource(R.drawable.bg_age_normal);
        ageOptionViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.white));

        ageOptionViewHolder.contentView.setText(temp.optionContent);

        ageOptionViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Both branches highlight the tapped view and store it; the else branch also turns
                // the earlier selection back to the normal background and white text.
                if (selectedView == null) {
                    //选中
                    ageOptionViewHolder.contentView.setBackgroundResource(R.drawable.bg_age_select);
                    ageOptionViewHolder.contentView.setTextColor(Color.parseColor("#182544"));
                    selectedView = ageOptionViewHolder.contentView;

                } else {
                    //之前选中了
                    selectedView.setBackgroundResource(R.drawable.bg_age_normal);
                    selectedView.setTextColor(context.getResources().getColor(R.color.white));

                    //选中
                    ageOptionViewHolder.contentView.setBackgroundResource(R.drawable.bg_age_select);
                    ageOptionViewHolder.contentView.setTextColor(Color.parseColor("#182544"));
                    selectedView = ageOptionViewHolder.contentView;
                }

                // The listener is called after the restyle, so it already sees the new selection;
                // with no listener set, the tap only changes the styles.
                if (listener != null) {
                    listener.onItemClick(ageOptionViewHolder);
                }

            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    private static class AgeOptionViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        LinearLayout itemLayout;

        public AgeOptionViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView)itemView.findViewById(R.id.tv_content_class);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.layout_item);
        }

    }
}
