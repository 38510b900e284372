/*
 * One search result entry: topic id, titles, cover, author, summary, keywords and price, all as
 * strings.
 */
package com.valvira.betteru.model.domain;

public class SearchContent {
    public String keyWords;//关键词，搜索条件，发现等
    public String pictureUrl;//封面图片地址
    public String author;//作者名称
    public String description;//简介
    public String titleMain;//主标题
    public String titleSub;//副标题
    public String topicId;
    public String price;

}
