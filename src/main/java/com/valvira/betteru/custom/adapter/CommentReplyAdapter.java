/*
 * Draws the short reply preview inside one comment row. CommentAdapter builds one per bind with
 * that comment's id and total reply count. Each entry is a single TextView of HTML text: the
 * replier's name in colour, then either the content or "回复@target" and the content. An entry with
 * a null replyType is drawn instead as the "view all" link carrying totalReplies. A tap on any
 * entry opens ReplayShowActivity for this commentId.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.content.ReplayShowActivity;
import com.valvira.betteru.model.domain.CommentReply;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentReplyAdapter extends BaseListAdapter<CommentReply> {

    private Context context;
    private OnItemClickListener listener;
    private String commentId;
    /**
     * Used only in the view-all link text. It is the comment's total reply count, not the number
     * of entries held here.
     */
    private int totalReplies = 0;

    public CommentReplyAdapter(Context context, String commentId, int totalReplies) {
        super(context);
        this.context = context;
        this.commentId = commentId;
        this.totalReplies = totalReplies;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ReplyViewHolder holder = (ReplyViewHolder) viewHolder;
        CommentReply reply = getItem(position);

        if (reply.replyType != null) {
            // The holder may have been recycled from the view-all link, which sets common_color.
            // Resetting to the colours captured at inflation keeps ordinary replies from
            // inheriting that colour.
            holder.content.setTextColor(holder.defaultColors);
            if ("1".equals(reply.replyType)) {
                // htmlEncode escapes names and content, so a "<" or "&" typed by a user is shown
                // as text rather than parsed by Html.fromHtml. String.valueOf turns a null field
                // into the text "null".
                String replyStr1 = "<font color='#4687DF'>" + TextUtils.htmlEncode(String.valueOf(reply.replyUserName)) +
                        ": </font>" + TextUtils.htmlEncode(String.valueOf(reply.replyContent));
                holder.content.setText(Html.fromHtml(replyStr1));
            } else {
                String replyStr2 = "<font color='#4687DF'>" + TextUtils.htmlEncode(String.valueOf(reply.replyUserName)) +
                        "</font>回复<font color='#4687DF'>@" + TextUtils.htmlEncode(String.valueOf(reply.targetUserName)) +
                        ": </font>" + TextUtils.htmlEncode(String.valueOf(reply.replyContent));
                holder.content.setText(Html.fromHtml(replyStr2));
            }
        } else {//最后一条回复，显示“查看所有多少条回复”
            // For totalReplies 7 the link reads 查看所有7条回复>.
            holder.content.setText("查看所有" + totalReplies + "条回复>");
            holder.content.setTextColor(context.getResources().getColor(R.color.common_color));
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                CommentReply commentReply = getItem(position);

                //跳转查看所有回复页面
                Intent intent = new Intent(context, ReplayShowActivity.class);
                intent.putExtra("commentId", commentId);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Overrides the base adapter's hook; the listener is only stored.
        this.listener = listener;
    }

    private static class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        ColorStateList defaultColors;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            content = (TextView) itemView.findViewById(R.id.tv_reply_content);
            // Saved once at creation, before any bind changes the colour, so bind can restore the
            // layout's original text colours.
            defaultColors = content.getTextColors();

        }
    }
}
