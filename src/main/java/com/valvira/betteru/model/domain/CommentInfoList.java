/*
 * CommentInfo list plus a nullable Long currentTime and a string count.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class CommentInfoList {
    public List<CommentInfo> commenstList;
    public Long currentTime;
    public String commentAmount;
}
