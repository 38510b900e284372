/*
 * Rewrites request params before sending: the body's UTF-8 bytes go Base64-encoded, without line
 * breaks, into requestUrl, and the version string VER_SDK goes into requestMethod.
 */
package com.valvira.betteru.net.interceptor;

import android.util.Base64;

import com.valvira.betteru.net.UrlEncodedParams;

import java.nio.charset.StandardCharsets;

/**
 * 请求体封装：body 以 Base64 放入 payload 字段，ver_sdk 为版本号
 */
public class RequestInterceptor {
    public static final String VER_SDK = "1";

    public static void intercept(UrlEncodedParams params) {
        params.requestUrl = Base64.encodeToString(params.body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        params.requestMethod = VER_SDK;
    }
}
