/*
 * Asks for recommended content by topic type; pageSize is an int, so it is sent as 0 unless it is
 * set.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class ContentRecommendRequest extends BaseRequest {

    public String topicType;
    public int pageSize;
    public String token;
    public String userId;
    public ContentRecommendRequest(Context context) {
        super(context);
    }
}
