package com.valvira.betteru.net;

import c.a.ab;

import com.valvira.betteru.net.model.response.BaseResponse;

import org.d.d_2;

public class ObservableRequest<T extends BaseResponse> {

    /**
     * 被观测者
     */
    public ab<T> observable;

    /**
     * 订阅者
     */
    public d_2 subscription;

    public ObservableRequest(ab<T> observable) {
        this.observable = observable;
    }

    /**
     * Returns a new chain built on the stored observable; the observable field itself is not
     * reassigned.
     */
    public ab<T> applySchedulers() {
        return observable.c(c.a.m.b_2.b())
                .a(c.a.a.b.a_2.a());
    }
}
