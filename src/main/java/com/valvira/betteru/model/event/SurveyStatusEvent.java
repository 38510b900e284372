/*
 * Event that holds a single page number taken from the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 关于测评事件
 */

public class SurveyStatusEvent {
    public int page;

    public SurveyStatusEvent(int page) {
        this.page = page;
    }
}
