package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 用户登录
 */

public class LoginRequest extends BaseRequest {

    /** 登录id
     * 三方登录 openid
     *  F-手机号登录 手机号
     *  F-账号+密码 账号
     */
    public String loginId;

    /**
     * 登录类型 WX 微信登录  F-手机号登录 手机号登录  F-账号+密码  账号登录  XLHC 心理后测平台
     */
    public String loginType;

    /** 验证码  密码登录 密码 令牌登录  令牌  心理后测平台 心理平台user_token
     */
    public String verifyCode;

    /**
     * 用户id
     */
    public String userId;

    /**
     * userToken
     */
    public String token;
    /**
     * loginId and verifyCode are read together with loginType; what each holds depends on which
     * type is set, so change them as a set.
     */
    public LoginRequest(Context context) {
        super(context);
    }
}
