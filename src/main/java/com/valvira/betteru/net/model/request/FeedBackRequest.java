/*
 * Feedback text sent with the user id and token, all as plain strings.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class FeedBackRequest extends BaseRequest {
    public String userId;
    public String token;
    public String content;
    public FeedBackRequest(Context context) {
        super(context);
    }
}
