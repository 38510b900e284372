package com.valvira.betteru.model.event;

/**
 * 关于登录事件
 */

public class LoginMainEvent {
    public int page;//第几页面 1:登录页 2:手机号输入页 3:验证码页

    public String code;//验证码

    public String phone;//手机号

    /**
     * Only page is set here; code and phone stay null until assigned.
     */
    public LoginMainEvent(int page) {
        this.page = page;
    }
}
