/*
 * Two serializable flags for first-use hints, both false by default.
 */
package com.valvira.betteru.model.domain;

import java.io.Serializable;

/**
 * 首次使用APP提示操作框信息
 */
public class NoviceGuide implements Serializable{

    public boolean shareGuide = false;
    public boolean moodGuide = false;
}
