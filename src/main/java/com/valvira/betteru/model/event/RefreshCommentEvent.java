package com.valvira.betteru.model.event;

/**
 *
 * 刷新所以评论和回复
 */

public class RefreshCommentEvent {

}
