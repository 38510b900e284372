/*
 * Topic id with user id and token, which are declared here because the class extends BaseRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class TestDetailRequest extends BaseRequest {

    public String topicId;
    public String userId;
    public String token;
    public TestDetailRequest(Context context) {
        super(context);
    }
}
