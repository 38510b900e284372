/*
 * An API call yielding its response Observable with schedulers applied.
 */
package com.valvira.betteru.net;

import io.reactivex.Observable;

import com.valvira.betteru.net.model.response.BaseResponse;

/**
 * 一次接口调用，订阅前切换线程
 */
public interface ApiCall<T extends BaseResponse> {
    Observable<T> applySchedulers();
}
