package com.valvira.betteru.net;

/**
 * 返回错误码
 */

public class ErrorCode {
    /**
     * 成功码
     */
    public static final String CODE_SUCCESS = "0000";

    /**
     * 未知错误，请稍后再试
     */
    public static final String CODE_UNKNOWN_ERROR = "9999";

    /**
     * 登陆已过期，请重新登陆
     */
    public static final String CODE_LOGIN_EXPIRED = "9001";
    /**
     * 登陆token过期了，请重新登录
     */
    public static final String CODE_TOKEN_EXPIRED = "9001";
    /**
     * 参数非法
     */
    public static final String CODE_PARAM_INVALID = "1005";
    /**
     * 默认token
     */
    public static final String CODE_DEFAULT_TOKEN = "12345678";
    /**
     * 登录已失效，请重新登录
     */
    public static final String CODE_NOT_LOGGED_IN = "9005";
}
