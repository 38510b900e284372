/*
 * Holds no data; only the type of the object is meaningful.
 */
package com.valvira.betteru.model.event;

/**
 * 关于消息发送返回
 */
public class MsgChatRefreshEvent {
    public MsgChatRefreshEvent() {

    }
}
