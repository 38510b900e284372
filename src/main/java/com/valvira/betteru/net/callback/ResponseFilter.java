/*
 * ResponseObserver calls process only when matches is true, and a true result from process stops
 * dispatch.
 */
package com.valvira.betteru.net.callback;

public interface ResponseFilter<T> {
    boolean matches(T response);
    boolean process(T response);
}
