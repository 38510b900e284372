/*
 * Has no fields; receiving an instance is the entire message.
 */
package com.valvira.betteru.model.event;

/**
 * 发送播放完成列表
 */
public class PlayAllCompleteEvent {

    public PlayAllCompleteEvent() {

    }
}
