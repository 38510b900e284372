/*
 * Public-field holder for an article's details. Only dtCreate is numeric (a long); dtPublish, the
 * flags and counts such as betterAmount stay strings.
 */
package com.valvira.betteru.model.domain;

public class ArticleDetailInfo {
    public String author;
    public String description;
    public String keyWords;
    public String pictureUrl;
    public String content;
    public String titleMain;
    public String titleSub;
    public long dtCreate;
    public String dtPublish;
    public String shareUrl;
    public String isCollect;
    public String isMyStar;
    public String betterAmount;
    public String useAmount;
    public String contactAmount;
    public String collectAmount;
    public String commentAmount;
    public String authorId;
    public String authorIcon;
}
