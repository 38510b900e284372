/*
 * Prepares a request body: the constructor URL-encodes every String value of the given JSONObject
 * in place, serializes it into body, then passes itself to RequestInterceptor.intercept. Any
 * exception in these steps is printed and swallowed.
 */
package com.valvira.betteru.net;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valvira.betteru.net.interceptor.RequestInterceptor;

import java.net.URLEncoder;
import java.util.Set;

/**
 *  对请求参数中的字符串值做URL编码
 */
public class UrlEncodedParams {
    public String body;
    public  String requestUrl;
    public String requestMethod;
    public byte[] payload;
    public byte[] extraPayload;
    public byte[] fileBytes;
    public UrlEncodedParams(JSONObject params) {
        try {
            // This changes the caller's JSONObject, not a copy, so the caller sees encoded values
            // afterwards.
            encodeStringValues(params);
            // If encoding threw, body stays null and the interceptor is not called.
            body = params.toString();
            RequestInterceptor.intercept(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses into nested JSONObject values. Only String values are changed, e.g. "a b" becomes "a+b",
     * using the platform default charset.
     */
    private void encodeStringValues(JSONObject params) throws JSONException {
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Values inside JSON arrays, numbers and booleans are left as they are.
            Object object = params.get(key);
            if (object != null) {
                if (object instanceof JSONObject) {
                    encodeStringValues((JSONObject) object);
                } else if (object instanceof String) {
                    String val = (String) object;
                    val = URLEncoder.encode(val);
                    // Replacing the value of an existing key does not change the key set, so the
                    // loop over keys continues.
                    params.put(key, val);
                }
            }
        }
    }
}
