/*
 * The reply as received, with appdata still undecoded text; isSuccess is false when code is null
 * or differs.
 */
package com.valvira.betteru.net.model.response;

import com.valvira.betteru.net.ErrorCode;

/**
 * 服务器原始返回，appdata 为未解码的文本
 */
public class ServerResponse {
    public String code;
    public String msg;
    public String appdata;

    public boolean isSuccess() {
        return ErrorCode.CODE_SUCCESS.equals(code);
    }
}
