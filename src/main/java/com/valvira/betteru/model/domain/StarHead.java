/*
 * Holds one liker's avatar URL; the no-argument constructor leaves it null.
 */
package com.valvira.betteru.model.domain;

public class StarHead {
    public String iconUrl;

    public StarHead() {

    }

    public StarHead(String url) {
        iconUrl = url;
    }
}
