/*
 * Query for content similar to a topic, by topic id, type and classfiyId, along with the user id
 * and token.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 查看同类内容-心灵分享
 */

public class SameContentRequest extends BaseRequest {

    public String topicId;
    public String topicType;
    public String classfiyId;
    public String userId;
    public String token;
    public SameContentRequest(Context context) {
        super(context);
    }
}
