/*
 * Wraps an RxJava Observable of BaseResponse subtypes. applySchedulers returns a new Observable
 * that subscribes on the IO scheduler and delivers results on the Android main thread.
 */
package com.valvira.betteru.net;

import io.reactivex.Observable;

import com.valvira.betteru.net.model.response.BaseResponse;

import org.reactivestreams.Subscription;

public class ObservableRequest<T extends BaseResponse> implements ApiCall<T> {

    /**
     * 被观测者
     */
    public Observable<T> observable;

    /**
     * 订阅者
     */
    public Subscription subscription;

    public ObservableRequest(Observable<T> observable) {
        this.observable = observable;
    }

    public Observable<T> applySchedulers() {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
