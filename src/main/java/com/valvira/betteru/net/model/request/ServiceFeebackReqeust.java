/*
 * Sends a refund reason for an order and an author, with the token but no user id field.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class ServiceFeebackReqeust extends BaseRequest {

    public String refundReason;
    public String token;
    public String authorId;
    public String orderId;
    public ServiceFeebackReqeust(Context context) {
        super(context);
    }
}
