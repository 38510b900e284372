package com.valvira.betteru.model.domain;

/**
 * 服务后台返回订单服务信息
 */
public class OrderBackInfo {
    public String orderId;//订单id
    public String orderStatus;//订单支付状态(01-待咨询师确认 02-待支付 03-待服务 04-服务中 05-已完成 06-已取消)
    /**
     * Read orderUrl only when orderStatus is 02; otherwise it may be empty.
     */
    public String orderUrl;//支付链接 当orderStatus=02时有效
}
