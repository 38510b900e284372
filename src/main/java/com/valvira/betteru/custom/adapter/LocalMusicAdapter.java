/*
 * Lists songs as rows showing a short title, the artist and a formatted duration, and hands row
 * taps to the listener registered through setOnItemClickListener. The adapter plays nothing
 * itself. The listener receives the tapped row's holder, not the Song.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.model.domain.Song;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LocalMusicAdapter extends BaseListAdapter<Song>{


    private Context context;

    private OnItemClickListener itemListener;

    public LocalMusicAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_music, viewGroup, false);
        return new LocalMusicViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        final LocalMusicViewHolder viewHolder = (LocalMusicViewHolder) holder;

        final Song song = getItem(position);

        viewHolder.titleText.setText(song.titleShort);
        viewHolder.authorText.setText(song.author);
        // duration is narrowed to int for AppUtils.formatDuration. Prefixing an empty string turns
        // the result into a String, so setText shows it as text.
        viewHolder.timeText.setText("" + AppUtils.formatDuration((int) song.duration));

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                 SensorsDataAutoTrackHelper.trackViewOnClick(v);
                 // The listener field is read at click time, so a listener set after binding still
                 // gets clicks. If none is set, the tap is only tracked.
                 if (itemListener != null) {
                     itemListener.onItemClick(viewHolder);
                 }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.itemListener = listener;
    }

    /**
     * Holder that caches the row's views, so each bind only sets text and the click listener.
     */
    private static class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView authorText;
        TextView timeText;
        LinearLayout itemLayout;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_music_name);
            authorText = itemView.findViewById(R.id.tv_music_artist);
            timeText = itemView.findViewById(R.id.tv_music_time);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }
}
