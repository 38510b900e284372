/*
 * A reply with a status code, a message and typed appdata; isSuccess is false for a null or
 * non-success code.
 */
package com.valvira.betteru.net.model.response;

import com.valvira.betteru.net.ErrorCode;

/**
 * 接口返回：code、msg 及解码后的 appdata
 */
public class BaseResponse<T> {
    public String code;
    public String msg;
    public T appdata;

    public boolean isSuccess() {
        return ErrorCode.CODE_SUCCESS.equals(code);
    }
}
