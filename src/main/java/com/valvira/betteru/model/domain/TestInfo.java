package com.valvira.betteru.model.domain;

public class TestInfo {
    public String collectCount;//测试被收藏次数
    public String topicType;//文章题材/规则
    public String price;//金额（payFlag=01时，有值）
    public String description;//测试描述
    public String doExerciseUrl;//做题url
    public String manCreate;//创建人
    public String payFlag;//收费标识 00 免费 01 收费
    public String author;//作者
    public String titleSub;//副标题
    public String exerciseShareUrl;//分享测试url
    /**
     * finalPrice is a double, while price and slipperyPrice are strings; parse those before
     * comparing.
     */
    public double finalPrice;//最终价格
    public String source;//来源
    public String userId;//用户id
    public String pictureUrl;//图片
    public String totalTime;//考试总时长
    public String slipperyPrice;//打折价格
    public String status;
    public String keyWords;//关键词
    public String questionNum;//做题数量
    /**
     * Count held as a string; parse it before numeric use.
     */
    public String relationCount;//维基内容数量（wikiInfoList的大小）
    public String titleMain;//主标题
    public String commentAmount;//评论数量
    public String memo;//备注
    public String classifyId; //分类标签
    public String manUpdate;//修改人
    public String reportUrl;//报告分享url
    public String payUrl;// 跳购买页面webView的url
    public String isCollect;//用户是否收藏文章文章 (文章是否收藏 00否，01是)
    public String completeTime;
    public String examStatus;
    public String isComments;//01-已发表评论 02-未发表评论
    /**
     * exerciseCount is an int here but a string in PsychTest.
     */
    public int exerciseCount;
    public String content;
}
