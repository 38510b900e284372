/*
 * Event that carries one boolean play flag, set by the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 播放状态改变事件 播放还是暂停
 */

public class PlayerStateEvent {

    public boolean isplay;

    public PlayerStateEvent(boolean isplay) {
        this.isplay = isplay;

    }
}
