package com.valvira.betteru.net.model.request;

import android.content.Context;

public class StarRequest extends BaseRequest {

    /**
     * 点赞类型 1心灵课堂 2心情 3心事分享 4咨询师 5测试题 6用户心情下的评论 7评论下的回复
     */
    public String type;
    /**
     * 状态 0取消收藏 1加入收藏
     */
    public String status;
    /**
     * 点赞主键
     */
    public String itemId;
    /**
     * 心情主键
     */
    public String moodId;
    /**
     * 用户id
     */
    public String userId;
    /**
     * token
     */
    public String token;
    /**
     * type is a String code from "1" to "7"; userId and token are declared here, not inherited.
     */
    public StarRequest(Context context) {
        super(context);
    }
}
