/*
 * Event that carries a single string flag, passed in through the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 定制心情列表 是否我感受过
 */
public class CustomMoodStarEvent {
    
    public String isMyStar;

    public CustomMoodStarEvent(String isMyStar) {
        this.isMyStar = isMyStar;

    }
}
