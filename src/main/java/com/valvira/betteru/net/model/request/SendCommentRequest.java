/*
 * Posts a comment on a topic or on another comment, with its text and status as strings. It
 * extends BaseRequest rather than TokenOnlyRequest, so token and userId are declared here.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 发表评论请求
 */

public class SendCommentRequest extends BaseRequest {
    /**
     * 专辑id
     */
    public String topicId;
    /**
     * 回复评论或文章
     */
    public String type;
    /**
     * 评论id
     */
    public String commentId;
    /**
     * 评论状态
     */
    public String commentStatus;
    /**
     * 评论文字
     */
    public String commentTxt;

    public String token;
    public String userId;

    public SendCommentRequest(Context context) {
        super(context);
    }
}
