/*
 * Sends a topic id and a sequence flag with the token and userId inherited from TokenOnlyRequest.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class CourseDetailRequest extends TokenOnlyRequest {

    public String topicId;
    /**
     * 播放顺序标识 正序0设置正序 逆序1设置逆序
     */
    public String sequenceFlag;
    public CourseDetailRequest(Context context) {
        super(context);
    }
}
