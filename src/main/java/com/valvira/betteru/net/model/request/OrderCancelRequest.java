package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 订单取消请求
 */

public class OrderCancelRequest extends TokenOnlyRequest {

    /**
     * userId  int true 用户id
     * token string true 令牌
     * orderId string true 订单id
     */
    public String orderId;
    /**
     * The userId and token listed above are the fields inherited from TokenOnlyRequest.
     */
    public OrderCancelRequest(Context context) {
        super(context);
    }
}
