package com.valvira.betteru.model.event;

/**
 * 课程详情 点击加入 未登录跳转到登录页 登录后做的操作
 */

public class LoginActionEvent {
}
