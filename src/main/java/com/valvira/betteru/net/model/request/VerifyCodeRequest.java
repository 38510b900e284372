/*
 * Request body with only a phone number string.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class VerifyCodeRequest extends BaseRequest {

    public String phone;

    public VerifyCodeRequest(Context context) {
        super(context);
    }
}
