/*
 * Filter query whose numeric fields are boxed. pageSize stays null and is omitted until it is set,
 * while page starts at 1, so a new request asks for the first page.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 筛选查询（从筛选里面选中某属性,查找的接口，目前仅用于冥想列表的接口）
 *
 */

public class FilterQueryRequest extends BaseRequest {

    public String queryType;
    public String classifyId;
    public String topicType;
    public String dtLastTime;
    public String authorId;
    /**
     * 分页条数
     */
    public Integer pageSize;
    public String userId;
    public String token;
    /**
     * 翻页
     */
    public Integer page = 1;
    public FilterQueryRequest(Context context) {
        super(context);
    }
}
