/*
 * Posts a mood entry with content, picture path, access level, location, related tag and topic id,
 * along with user id and token. Every field is a String, so any left null are omitted from the
 * JSON.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class SendMoodRequest extends BaseRequest {

    public String userId;
    public String token;
    /**
     * 内容
     */
    public String content;
    /**
     * 图片地址
     */
    public String picturePath;
    /**
     * 访问类型:1公开，2好友，3自己可见
     */
    public String access;
    /**
     * 位置
     */
    public String location;
    /**
     * 相关标签
     */
    public String relationTag;
    public String topicId;
    public SendMoodRequest(Context context) {
        super(context);
    }
}
