/*
 * Drives a CountDownTextView's enabled state for a ConditionGroup by forwarding each enable flag
 * to the view's setEnabled.
 */
package com.valvira.betteru.custom.framework.binding;

import com.valvira.betteru.custom.view.CountDownTextView;

public class CountDownEnabledBinding extends EnableBinding<CountDownTextView> {
    public CountDownEnabledBinding(CountDownTextView target) {
        super(target);
    }

    @Override
    public void setEnabled(CountDownTextView target, boolean enable) {
        target.setEnabled(enable);
    }
}
