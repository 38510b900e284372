/*
 * Renders a list of strings as tag views, with the mode given to the constructor deciding how each
 * string is displayed. Mode "0" shows the string unchanged, mode "1" maps consultation codes to
 * fixed labels, and mode "2" maps gender codes to fixed labels. Taps are passed to a
 * MatchClickListener along with the bound holder and the clicked view, leaving selection handling
 * to the caller.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;

public class ServiceMatchAdapter extends BaseListAdapter<String> {

    private MatchClickListener listener;
    private Context context;
    /**
     * Fixed at construction. Any value other than "0", "1" or "2" leaves the tag text unset during
     * bind.
     */
    private String mode;

    public ServiceMatchAdapter(Context context, String mode) {
        super(context);
        this.context = context;
        this.mode=mode;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_match, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MatchViewHolder mHolder = (MatchViewHolder) holder;
        String item = getItem(position);
        if("0".equals(mode)) {
            // Only mode "0" resets the selected state. In modes "1" and "2" a recycled view keeps
            // whatever selection it last had.
            mHolder.tagView.setSelected(false);
            mHolder.tagView.setText(item);
        }else if ("1".equals(mode)){
            // "01" shows the voice consultation label and "02" the video label. Any other code,
            // null included, falls back to 倾诉.
            if ("01".equals(item)) {
                mHolder.tagView.setText("语音咨询");
            } else if ("02".equals(item)) {
                mHolder.tagView.setText("视频咨询");
            } else {
                mHolder.tagView.setText("倾诉");
            }
        }else if ("2".equals(mode)){
            // "1" shows male and "2" female; anything else, such as "0" or an empty string, shows
            // 不限.
            if ("1".equals(item)) {
                mHolder.tagView.setText("男性");
            } else if ("2".equals(item)) {
                mHolder.tagView.setText("女性");
            } else {
                mHolder.tagView.setText("不限");
            }
        }
        mHolder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(holder, v);
                }
            }
        });
    }

    public void setOnItemClickListener(MatchClickListener listener) {
        this.listener = listener;
    }

    public interface MatchClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view);
    }

    private static class MatchViewHolder extends RecyclerView.ViewHolder {

        TextView tagView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_content_class);
        }
    }
}
