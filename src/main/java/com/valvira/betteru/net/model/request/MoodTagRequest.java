/*
 * Request body with only a tag name and no user fields.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class MoodTagRequest extends BaseRequest {
    /**
     * 标签名称
     */
    public String tagName;
    public MoodTagRequest(Context context) {
        super(context);
    }
}
