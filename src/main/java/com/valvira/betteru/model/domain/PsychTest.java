package com.valvira.betteru.model.domain;

public class PsychTest {
    public String topicId;//topicId 同一题库对象，questionList一致
    public String description;//测试内容
    public String titleMain;//测试标题
    public String titleSub;//测试副标题
    public String pictureUrl;//封面图片
    public String dtPublish; //发布事件
    public String payFlag; //收费标识 00 免费 01 收费
    public String exerciseCount; //个人测试次数（如果登录则查询个人，如果没有登录，则传入当前设备id号）
    public String price; //金额（payFlag=01时，有值）
    /**
     * dtCreate is a numeric long, while dtPublish is kept as a string.
     */
    public long dtCreate;// 创建时间
}
