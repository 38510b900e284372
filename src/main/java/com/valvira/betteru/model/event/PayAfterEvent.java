/*
 * Event that carries one boolean result flag, set by the constructor.
 */
package com.valvira.betteru.model.event;

/**
 * 支付结果后返回
 */

public class PayAfterEvent {
    
    public boolean isSucc;


    public PayAfterEvent(boolean isSucc) {
        this.isSucc = isSucc;
    }
}
