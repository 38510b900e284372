/*
 * Public-field holder for one recommended item; all fields are strings, including totalTime, price
 * and sort.
 */
package com.valvira.betteru.model.domain;

/**
 * 首页- 精品推荐
 */
public class HomeRecommend {
    public String topicId;
    public String totalTime;
    public String keyWords;
    public String author;
    public String pictureUrl;
    public String titleMain;
    public String description;
    public String titleSub;
    public String topicType;
    public String price;
    public String sort;
}
