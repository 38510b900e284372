/*
 * Shared paging base: both fields are int, so they default to 0 and are always serialized.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class PageOnlyRequest extends BaseRequest{
    /**
     * pageSize : 5
     * page : 1
     */

    public int pageSize;
    public int page;

    public PageOnlyRequest(Context context) {
        super(context);
    }
}
