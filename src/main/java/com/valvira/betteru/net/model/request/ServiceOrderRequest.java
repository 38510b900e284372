package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 查询订单信息请求
 */

public class ServiceOrderRequest extends PageOnlyRequest{

    /**
     * status    string 心灵订单状态 所有传-1
     * userId    string 用户id
     * token     string 令牌
     * authorId  string 咨询师id
     */
    public String status;
    /**
     * status is a String, so the all-orders value is the text "-1"; paging comes from
     * PageOnlyRequest.
     */
    public String userId;
    public String token;
    public String authorId;
    public ServiceOrderRequest(Context context) {
        super(context);
    }
}
