/*
 * Schedule query for one author, with the query time given as a string and a token but no user id.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class ServantScheduleRequest extends BaseRequest {

    /**
     *  服务师id
     */
    public String authorId;

    public String token;
    /**
     * 时间戳
     */
    public String queryTime;
    public ServantScheduleRequest(Context context) {
        super(context);
    }
}
