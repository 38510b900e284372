package com.valvira.betteru.model.domain;

public class PlanInfo {
    public String status; //01-完成 02-未完成
    public String titleMain; //活动主标签
    public String titleSub;//活动副标签
    public String pictureUrl;//封面图片
    /**
     * Progress counts are strings; parse currentCount and maxCount before comparing or dividing
     * them.
     */
    public String currentCount;//当前进度
    public String maxCount;//目标进度
    public String subId;//活动id
    public String itemId;//小目标id
    public String itemType;//任务类型(01-职场类 02-约会类 03-美体类 04-活动类)
    public String completionRate;//完成率
    public String studyCount;//学习人数
    public String subName;//活动名称
}
