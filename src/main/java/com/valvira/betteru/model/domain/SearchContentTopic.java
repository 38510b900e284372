/*
 * Holds one topic type with the SearchContent entries found under it.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class SearchContentTopic {
    public String topicType;//文章类型
    public List<SearchContent> contentList;//实体对象
}
