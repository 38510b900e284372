/*
 * Records playback of a single item or of a queue. Every field is a String, so any left unset are
 * left out of the JSON. Going by the field notes, a queue record sends parentId "0" and no
 * browseTargetId, while a single item sends the key of its queue record as parentId.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class UserPlayRecodRequest extends BaseRequest {
    /**
     * 专辑类型
     */
    public String type;
    /**
     * 播放顺序标识 正序设置0 逆序设置1
     */
    public String completeFlag;
    /**
     * 当前播放对象，0单个，1队列
     */
    public String browseCarrier;
    /**
     * 父级播放记录主键，播放队列为0，播放单个则为播放队列主键
     */
    public String parentId;
    /**
     * 播放记录
     */
    public String dtStart;
    /**
     * 播放结束时间
     */
    public String dtEnd;
    /**
     * 用户主键
     */
    public String userId;
    /**
     * token
     */
    public String token;
    /**
     * 播放目标id，如课程id和音乐id，播放队列为空
     */
    public String browseTargetId;
    /**
     * 播放目标类型，0课程 1音乐
     */
    public String browseTargetType;


    public UserPlayRecodRequest(Context context) {
        super(context);
    }
}
