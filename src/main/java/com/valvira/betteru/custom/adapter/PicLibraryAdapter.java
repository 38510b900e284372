/*
 * Binds library pictures into rows. Each item's URL gets a fixed thumbnail-style query and is
 * loaded into the row's image with Glide, and a tap on the image is passed to the listener set
 * through the overridden setter. Because the listener is kept in this class, clicks are delivered
 * by the tap handler here, not by the base class one.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.PicLibraryInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PicLibraryAdapter extends BaseListAdapter<PicLibraryInfo> {

    private OnItemClickListener clickListener;
    private Context context;

    public PicLibraryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_library, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PicViewHolder holder = (PicViewHolder) viewHolder;
        PicLibraryInfo info = getItem(position);
        String picPath = info.pictureUrl + "?x-oss-process=style/tk_thumbnail";
        // Glide starts the load into the recycled ImageView and replaces any earlier request made
        // for that view.
        Glide.with(context).load(picPath).into(holder.picView);

        // The listener gets the holder and can read its current position; a null listener makes
        // taps do nothing.
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (clickListener != null){
                    clickListener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class PicViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;

        public PicViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
