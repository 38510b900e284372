package com.valvira.betteru.model.domain;

public class ServiceOrderDetail {
    public String orderId;//新生成的订单号
    public String dtCreate;//订单创建时间

    public String serviceType;//服务类型 (00-文字预约服务 01-电话预约服务)
    public String serviceCount;//服务次数
    public String countAmt;//实际花费金额(如果服务完成，咨询师调整后的实际价格；如果未完成，则和项目价格一样)
    /**
     * Same codes and meanings as OrderBackInfo.orderStatus, 01 through 06, kept as strings.
     */
    public String status;//订单状态(01-等待卖家确认 02-等待付款 03-等待服务 04-服务进行中 05-服务已完成 06-订单已取消)
    public String replyContent;//拒绝原因

    public String iconUrl;//头像地址
    public String userName;//咨询师名称
    public String nickName;//称呼信息

    public String payAmt;//付款金额
    public String serviceContent;//服务能力

    public String dtStart;//服务开始时间
    public String dtEnd;//服务结束时间

    public String serviceInfo;//服务详情 (主标题+副标题,如一次/两次服务)
    public String content;//用户提问文字
    public String isCommented;//是否完成评论
    /**
     * Defaults to the string 0 rather than null when never assigned.
     */
    public String payUrl="0";//支付链接
    public String authorId;

    public String dtConfirm;//商家确认时间
    public String dtFinish; //订单完成时间
    public String userId;//用户id
}
