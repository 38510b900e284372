/*
 * Base RxJava Observer that keeps the application context and reports unexpected errors: onError
 * sends every throwable to CrashReport except socket timeouts, socket errors, unknown hosts and
 * SSL errors, and onComplete does nothing.
 */
package com.valvira.betteru.net.callback;

import android.content.Context;

import io.reactivex.Observer;

import com.tencent.bugly.crashreport.CrashReport;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public abstract class BaseObserver<T> implements Observer<T> {
    public Context context;

    public BaseObserver(Context context) {
        // Only the application context is kept, so a passed-in Activity is not held by the
        // observer.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onError(Throwable e) {
        boolean unShowExcept = e instanceof SocketTimeoutException
                || e instanceof SocketException
                || e instanceof UnknownHostException
                || e instanceof SSLException;

        if (!unShowExcept) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onComplete() {
    }
}
