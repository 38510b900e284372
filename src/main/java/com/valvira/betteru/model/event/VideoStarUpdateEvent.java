/*
 * Event with the same shape as the collect update event: a list position and a status string from
 * the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 视频更新收藏事件类
 */

public class VideoStarUpdateEvent {


    public int position;

    public String status;

    public VideoStarUpdateEvent(int position, String status) {
        this.position = position;
        this.status = status;
    }
}
