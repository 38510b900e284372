/*
 * Plain data holder for one video entry; the creation time is a long, while the publish time is a
 * string.
 */
package com.valvira.betteru.model.domain;

public class VideoInfo {

    public String titleSub;
    public String itleShort;
    public String author;
    public long dtCreate;
    public String dtPublish;
    public String videoUrl;
    public String videoShareUrl;
    public String subSetId;
}
