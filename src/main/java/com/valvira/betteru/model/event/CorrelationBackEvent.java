package com.valvira.betteru.model.event;

/**
 *
 * 点赞评论后返回，刷新通知
 */

public class CorrelationBackEvent {
}
