/*
 * Mutable event payload, filled field by field after construction. The target name starts empty
 * rather than null.
 */
package com.valvira.betteru.model.event;

/**
 *
 * 刷新评论回复中
 */

public class CommentReplyEvent {

    public String type;
    public String commentId;
    public String topicType;
    public String targetUserId = "";//回复评论时的 被回复用户的id
    public String targetUserName = "";
    public boolean isReplyFake = false;//是否点击的假的回复行

    public int position;
}
