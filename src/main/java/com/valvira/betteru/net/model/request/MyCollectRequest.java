package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 获取个人收藏列表
 */

public class MyCollectRequest extends BaseRequest{


    /*** userId : 1 * topicType : 1 * status : 1 page:0 * pageSize:10*/

    /**
     * 用户ID
     */
    public String userId;

    public String token;
    /**
     * 专辑类型
     */
    public String topicType;

    /**
     * 状态 0取消收藏 1收藏中 2已删除
     */
    public String status;

    /**
     *  page  否  int  分页
     */
    public int page;

    /**
     * pageSize  否  int  分页条数
     */
    public int pageSize;

    /**
     * status is a String code, while page and pageSize are ints that hold 0 when left unset.
     */
    public MyCollectRequest(Context context) {
        super(context);
    }
}
