/*
 * Callback with one no-argument method, invoked to report a cancellation.
 */
package com.valvira.betteru.custom.view.listener;

public interface CancelListener {

    void onCancel();

}
