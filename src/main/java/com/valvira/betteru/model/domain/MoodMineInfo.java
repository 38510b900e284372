package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 心情详细列表
 */
public class MoodMineInfo {
    public String content;//心情内容
    public String access;//是否公开
    public String moodId;//心情id
    public String dtPublish;//最近修改时间
    public String pictureUrl;//图片地址
    public String author;//用户id
    public String icon;//用户头像
    public String topicType;//文章类型
    public String relationArticleId;//标签id
    public String relationTag;//文章标签名
    /**
     * Creation time is a numeric long, unlike dtPublish, which is kept as a string.
     */
    public long dtCreate;// 创建时间
    public String isStick;//是否置顶
    public String isMyStar;//是否赞过
    public String location;//地点信息
    public String userId;//用户id

    public int starCount;//点赞人数
    public List<StarHead> starList;//点赞用户列表
    public TopicBean topicInfo;//文章信息
    /**
     * Defaults to false when never assigned, because of the field initializer.
     */
    public boolean isOfficial = false; // 是否是官方帖子
}
