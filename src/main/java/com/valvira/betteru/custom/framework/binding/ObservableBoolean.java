/*
 * A boolean usable as a group condition; setValue notifies its one observer only on an actual
 * change, so setting an equal value reports nothing.
 */
package com.valvira.betteru.custom.framework.binding;

public class ObservableBoolean {
    private ObservableBooleanObserver observer;
    private boolean value;

    public void setObserver(ObservableBooleanObserver observer) {
        this.observer = observer;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        boolean changed = this.value != value;
        this.value = value;
        if (changed) {
            observer.notifySubject();
        }
    }
}
