/*
 * Request body with only an author id, sent through BaseRequest's serialization.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 用户详情请求
 */

public class AuthorDetailRequest extends BaseRequest {

    public String authorId;
    public AuthorDetailRequest(Context context) {
        super(context);
    }
}
