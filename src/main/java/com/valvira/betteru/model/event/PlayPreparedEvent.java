/*
 * Has no state; an instance signals only through its class.
 */
package com.valvira.betteru.model.event;

/**
 * 准备完成发送事件
 */
public class PlayPreparedEvent {

    public PlayPreparedEvent() {

    }
}
