package com.valvira.betteru.net.model.request;

import android.content.Context;

public class SendReplyRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * targetUserId int true 用户名
     * token string true 令牌
     * commentId int true 评论表id
     * replyId int true 回复表id
     * replyStatus int true 1正常 2删除
     * replyTxt string false 回复文字
     */
    public String userId;
    /**
     * Every id and replyStatus is a String, so the int values listed above are set as text, e.g.
     * "2" to mark a reply deleted.
     */
    public String targetUserId;
    public String token;
    public String commentId;
    public String replyId;
    public String replyStatus;
    public String replyTxt;
    public SendReplyRequest(Context context) {
        super(context);
    }
}
