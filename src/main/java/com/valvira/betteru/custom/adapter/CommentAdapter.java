/*
 * Shows a list of CommentInfo items, one row each: avatar, nickname, publish time, text and star
 * count, plus a nested list of replies drawn by CommentReplyAdapter. Taps take one of three
 * routes. The reply button, and a tap on someone else's comment, post a CommentReplyEvent through
 * EventBusUtils for the hosting screen to handle. A tap on the current user's own comment opens
 * CommentReplyDialog, which offers delete or reply. The star area calls the star endpoint. Network
 * calls report back through DialogObserver, which needs the constructor's context to be a
 * BaseActivity; on success the adapter edits the CommentInfo in place and redraws, removes the
 * row, or posts RefreshCommentEvent.
 */
package com.valvira.betteru.custom.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CommentInfo;
import com.valvira.betteru.model.domain.CommentReply;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.event.CommentReplyEvent;
import com.valvira.betteru.model.event.RefreshCommentEvent;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.SendCommentRequest;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommentAdapter extends BaseListAdapter<CommentInfo> {

    private Context context;
    /**
     * topicId is sent with every delete request. topicType is copied into every posted reply
     * event, and it also picks the delete request's type and how a successful delete updates the
     * list.
     */
    public String topicId;
    public String topicType;

    private OnItemClickListener listener;

    private CommentViewHolder pendingHolder;

    /**
     * The row last tapped, kept so that the dialog callbacks, which run later, act on that
     * comment.
     */
    private CommentInfo selectedComment;

    /**
     * Paired with selectedComment. Both are adapter-wide, so a tap on another row overwrites them
     * before a still-open dialog uses them.
     */
    int clickedPosition;

    public CommentAdapter(Context context, String topicId, String topicType) {
        super(context);
        this.context = context;
        this.topicId = topicId;
        this.topicType = topicType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the row's layout params be read.
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_default, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CommentViewHolder holder = (CommentViewHolder) viewHolder;
        final CommentInfo info = getItem(position);

        holder.avatar.setImageURI(info.iconUrl);
        holder.nickname.setText(info.nickName);
        holder.time.setText(info.dtPublish);
        holder.content.setText(info.commentTxt);
        holder.likeCount.setText(info.starCount);

        // Only the exact string "0" draws the unstarred icon and grey count; any other value, null
        // included, draws the selected icon and the common_color count.
        if ("0".equals(info.isMyStar)) {
            holder.ivStar.setImageResource(R.drawable.ic_comment_star);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {
            holder.ivStar.setImageResource(R.drawable.ic_star_select);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.common_color));
        }

        // A fresh LinearLayoutManager and CommentReplyAdapter are built on every bind, so a
        // recycled row never keeps the previous comment's replies.
        if (info.replyAmount > 0) {
            holder.replyRecycler.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.replyRecycler.setLayoutManager(layoutManager);

            CommentReplyAdapter adapter = new CommentReplyAdapter(context, info.commentId, info.replyAmount);
            holder.replyRecycler.setAdapter(adapter);

            // The blank reply is appended to the model's own replyList, and isLookMore records
            // that it is there, so rebinding the same item (for example after
            // notifyDataSetChanged) does not append a second one. With replyAmount 5 the list
            // gains one trailing blank entry, shown as the view-all link for 5; with replyAmount 1
            // or 2 nothing is added.
            if (!info.isLookMore && info.replyAmount > 2) {
                // 末尾追加一条空回复，用于显示“查看所有回复”
                info.replyList.add(new CommentReply());

                info.isLookMore = true;
            }

            // The nested adapter receives the whole replyList, trailing blank entry included, and
            // draws it as the last line.
            adapter.addAll(info.replyList);

        } else {
            holder.replyRecycler.setVisibility(View.GONE);
        }

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The item is read again at click time from the position captured at bind time.
                CommentInfo info = getItem(position);
                CommentReplyEvent event = new CommentReplyEvent();
                event.commentId = info.commentId;
                event.targetUserName = info.nickName;
                event.topicType = topicType;
                // All three posting paths set isReplyFake to true and pass the row position, so a
                // listener can find the comment in this list.
                event.isReplyFake = true;
                event.position = position;

                EventBusUtils.postEvent(event);
            }
        });

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                selectedComment = getItem(position);
                clickedPosition = position;

                // Ownership is decided by comparing the logged-in user's userId with the comment's
                // commentatorId; equals is called on userId, so the session user must have a
                // userId.
                if (UserSessionUtils.getCurrentUser(context).userId.equals(selectedComment.commentatorId)) {

                    new CommentReplyDialog(context, true, new CommentReplyDialog.ReplyActionListener() {
                        @Override
                        public void onDeleteClick(CommentReplyDialog dialog) {
                            dialog.dismiss();

                            // Both arguments come from the shared fields and are read when the
                            // delete button is pressed, not when the dialog opened.
                            deleteComment(selectedComment.commentId, clickedPosition);
                        }

                        @Override
                        public void onReplyClick(CommentReplyDialog dialog) {
                            CommentReplyEvent event = new CommentReplyEvent();
                            event.commentId = selectedComment.commentId;
                            event.targetUserName = selectedComment.nickName;
                            event.topicType = topicType;
                            event.isReplyFake = true;
                            // clickedPosition matches the captured position at the moment of the
                            // tap; the field is used here because this callback runs after the
                            // dialog is shown.
                            event.position = clickedPosition;

                            EventBusUtils.postEvent(event);

                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    CommentReplyEvent event = new CommentReplyEvent();
                    event.commentId = selectedComment.commentId;
                    event.targetUserName = selectedComment.nickName;
                    event.topicType = topicType;
                    event.isReplyFake = true;
                    event.position = position;

                    EventBusUtils.postEvent(event);
                }
            }
        });

        holder.layoutStar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Taps are throttled under a single key, the star icon id, which every row shares;
                // a quick repeat on any row's star is dropped, so two taps in a row do not send
                // two requests.
                if (ClickFilter.isFastClick(com.liuxia8.xinlicourse.R.id.iv_star)) {
                    return;
                }

                // The holder is recorded here but not read by starComment, which refreshes the
                // rows through notifyDataSetChanged.
                pendingHolder = holder;
                CommentInfo info = getItem(position);

                // A value of "1" sends "0" (unstar); every other value sends "1" (star). The "3"
                // type marks the target kind for the star endpoint.
                if ("1".equals(info.isMyStar)) {
                    starComment(info.commentId, "0", "3", info);
                } else {
                    starComment(info.commentId, "1", "3", info);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Overrides the base adapter's hook; the listener is only stored.
        this.listener = listener;
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does no findViewById calls.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        TextView content;
        TextView likeCount;
        TextView replyButton;
        RecyclerView replyRecycler;
        LinearLayout layoutItem;
        LinearLayout layoutStar;
        ImageView ivStar;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_mood_img);
            nickname = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_nickname);
            time = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_time);
            content = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_content);
            likeCount = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_like_count);
            replyButton = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_reply);
            replyRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView_reply);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            layoutStar = (LinearLayout) itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_star);
            ivStar = (ImageView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_star);
        }
    }

    /**
     * Sends a SendCommentRequest with the current user's id and token, commentStatus "3" and this
     * adapter's topicId. On a successful response it shows a toast and then either drops the row
     * locally or asks the screen to reload. Otherwise it shows the server's msg.
     */
    private void deleteComment(final String commentId, final int position) {
        UserInfo user = UserSessionUtils.getCurrentUser(context);
        SendCommentRequest request = new SendCommentRequest(context);
        request.userId = user.userId;
        request.topicId = topicId;
        request.token = user.token;
        request.commentId = commentId;
        request.commentStatus = "3";
        // "00" gives request type "2"; every other topicType, null included, gives "0".
        if ("00".equals(topicType)) {
            request.type = "2";
        } else {
            request.type = "0";
        }
        ApiService.sendComment(request).applySchedulers()
                .subscribe(new DialogObserver((BaseActivity) context) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response.isSuccess()) {
                            AppUtils.showToast(context, "刪除成功！");

                            // A null topicType, "08" and "00" remove the row with removeAt. Any
                            // other topicType posts RefreshCommentEvent, so the hosting screen
                            // reloads the comments rather than this list being edited.
                            if (topicType != null) {
                                if ("08".equals(topicType)) {
                                    removeAt(position);
                                } else if ("00".equals(topicType)) {
                                    removeAt(position);
                                } else {
                                    EventBusUtils.postEvent(new RefreshCommentEvent());
                                }
                            } else {
                                removeAt(position);
                            }
                        } else {
                            AppUtils.showToast(context, response.msg);
                        }
                    }
                });
    }

    /**
     * 收藏或取消收藏
     * 1.收藏 0.取消收藏
     */

    private void starComment(String itemId, final String status, String type, final CommentInfo comment) {
        // If the session user is not logged in, the method returns without sending anything and
        // without showing a message.
        final UserInfo user = UserSessionUtils.getCurrentUser(context);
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
                                // Unstar lowers the count but never below zero: "5" becomes "4",
                                // and "0" stays "0". Star adds one, so "5" becomes "6".
                                // notifyDataSetChanged then rebinds every row from the edited
                                // models.
                                if ("0".equals(status)) {
                                    comment.isMyStar = "0";
                                    int count = Integer.parseInt(comment.starCount);
                                    if (count > 0) {
                                        comment.starCount = "" + (--count);
                                    } else {
                                        comment.starCount = "0";
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    comment.isMyStar = "1";
                                    comment.starCount = "" + (Integer.parseInt(comment.starCount) + 1);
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
