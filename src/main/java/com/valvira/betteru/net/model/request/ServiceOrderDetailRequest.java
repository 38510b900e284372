/*
 * Request body with only a service id, sent without a token or user id.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 专家服务详情请求
 */
public class ServiceOrderDetailRequest extends BaseRequest {

    public String serviceId;

    public ServiceOrderDetailRequest(Context context) {
        super(context);
    }
}
