/*
 * Event that holds one page number, copied from the constructor argument.
 */
package com.valvira.betteru.model.event;

/**
 * 关于引导页发送事件
 */
public class HomePageEvent {
    public int page;

    public HomePageEvent(int page) {
        this.page = page;
    }
}
