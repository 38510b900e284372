/*
 * Wrapper holding only a public list of TopicBean entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ContentRecommendList {
    public List<TopicBean> topicInfoList;
}
