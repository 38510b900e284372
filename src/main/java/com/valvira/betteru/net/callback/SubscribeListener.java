package com.valvira.betteru.net.callback;

import c.a.c.c_2;

public interface SubscribeListener {
    /**
     * Receives whatever DialogObserver.onSubscribe is given, unchanged.
     */
    void onSubscribe2(c_2 d);
}
