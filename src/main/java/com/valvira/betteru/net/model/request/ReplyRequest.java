/*
 * Paged reply query for a comment that inherits token and userId. Unlike the Long in
 * CommentRequest, currentTime here is a primitive long, so it is sent as 0 when it is never set.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 回复评论
 */

public class ReplyRequest extends TokenOnlyRequest {

    /**
     * 评论id
     */
    public String commentId;

    /**
     * 时间戳
     */
    public long currentTime;

    /**
     * 分页条数
     */
    public int pageSize;

    /**
     * 翻页
     */
    public int page;

    /**
     * 查询类型
     */
    public String queryType;

    public ReplyRequest(Context context) {
        super(context);
    }
}
