/*
 * Public-field holder for one reply to a comment; every field, including dtCreate, is a String.
 */
package com.valvira.betteru.model.domain;

public class CommentReply {
    public String replyId;
    public String replyUserId;
    public String replyUserName;
    public String replyUserIcon;
    public String targetUserId;
    public String targetUserName;
    public String dtCreate;
    public String dtCreateStr;
    public String isMyStar;
    public String replyContent;
    public String starCount;
    public String replyType;
}
