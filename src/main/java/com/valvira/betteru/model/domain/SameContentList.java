/*
 * Holds similar content as a list of TopicBean article records.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 相似内容列表对象
 */
public class SameContentList {
    public List<TopicBean> similarityContentList;
}
