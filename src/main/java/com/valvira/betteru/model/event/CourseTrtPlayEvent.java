/*
 * Event that carries only a list position, set by its constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 心灵课程试听
 */
public class CourseTrtPlayEvent {


    public CourseTrtPlayEvent(int position) {
        this.position = position;

    }
    public int position;
}
