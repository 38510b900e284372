/*
 * Carries a target id, an author id, content and reply content together with the user id and
 * token; any field left null is not serialized.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class OrderCommentRequest extends BaseRequest {

    /**
     * 评论数据-评论表
     */
    public String targetId;
    public String userId;
    public String token;
    /**
     * 咨询师id
     */
    public String authorId;
    /**
     * 内容
     */
    public String content;
    /**
     * 回复内容
     */
    public String replyContent;

    public OrderCommentRequest(Context context) {
        super(context);
    }
}
