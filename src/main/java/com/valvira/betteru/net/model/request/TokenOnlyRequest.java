/*
 * Base for requests that need token and userId; subclasses inherit both fields, and serialization
 * includes them.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 需要token的请求
 */

public class TokenOnlyRequest extends BaseRequest{

    public String token;
    public String userId;

    public TokenOnlyRequest(Context context) {
        super(context);
    }
}
