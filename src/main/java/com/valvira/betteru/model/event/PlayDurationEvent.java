/*
 * Event that carries one long progress value given to the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 发送当前播放进度
 */
public class PlayDurationEvent {

    public long duration;

    public PlayDurationEvent(long duration) {
        this.duration = duration;
    }


}
