/*
 * Event that carries a collect status string, the TopicBean it concerns and a list position. All
 * three are stored as given to the constructor.
 */
package com.valvira.betteru.model.event;

import com.valvira.betteru.model.domain.TopicBean;

/**
 * 课程 点击分享返回收藏状态
 * 点击标签信息，跳转到全部，刷新数据
 */

public class VedioShareEvent {

    public String collectStatus;
    public TopicBean info;
    public int position;

    public VedioShareEvent(String collectStatus, TopicBean info, int position) {
        this.collectStatus = collectStatus;
        this.info = info;
        this.position = position;

    }
}
