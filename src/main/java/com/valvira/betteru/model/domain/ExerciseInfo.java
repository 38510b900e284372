/*
 * Public-field holder for one exercise order; all nine fields are strings, including the dates and
 * URLs.
 */
package com.valvira.betteru.model.domain;

public class ExerciseInfo {
    public String topicId;
    public String pictureUrl;
    public String orderId;
    public String dtOrder;
    public String dtFinsh;
    public String titleMain;
    public String titleSub;
    public String reportUrl;
    public String payUrl;
}
