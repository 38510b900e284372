/*
 * Binds counselor appraisal entries to rows, one CounselorAppraise per row. createItemViewHolder
 * inflates the comment-service layout and caches its views in AppraiseViewHolder.
 * bindItemViewHolder then copies the item's avatar URL, nickname, creation time, content and reply
 * into those cached views. The reply is rendered as HTML so that a colored fixed prefix can come
 * before the reply text.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.model.domain.CounselorAppraise;

public class CounselorAppraiseAdapter extends BaseListAdapter<CounselorAppraise> {
    private Context context;
    private OnItemClickListener listener;
    public CounselorAppraiseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        return new AppraiseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_service,parent,false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppraiseViewHolder mHolder = (AppraiseViewHolder) holder;
        CounselorAppraise item = getItem(position);
        mHolder.avatar.setImageURI(item.iconUrl);
        mHolder.nickname.setText(item.nickName);
        mHolder.time.setText(item.dtCreate);
        mHolder.content.setText(item.content);
        // A reply is shown only when it is neither null nor empty. Otherwise the reply view's text
        // is cleared in this bind.
        if(item.replyContent!=null&&!"".equals(item.replyContent)){
            // The reply is HTML-escaped before it is joined to the prefix, so characters such as <
            // or & in user text show literally instead of being parsed as markup by Html.fromHtml.
            // Only the fixed prefix carries the font color.
            String replyContent = "<font color='#4687DF'>老师回复： </font>"+TextUtils.htmlEncode(item.replyContent);
            mHolder.reply.setText(Html.fromHtml(replyContent));
        }else{
            // Clearing is needed because holders are recycled. Without it, a row with no reply
            // would still show the reply of whichever item was last bound to that holder.
            mHolder.reply.setText("");
        }

    }

    @Override
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so each bind reuses them
     * instead of searching the view tree again.
     */
    private static class AppraiseViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        TextView content;
        TextView reply;
        LinearLayout itemLayout;

        public AppraiseViewHolder(View itemView) {
            super(itemView);
            avatar =  itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_mood_img);
            nickname = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_nickname);
            time = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            content = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_content);
            reply = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_reply);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }
}
