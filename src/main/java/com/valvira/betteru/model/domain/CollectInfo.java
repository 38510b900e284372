/*
 * Public-field holder for one collected item; dtCreate and totalTime are longs, and every other
 * field is a string.
 */
package com.valvira.betteru.model.domain;

public class CollectInfo {
    public String payFlag;
    public String price;
    public String pictureUrl;
    public String titleMain;
    public String titleSub;
    public String keyWords;
    public String author;
    public String topicId;
    public long dtCreate;
    public String dtPublish;
    public long totalTime;
    public String detailUrl;
}
