/*
 * Carries topic id, user id and token strings, and any left null are dropped when fastjson
 * serializes the request.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 文章详情请求
 */

public class ArticleDetailRequest extends BaseRequest {

    public String topicId;

    public String userId;
    public String token;
    public ArticleDetailRequest(Context context) {
        super(context);
    }
}
