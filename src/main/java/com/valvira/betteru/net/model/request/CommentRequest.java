/*
 * Paged comment query for a topic that also inherits token and userId. currentTime is a boxed
 * Long, so it stays out of the JSON until it is set, while the int fields page and pageSize are
 * always sent, as 0 when unset.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 评论请求
 */
public class CommentRequest extends TokenOnlyRequest {


    /**
     * 专辑id
     */
    public String topicId;

    /**
     * 时间戳
     */
    public Long currentTime;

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

    public CommentRequest(Context context) {
        super(context);
    }
}
