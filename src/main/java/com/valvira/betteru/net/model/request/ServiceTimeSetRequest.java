package com.valvira.betteru.net.model.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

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
     * serviceTimeList is typed as JSONArray, not a java.util.List, and stays null unless set.
     */
    public JSONArray serviceTimeList;
    public ServiceTimeSetRequest(Context context) {
        super(context);
    }
}
