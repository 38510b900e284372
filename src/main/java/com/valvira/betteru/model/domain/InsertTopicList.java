/*
 * Wrapper with two separate TopicBean lists, insertContentList and recommendList.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class InsertTopicList {
    public List<TopicBean> insertContentList;
    public List<TopicBean> recommendList;
}
