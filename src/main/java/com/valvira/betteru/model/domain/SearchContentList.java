/*
 * Groups search results by topic type as SearchContentTopic entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class SearchContentList {
    public List<SearchContentTopic> topicTypes;//文章列表
}
