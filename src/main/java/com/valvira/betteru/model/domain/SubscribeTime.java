package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 短期咨询服务可用时间
 */

public class SubscribeTime {
    public String serviceId;//商品id
    public String dateTime;//具体日期
    public String dtStart;//起始日期,00:00:00
    public String dtEnd;//结束日期,23:59:59
    public String status;//预约状态(0-已预约 1-被占用)
    public String weeks;//星期
    public List<Times> times;//预约时间结构

    /**
     * Non-static inner class, so each Times instance needs an enclosing SubscribeTime before it
     * can be created.
     */
    public class Times{
        public String serviceId;//商品id
        public String time;//预约时间
        public String status;//预约状态(0-已预约 1-被占用)
    }
}
