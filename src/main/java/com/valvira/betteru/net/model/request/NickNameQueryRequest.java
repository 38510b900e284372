/*
 * Request body with only a nickname to look up.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class NickNameQueryRequest extends BaseRequest {
    public String nickName;
    public NickNameQueryRequest(Context context) {
        super(context);
    }
}
