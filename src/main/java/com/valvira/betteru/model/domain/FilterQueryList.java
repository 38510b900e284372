/*
 * Wrapper holding only a public contentList of TopicBean entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class FilterQueryList {
    public List<TopicBean> contentList;
}
