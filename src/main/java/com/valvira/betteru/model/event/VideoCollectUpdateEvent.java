/*
 * Event that pairs a list position with a status string, both taken from the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 视频更新收藏事件类
 */

public class VideoCollectUpdateEvent {


    public int position;

    public String status;

    public VideoCollectUpdateEvent(int position, String status) {
        this.position = position;
        this.status = status;
    }
}
