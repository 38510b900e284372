package com.valvira.betteru.model.domain;

/**
 * 短期咨询服务可用时间
 */

public class ServiceTime {
    /**
     * Uses single-digit codes 0 and 1, not the two-digit style used elsewhere.
     */
    public String status;//状态(0-可用 1-停用)
    public String weeks;//星期
    public String timeInterval;//时间段(价格，占时)
}
