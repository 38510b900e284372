/*
 * A single deferred action that LoginGate either runs at once or hands to the login screen.
 */
package com.valvira.betteru.action;

/**
 * 登录前置闭环
 * 已登录时直接执行；未登录时交给登录页保存
 */
public interface LoginAction {

    void perform();
}
