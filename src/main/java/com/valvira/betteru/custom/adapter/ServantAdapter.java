/*
 * Builds its rows through the inherited inflater and fills every view on each bind, so a recycled
 * row keeps nothing from the earlier item. It adds no click handling of its own.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.ServantInfo;

/**
 * One row per counselor: avatar, name, aptitude ("," shown as "/"), skills and fee.
 */
public class ServantAdapter extends BaseListAdapter<ServantInfo> {

    public ServantAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater inherited from BaseListAdapter, which is why the constructor only
        // passes the context to super.
        return new ServantViewHolder(inflater.inflate(R.layout.item_advisory_servant, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServantViewHolder mHolder = (ServantViewHolder) holder;
        ServantInfo item = getItem(position);
        mHolder.avatar.setImageURI(item.iconUrl);
        mHolder.name.setText(item.userName);
        // The null check keeps replace from throwing. For example, "a,b,c" shows as "a/b/c", and a
        // null aptitude clears the view.
        mHolder.aptitude.setText(item.aptitude == null ? null : item.aptitude.replace(",", "/"));
        mHolder.skilled.setText(item.skilled);
        // With feeAmt 200 and duration "50分钟" the text reads "¥200/50分钟". A null part prints as
        // "null".
        mHolder.fee.setText("¥" + item.feeAmt + "/" + item.duration);
    }

    private static class ServantViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView name;
        TextView aptitude;
        TextView skilled;
        TextView fee;

        /**
         * Looks up each view once per inflated row, so binds reuse the stored references.
         */
        public ServantViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.tv_name);
            aptitude = itemView.findViewById(R.id.tv_aptitude);
            skilled = itemView.findViewById(R.id.tv_skilled);
            fee = itemView.findViewById(R.id.tv_fee);
        }
    }
}
