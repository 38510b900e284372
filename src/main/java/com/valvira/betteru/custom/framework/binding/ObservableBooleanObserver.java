/*
 * Adapts an ObservableBoolean into a group condition that holds while the value is true,
 * registering itself as the boolean's observer.
 */
package com.valvira.betteru.custom.framework.binding;

public class ObservableBooleanObserver extends ConditionTarget<ObservableBoolean> {

    public ObservableBooleanObserver(ObservableBoolean target) {
        super(target);
        target.setObserver(this);
    }

    @Override
    public boolean isSatisfied(ObservableBoolean target) {
        return target.getValue();
    }
}
