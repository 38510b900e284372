package com.valvira.betteru.net.model.request;

import android.content.Context;

public class ServantRequest extends PageOnlyRequest {
    /** 类型 1咨询 2咨询 8
     * 1 咨询师 ；
     2 咨询师咨询 ；
     8 心灵咨询师*/
    public String serviceType;
    /** 咨询师性别
     * 1 男 ；
     2 女
     */
    public String gender;
    /**
     * 咨询师专业领域
     1	情商管理
     2	性别心理
     3	同性恋问题
     4	父母关系
     5	子女教育
     6	朋友关系
     7	恋情抚慰
     8	两性知识
     9	婚姻不忠
     10	新婚指导
     11	强迫症
     12	忧郁症
     13	人格心理
     14	创伤情绪
     15	天赋潜能
     16	治愈心灵
     */
    public String skilled;

    /**
     * serviceType, gender and skilled are String codes, e.g. gender "2" and skilled "12"; paging
     * comes from PageOnlyRequest.
     */
    public ServantRequest(Context context) {
        super(context);
    }
}
