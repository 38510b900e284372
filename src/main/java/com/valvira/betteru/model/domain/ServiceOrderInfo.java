/*
 * One service order summary as plain strings: service, user and author ids, the agreed price,
 * status, names, icons, service title, start and end times, a comment flag and a pay URL.
 */
package com.valvira.betteru.model.domain;

public class ServiceOrderInfo {
    public String serviceId;
    public String userId;
    public String authorId;
    public String orderAmt;//实际成交价
    public String status;
    public String servantIcon;
    public String nickname;
    public String userName;
    public String sernickName;
    public String isCommented;
    public String serviceTitle;//服务主标题
    public String dtStart;//开始服务时间
    public String dtEnd;//结束服务时间
    public String payUrl;
    public String iconUrl;//头像
}
