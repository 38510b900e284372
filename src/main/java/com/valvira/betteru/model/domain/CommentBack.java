/*
 * Holder of a comment id and a reply id, both strings.
 */
package com.valvira.betteru.model.domain;

public class CommentBack {
    public String commentId;
    public String replyId;
}
