package com.valvira.betteru.net.model.request;

import android.content.Context;

public class RemindServantRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * authorId string true 作者id
     * serviceId string true 服务id
     */
    public String userId;
    public String token;
    /**
     * authorId and serviceId are Strings, so numeric ids are set as text.
     */
    public String authorId;
    public String serviceId;
    public RemindServantRequest(Context context) {
        super(context);
    }
}
