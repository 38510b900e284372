/*
 * Event that carries a single long duration passed to the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 播放相关，接收时间类
 */

public class VideoListBackEvent {

    public long duration;

    public VideoListBackEvent(long duration) {
        this.duration = duration;
    }
}
