/*
 * Event that pairs a type string with a ServiceTime value. Both are stored exactly as passed to
 * the constructor, without checks.
 */
package com.valvira.betteru.model.event;

import com.valvira.betteru.model.domain.ServiceTime;

/**
 * 关于登录会员事件
 */

public class ServiceTimeSetEvent {
    //当前设置类型  1：心理导航 2：咨询师 开始 结束时间设置
    public String type;
    public ServiceTime timeInfo;

    public ServiceTimeSetEvent(String type, ServiceTime timeInfo) {
        this.type = type;
        this.timeInfo = timeInfo;
    }
}
