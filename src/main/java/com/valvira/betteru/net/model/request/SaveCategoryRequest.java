/*
 * Sends classifyIdList as one string, with the inherited token and userId.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class SaveCategoryRequest extends TokenOnlyRequest{

    public String classifyIdList;
    public SaveCategoryRequest(Context context) {
        super(context);
    }
}
