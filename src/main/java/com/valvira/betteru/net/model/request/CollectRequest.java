/*
 * Request to collect a topic or undo that; it extends BaseRequest directly, so it declares its own
 * userId and token instead of inheriting them.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 收藏，取消收藏请求
 */


public class CollectRequest extends BaseRequest{

    /*** userId : 1 * topicId : 1 * status : 1*/

    public String userId;
    public String token;
    public String topicId;

    /**
     * 状态 0取消收藏 1加入收藏
     */
    public String status;

    public CollectRequest(Context context) {
        super(context);
    }
}
