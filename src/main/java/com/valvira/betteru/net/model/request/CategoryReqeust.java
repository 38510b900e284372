/*
 * Adds a topic type to the token and userId inherited from TokenOnlyRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class CategoryReqeust extends TokenOnlyRequest{

    public String topicType;
    public CategoryReqeust(Context context) {
        super(context);
    }
}
