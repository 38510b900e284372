package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platform list (the platforms the app offers). */
public enum SHARE_MEDIA {
    SINA, QQ
}
