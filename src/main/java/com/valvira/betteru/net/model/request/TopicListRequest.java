package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 查询专辑列表
 *
 */

public class TopicListRequest extends PageOnlyRequest{


    /**
     * topicType" : "专辑类型 云冥想（yunmeixiang） 情感卡片（qingganbiqic） people001（people001）",
     * userId" :String
     * token" : String
     * pageSize" : Int
     * page" : Int
     */

    /**
     * userId : String 用户id
     * "userType' -- 用户类型 0普通用户 1专家用户
     */

    public String userId;
    /**
     * userId and token are declared here because this extends PageOnlyRequest; topicType takes the
     * codes listed above as text.
     */
    public String token;

    /**
     * topicType : String 专辑类型 云冥想（yunmeixiang） 情感卡片（qingganbiqic） people001（people001）
     */

    public String topicType;


    public TopicListRequest(Context context) {
        super(context);
    }
}
