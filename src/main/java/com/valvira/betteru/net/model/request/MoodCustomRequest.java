/*
 * Mood list query filtered by a filter type, a mood type and a last-time string, on top of the
 * paging fields from PageOnlyRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class MoodCustomRequest extends PageOnlyRequest {

    /**
     * 过滤类型1相应分类2相应标签
     */
    public String filterType;
    /**
     * 心情时间戳
     */
    public String dtLastTime;
    public String moodType;
    public String userId;
    public String token;
    public MoodCustomRequest(Context context) {
        super(context);
    }
}
