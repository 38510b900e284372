/*
 * Shows a chat's messages as text summaries from ChatMessageUtils. A message is drawn on the
 * peer's side with the peer avatar when its sender equals peerId, and on the other side without an
 * avatar when it does not.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMMessage;
import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.chat.ChatMessageUtils;

/**
 * The messages of one chat, oldest first: the peer's on the left with the peer's avatar, one's
 * own on the right.
 */
public class MessageAdapter extends BaseListAdapter<EMMessage> {

    private Context context;
    /**
     * Compared with each message's sender by calling equals on it, so it must not be null.
     */
    private String peerId;
    private String peerIcon;

    public MessageAdapter(Context context, String peerId) {
        super(context);
        this.context = context;
        this.peerId = peerId;
    }

    /**
     * Does not notify the adapter. Rows already shown keep the old avatar until they are bound
     * again.
     */
    public void setPeerIcon(String peerIcon) {
        this.peerIcon = peerIcon;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder mHolder = (MessageViewHolder) holder;
        EMMessage message = getItem(position);
        mHolder.message.setText(ChatMessageUtils.getMessageSummary(message, context));
        // A null sender makes equals return false, so that message is drawn as one's own.
        if (peerId.equals(message.getFrom())) {
            mHolder.layout.setGravity(Gravity.START);
            mHolder.avatar.setVisibility(View.VISIBLE);
            mHolder.avatar.setImageURI(peerIcon);
        } else {
            // Both branches set gravity and avatar visibility, so a recycled peer row does not
            // keep its avatar.
            mHolder.layout.setGravity(Gravity.END);
            mHolder.avatar.setVisibility(View.GONE);
        }
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        SimpleDraweeView avatar;
        TextView message;

        public MessageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_item);
            avatar = itemView.findViewById(R.id.iv_avatar);
            message = itemView.findViewById(R.id.tv_message);
        }
    }
}
