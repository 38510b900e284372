package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 更新服务时间请求
 */

public class UpdateServiceTimeRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * serviceId int true 服务id
     * authorId int true 作者id
     * dtStart string true 服务开始时间
     * dtEnd string true 服务结束时间
     */
    public String authorId;
    public String token;
    /**
     * dtStart and dtEnd are Strings, so the caller formats both times; serviceId and authorId are
     * Strings too.
     */
    public String dtStart;
    public String dtEnd;
    public String serviceId;

    public UpdateServiceTimeRequest(Context context) {
        super(context);
    }
}
