package com.mingle.entity;

/** Stand-in for SweetSheet's menu row: title and its colour. */
public class MenuEntity {
    public CharSequence title;
    public int titleColor;
}
