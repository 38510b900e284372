/*
 * Plain data holder for a course listing. Its text, counters and flags are all kept as strings,
 * and the videos are kept as a list of VideoInfo entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 课程列表
 */
public class VideoList {
    
    public String url;
    public String titleMain;
    public String keyWords;
    public String topicId;
    public String shareUrl;
    public String price;
    public String pictureUrl;
    public String useAmount;
    public String titleSub;
    public String description;
    public String betterAmount;
    public String commentAmount;
    public String contactAmount;
    public String author;
    public String dtPublish;
    public String authorIcon;
    public String authorId;
    public String isMyStar;
    public String isCollect;
    public String collectAmount;

    /**
     * Stays null until a caller assigns it; nothing here creates the list.
     */
    public List<VideoInfo> videosList;
}
