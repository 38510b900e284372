/*
 * Shows the full reply list for one comment: avatar, a header naming the replier (and the target
 * when replying to someone), content, time and star count. Tapping a row opens CommentReplyDialog
 * when the reply's author is the current user. The dialog can delete the reply through sendReply
 * and drop the row, or hand the tap to the listener. Taps on others' replies go straight to the
 * listener. The star area toggles the star through the star endpoint with type "4" and edits the
 * CommentReply in place. DialogObserver needs the constructor's context to be a BaseActivity.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.custom.dialog.CommentReplyDialog;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.format.ClickFilter;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CommentReply;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.SendReplyRequest;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ReplyShowAdapter extends BaseListAdapter<CommentReply> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Written by star clicks but not read by starReply, which refreshes the rows through
     * notifyDataSetChanged.
     */
    private ReplyShowViewHolder pendingHolder;
    /**
     * The parent comment id, sent with every delete request.
     */
    private String commentId;

    public ReplyShowAdapter(Context context, String commentId) {
        super(context);
        this.context = context;
        this.commentId = commentId;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ReplyShowViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_comment_reply_show, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ReplyShowViewHolder holder = (ReplyShowViewHolder) viewHolder;
        final CommentReply reply = getItem(position);
        holder.avatar.setImageURI(reply.replyUserIcon);

        /**
         * 回复评论的人
         {replyType }(1 只是回复评论  0是回复别人)
         */
        if ("1".equals(reply.replyType)) {
            // replyType "1" shows only the replier's name. Any other value, null included, shows
            // "name回复@target: ", with both names escaped before Html.fromHtml parses them.
            String replyStr = "<font color='#4687DF'>" + TextUtils.htmlEncode(String.valueOf(reply.replyUserName)) + "</font>";
            holder.nickname.setText(Html.fromHtml(replyStr));
        } else {
            String replyStr = "<font color='#4687DF'>" + TextUtils.htmlEncode(String.valueOf(reply.replyUserName)) +
                    "</font>回复<font color='#4687DF'>@" + TextUtils.htmlEncode(String.valueOf(reply.targetUserName)) + ": </font>";
            holder.nickname.setText(Html.fromHtml(replyStr));
        }

        holder.content.setText(reply.replyContent);
        holder.time.setText(reply.dtCreateStr);
        holder.likeCount.setText(reply.starCount);

        // As in the comment list, only "0" draws the unstarred state; any other value, null
        // included, draws it as starred.
        if ("0".equals(reply.isMyStar)) {
            holder.ivStar.setImageResource(R.drawable.ic_comment_star);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            holder.ivStar.setImageResource(R.drawable.ic_star_select);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.common_color));
        }

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // reply1 is read at click time and supplies the id to delete, while the ownership
                // test below uses the reply captured at bind time.
                final CommentReply reply1 = getItem(position);
                final UserInfo user = UserSessionUtils.getCurrentUser(context);

                // equals is called on the session user's userId, so a logged-in session with a
                // userId is expected here.
                if (user.userId.equals(reply.replyUserId)) {

                    new CommentReplyDialog(context, false, new CommentReplyDialog.ReplyActionListener() {
                        @Override
                        public void onDeleteClick(CommentReplyDialog dialog) {
                            dialog.dismiss();
                            // The parent id comes from the adapter field, not from the reply.
                            deleteReply(commentId, reply1.replyId, position);
                        }

                        @Override
                        public void onReplyClick(CommentReplyDialog dialog) {
                            // The dialog closes before the listener runs, and the listener
                            // receives the holder rather than the reply.
                            dialog.dismiss();

                            if (listener != null) {
                                listener.onItemClick(holder);
                            }

                        }
                    }).show();

                } else {
                    // Without a listener, tapping another user's reply does nothing.
                    if (listener != null) {
                        listener.onItemClick(holder);
                    }
                }

            }
        });

        holder.layoutStar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Taps are throttled under the same shared star-icon key as in CommentAdapter, so
                // one row's tap can drop another row's tap that comes quickly after it.
                if (ClickFilter.isFastClick(com.liuxia8.xinlicourse.R.id.iv_star)) {
                    return;
                }

                pendingHolder = holder;
                CommentReply reply = getItem(position);

                // "1" sends "0" (unstar); any other value sends "1" (star).
                if ("1".equals(reply.isMyStar)) {
                    starReply(reply.replyId, "0", "4", reply);
                } else {
                    starReply(reply.replyId, "1", "4", reply);
                }
            }
        });

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Stored for the row taps, which pass the tapped holder to it.
        this.listener = listener;

    }

    private static class ReplyShowViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        TextView content;
        TextView time;
        TextView likeCount;
        LinearLayout commentLayout;
        LinearLayout layoutStar;
        ImageView ivStar;

        public ReplyShowViewHolder(View view) {
            super(view);

            nickname = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_nickname);
            content = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_content);
            time = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            likeCount = (TextView) view.findViewById(com.liuxia8.xinlicourse.R.id.tv_like_count);
            avatar = (SimpleDraweeView) view.findViewById(com.liuxia8.xinlicourse.R.id.iv_head_img);
            commentLayout = (LinearLayout) view.findViewById(com.liuxia8.xinlicourse.R.id.layout_comment);
            layoutStar = (LinearLayout) view.findViewById(com.liuxia8.xinlicourse.R.id.layout_star);
            ivStar = (ImageView) view.findViewById(com.liuxia8.xinlicourse.R.id.iv_star);
        }
    }

    /**
     * Sends replyStatus "0" with the user's id and token, the parent comment id and the reply id.
     * On a successful response it shows a toast and removes the row at the given position. An
     * unsuccessful response leaves the list unchanged and shows no message.
     */
    private void deleteReply(String commentId, final String replyId, final int position) {
        UserInfo user = UserSessionUtils.getCurrentUser(context);
        SendReplyRequest request = new SendReplyRequest(context);
        request.userId = user.userId;
        request.token = user.token;
        request.commentId = commentId;
        request.replyStatus = "0";
        request.replyId = replyId;

        ApiService.sendReply(request).applySchedulers()
                .subscribe(new DialogObserver((BaseActivity) context) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.isSuccess()) {
                            AppUtils.showToast(context, "刪除成功！");
                            removeAt(position);
                        }

                    }
                });
    }

    private void starReply(String itemId, final String status, String type, final CommentReply reply) {
        final UserInfo user = UserSessionUtils.getCurrentUser(context);

        // If the session user is not logged in, no request is sent and nothing is shown.
        if (user.has_login) {
            final StarRequest request = new StarRequest(context);
            request.itemId = itemId;
            request.userId = user.userId;
            request.token = user.token;
            request.type = type;
            request.status = status;

            ApiService.star(request).applySchedulers()
                    .subscribe(new DialogObserver((BaseActivity) context) {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (response.isSuccess()) {
                                // Unstar lowers the count with a floor of zero ("3" to "2", "0"
                                // stays "0"); star adds one ("3" to "4"). Every row is then
                                // rebound from the edited models.
                                if ("0".equals(status)) {
                                    reply.isMyStar = "0";
                                    int count = Integer.parseInt(reply.starCount);
                                    if (count > 0) {
                                        reply.starCount = "" + (--count);
                                    } else {
                                        reply.starCount = "0";
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    reply.isMyStar = "1";
                                    reply.starCount = "" + (Integer.parseInt(reply.starCount) + 1);
                                    notifyDataSetChanged();
                                }
                            } else {
                                AppUtils.showToast(context, response.msg);
                            }
                        }
                    });
        }
    }
}
