package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 查询用户课程请求类
 */

public class MyCourseRequest extends TokenOnlyRequest {


    /*** token : E30.E30.E30* userId : 2* status : -1*/

    /**
     * status : -1  状态 -1 -全部 1 已购买 2 已三新
     */
    public String status;

    /**
     * page int  page
     */
    public int page;

    /**
     * pageSize  int pageSize
     */
    public int pageSize;


    /**
     * status is a String, so the -1 "all" value is set as text; token and userId come from
     * TokenOnlyRequest.
     */
    public MyCourseRequest(Context context) {
        super(context);
    }
}
