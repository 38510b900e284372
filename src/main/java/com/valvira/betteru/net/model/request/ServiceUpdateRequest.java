package com.valvira.betteru.net.model.request;

import android.content.Context;

public class ServiceUpdateRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * authorId int true 作者id
     * serviceId int true 服务id
     * status int true 状态-1被拒
     */
    public String authorId;
    public String serviceId;
    /**
     * status is a String, so the rejected state is set as the text "-1".
     */
    public String status;
    public String token;

    public ServiceUpdateRequest(Context context) {
        super(context);
    }
}
