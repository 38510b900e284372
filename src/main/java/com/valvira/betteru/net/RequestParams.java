package com.valvira.betteru.net;

import com.a.a.a_2;
import com.a.a.d_2;
import com.a.a.e_2;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * Never null, because both constructors assign it.
     */
    private e_2 json;

    public RequestParams() {
        json = new e_2();
    }

    public RequestParams(String string) {
        try {
            // If a_2.b throws d_2, the params start from a new e_2, as with the no-arg
            // constructor.
            json = a_2.b(string);
        }  catch (d_2 e) {
            e.printStackTrace();
            json = new e_2();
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
            // A d_2 thrown here is only logged, and the key is not added.
            json.a(key, value);
        }  catch (d_2 e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取参数
     * @param key
     * @return
     */
    public String getString(String key){
        // Returns "" when the lookup throws d_2.
        String value = "";
        try {
            value = json.w(key);
        }  catch (d_2 e) {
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
            json.a(key, value);
        } catch (d_2 e) {
            e.printStackTrace();
        }
    }

    public e_2 getJson() {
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
