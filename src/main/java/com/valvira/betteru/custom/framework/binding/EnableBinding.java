/*
 * Base for the control a ConditionGroup switches; the target starts disabled at construction,
 * before any condition reports.
 */
package com.valvira.betteru.custom.framework.binding;

public abstract class EnableBinding<T> {
    T target;

    public EnableBinding(T target) {
        this.target = target;
        applyEnabled(false);
    }

    protected void applyEnabled(boolean enable) {
        setEnabled(target, enable);
    }

    public abstract void setEnabled(T target, boolean enable);
}
