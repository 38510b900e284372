package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.consult.chat.ChatNormalActivity;
import com.valvira.betteru.custom.format.chat.ChatMessageUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;

/**
 * Chat conversation list backed by Hyphenate EMConversation objects. A tap opens the chat screen
 * for that conversation.
 */
public class ConversationAdapter extends BaseListAdapter<EMConversation> {
    private Context context;
    private OnItemClickListener listener;

    public ConversationAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_list,
                parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
        EMConversation conversation = getItem(position);

        // The conversation id is shown as the name; no profile is looked up here.
        viewHolder.nickname.setText(conversation.conversationId());
        // getLastMessage is only read when the conversation holds messages, so an empty
        // conversation skips the time and summary.
        if (conversation.getAllMsgCount() != 0) {
            EMMessage lastMessage = conversation.getLastMessage();
            // getMsgTime is epoch milliseconds. Hyphenate's DateUtils turns it into the display
            // string.
            viewHolder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

            viewHolder.lastMessage.setText(ChatMessageUtils.getMessageSummary(lastMessage, context));
        }
        // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift as
        // unread counts change.
        if (conversation.getUnreadMsgCount() > 0) {
            viewHolder.unreadCount.setText(String.valueOf(conversation.getUnreadMsgCount()));
            viewHolder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadCount.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                EMConversation conversation = getItem(position);
                // The conversation id doubles as the chat partner's userId for the chat screen.
                String userId = conversation.conversationId();
                Intent intent = new Intent(context, ChatNormalActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private static class ConversationViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView nickname;
        TextView lastMessage;
        TextView time;
        TextView unreadCount;
        LinearLayout itemLayout;

        public ConversationViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_message_img);
            nickname = view.findViewById(R.id.tv_nicname);
            lastMessage = view.findViewById(R.id.tv_message);
            time = view.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            unreadCount = view.findViewById(R.id.tv_unread_number);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }

}
