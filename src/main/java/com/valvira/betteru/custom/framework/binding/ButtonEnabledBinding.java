/*
 * Drives a Button's enabled state for a ConditionGroup by passing each enable flag straight to the
 * Button's setEnabled.
 */
package com.valvira.betteru.custom.framework.binding;

import android.widget.Button;

/**
 * 控制Button控件是否启用，因为Button可以直接调用setEnabled，所以这里直接调用就行了
 */
public class ButtonEnabledBinding extends EnableBinding<Button> {
    public ButtonEnabledBinding(Button target) {
        super(target);
    }

    @Override
    public void setEnabled(Button target, boolean enable) {
        target.setEnabled(enable);
    }
}
