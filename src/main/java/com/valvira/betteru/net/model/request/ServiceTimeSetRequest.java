package com.valvira.betteru.net.model.request;

import android.content.Context;

import com.a.a.b_2;

/**
 * 服务时间设置
 */

public class ServiceTimeSetRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * authorId string true 作者id
     * serviceTimeList array true
     */
    public String authorId;
    public String token;
    /**
     * serviceTimeList is typed as b_2, not a java.util.List, and stays null unless set.
     */
    public b_2 serviceTimeList;
    public ServiceTimeSetRequest(Context context) {
        super(context);
    }
}
