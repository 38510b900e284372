package com.valvira.betteru.model.event;

/**
 *
 * 点赞评论后返回，刷新评论
 */

public class CommentBackEvent {

}
