/*
 * One counselor's profile: id, name, icon, skills, service time, fee and aptitude, all as strings.
 */
package com.valvira.betteru.model.domain;

public class ServantInfo {
    public String authorId;//咨询师唯一标识
    public String duration;//服务时间
    public String skilled;//服务方向
    public String iconUrl;
    public String userName;
    public String feeAmt;//服务费用
    public String aptitude;//资历
}
