/*
 * Request body holding only a topic type, with no token or user id.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class EditRecommendRequest extends BaseRequest {

    public String topicType;
    public EditRecommendRequest(Context context) {
        super(context);
    }
}
