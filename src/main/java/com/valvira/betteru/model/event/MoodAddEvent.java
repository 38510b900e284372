/*
 * Holds no fields, so an instance carries meaning only through its type.
 */
package com.valvira.betteru.model.event;

/**
 * 添加心情成功后，跳转到个人页面
 */
public class MoodAddEvent {

    public MoodAddEvent() {

    }
}
