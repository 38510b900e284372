/*
 * Paged request that adds the user id and token.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class MoodMineRequest extends PageOnlyRequest {
    public String userId;
    public String token;
    public MoodMineRequest(Context context) {
        super(context);
    }
}
