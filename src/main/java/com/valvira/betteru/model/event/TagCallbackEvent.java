/*
 * Event that carries one tag name string set by the constructor.
 */
package com.valvira.betteru.model.event;

/**
 *
 * 标签回调事件
 */

public class TagCallbackEvent {

   public String tagName;

    public TagCallbackEvent(String tagName) {
        this.tagName = tagName;
    }
}
