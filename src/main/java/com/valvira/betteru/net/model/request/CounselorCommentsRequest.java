/*
 * Adds an author id, token and userId to the page and pageSize from PageOnlyRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class CounselorCommentsRequest extends PageOnlyRequest {
    public String authorId;
    public String token;
    public String userId;
    public CounselorCommentsRequest(Context context) {
        super(context);
    }
}
