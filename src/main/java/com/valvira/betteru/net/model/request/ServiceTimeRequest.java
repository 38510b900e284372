package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 查询服务设置时间请求
 */

public class ServiceTimeRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * authorId string true 订单id
     */
    public String authorId;

    /**
     * Only authorId and token are declared here.
     */
    public String token;

    public ServiceTimeRequest(Context context) {
        super(context);
    }
}
