/*
 * Receives the Disposable that DialogObserver gets in onSubscribe, so the holder can dispose of
 * the request later.
 */
package com.valvira.betteru.net.callback;

import io.reactivex.disposables.Disposable;

public interface SubscribeListener {
    void onSubscribe2(Disposable d);
}
