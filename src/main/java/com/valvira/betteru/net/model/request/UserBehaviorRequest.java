package com.valvira.betteru.net.model.request;

import android.content.Context;

public class UserBehaviorRequest extends BaseRequest {

    /**
     * token : <TOKEN>
     * weight : 1
     * type :积分等级日志标识 普通用户 1阅读文章 2看视频 3下载音频 4访问 5浏览应用内页面
     * userId : <USER_ID>
     * itemId : <ITEM_ID>
     * itemType : 1
     */

    public String token;
    /**
     * weight is a long and holds 0 unless set; type and itemType are String codes, e.g. type "2"
     * and itemType "1" both refer to video.
     */
    public long weight;
    public String type;
    public String userId;
    public String itemId;
    /**
     * 事件类型 0文章 1视频 2音频 3检测 4专家 5首页Banner 6单列文章专辑(90%$(:9) 7多列文章专辑 8视频专辑 9音频专辑 10生物反馈
     */
    public String itemType;


    public UserBehaviorRequest(Context context) {
        super(context);
    }
}
