/*
 * Turns the Base64 appdata text of a reply into a UTF-8 string, and a null appdata stays null.
 * NO_WRAP matches input carried as one line.
 */
package com.valvira.betteru.net.codec;

import android.util.Base64;

import com.valvira.betteru.net.UrlEncodedParams;

import java.nio.charset.StandardCharsets;

/**
 * appdata 解码：Base64 还原为 JSON 文本
 */
public class ResponseDecoder {
    public static String decode(String appdata, UrlEncodedParams params) {
        if (appdata == null) {
            return null;
        }
        return new String(Base64.decode(appdata, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
