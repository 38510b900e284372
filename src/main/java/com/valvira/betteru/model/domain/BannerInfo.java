/*
 * Serializable public-field holder for one banner or popup entry; UserDataCache stores one under
 * its home-dialog key.
 */
package com.valvira.betteru.model.domain;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    public String type;
    public String title;
    public String skipUrl;
    public String imageUrl;
    public String description;
    public String preAction;
    public String showType;
    public String topicType;
    public String topicId;
    public String configId;
    public String popupType;//弹窗类型
}
