/*
 * Receives RxJava Disposables through addDisposable, one per subscription.
 */
package com.valvira.betteru.net.prehandle;

import io.reactivex.disposables.Disposable;

public interface DisposableInterface {
    void addDisposable(Disposable disposable);
}
