package com.valvira.betteru.net.model.request;

import android.content.Context;

public class DeleteMoodRequest extends BaseRequest {

    /**
     * userId int true 用户id
     * token string true 令牌
     * moodId int true 评论id
     */
    public String userId;
    /**
     * All three are Strings, so the numeric ids are set as text.
     */
    public String token;
    public String moodId;
    public DeleteMoodRequest(Context context) {
        super(context);
    }
}
