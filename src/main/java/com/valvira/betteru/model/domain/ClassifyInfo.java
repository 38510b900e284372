/*
 * Category holder with a TopicBean list; the name-only constructor leaves the id, icon, sort and
 * topicList null.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ClassifyInfo {
    public String classifyId;
    public String classifyName;
    public String classifyIcon;
    public String sort;
    public List<TopicBean> topicList;

    public ClassifyInfo() {
    }

    public ClassifyInfo(String classifyName) {
        this.classifyName = classifyName;
    }
}
