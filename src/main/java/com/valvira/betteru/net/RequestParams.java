package com.valvira.betteru.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * Never null, because both constructors assign it.
     */
    private JSONObject json;

    public RequestParams() {
        json = new JSONObject();
    }

    public RequestParams(String string) {
        try {
            // If JSON.parseObject throws JSONException, the params start from a new JSONObject, as with the no-arg
            // constructor.
            json = JSON.parseObject(string);
            if (json == null) {
                json = new JSONObject();
            }
        }  catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
    }

    /**
     * 添加参数
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, String value) {
        try {
            // A JSONException thrown here is only logged, and the key is not added.
            json.put(key, value);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取参数
     * @param key
     * @return
     */
    public String getString(String key){
        // Returns "" when the lookup throws JSONException.
        String value = "";
        try {
            value = json.getString(key);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 添加参数
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * 返回请求字符串
     *
     * @return String
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
