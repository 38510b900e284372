/*
 * Searches by keywords, topic type and type, paged through the int fields of PageOnlyRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 搜索请求
 */

public class SearchReqeust extends PageOnlyRequest {

    public String topicType;
    public String keyWords;
    public String type;

    public SearchReqeust(Context context) {
        super(context);
    }
}
