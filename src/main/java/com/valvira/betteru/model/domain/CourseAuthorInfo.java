/*
 * Public-field holder for one course author's profile; every field, including the fee, the counts
 * and the dates, is kept as a String.
 */
package com.valvira.betteru.model.domain;

public class CourseAuthorInfo {
    public String iconUrl;
    public String userName;
    public String feeAmt;
    public String serviceCount;
    public String shortDesc;
    public String scheduleTimeUrl;
    public String description;
    public String subscribeUrl;
    public String serviceType;
    public String duration;
    public String dtEnter;
    public String shareUrl;
    public String aptitude;
    public String skilled;
    public String dtEmployment;
}
