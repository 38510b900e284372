/*
 * Public-field holder for one comment and its CommentReply list; isLookMore starts false, dtCreate
 * is a long and replyAmount is an int.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class CommentInfo {
    public boolean isLookMore = false;
    public String commentId;
    public String total;
    public String commentTxt;
    public String starCount;
    public String iconUrl;
    public String nickName;
    public String commentatorId;
    public String isMyStar;
    public long dtCreate;
    public String dtPublish;
    public int replyAmount;
    public List<CommentReply> replyList;
}
