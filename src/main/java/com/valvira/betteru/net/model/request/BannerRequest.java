/*
 * Three string filters for a banner query; any left unset stay null and are omitted from the JSON.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * banner数据请求
 */
public class BannerRequest extends BaseRequest {

    public String topicType;
    public String showType;
    public String showPosition;
    public BannerRequest(Context context) {
        super(context);
    }
}
