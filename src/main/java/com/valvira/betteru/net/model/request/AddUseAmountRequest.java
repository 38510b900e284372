/*
 * Holds one topic id; the toIntegratedParam method inherited from BaseRequest turns it into JSON.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 佑券使用请求
 */

public class AddUseAmountRequest extends BaseRequest {

    public String topicId;
    public AddUseAmountRequest(Context context) {
        super(context);
    }
}
