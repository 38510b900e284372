/*
 * Holds one tag name; the no-argument constructor leaves it null.
 */
package com.valvira.betteru.model.domain;

public class MoodTag {
    public String tagName;

    public MoodTag() {

    }

    public MoodTag(String tagName) {
        this.tagName = tagName;
    }
}
