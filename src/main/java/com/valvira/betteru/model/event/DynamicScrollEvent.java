/*
 * Event that carries one scroll type string, stored unchanged from the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 动态领课更多点击列表新增页脚
 */
public class DynamicScrollEvent {
    
    public String scrollType;


    public DynamicScrollEvent(String scrollType) {
        this.scrollType = scrollType;
    }
}
