/*
 * Base for one watched condition: it counts itself into a ConditionGroup on attach if already
 * satisfied, and reports later changes of isSatisfied to that group.
 */
package com.valvira.betteru.custom.framework.binding;

/**
 * ConditionTarget作为绑定对象
 */
public abstract class ConditionTarget<T> {
    private ConditionGroup subject;
    protected T target;

    public ConditionTarget(T target) {
        this.target = target;
    }

    protected void attach(ConditionGroup subject) {
        this.subject = subject;
        if (isSatisfied(target)) {
            this.subject.adjustCount(true);
        }
    }

    protected void detach() {
        subject = null;
    }

    /**
     * 通知条件组
     */
    public void notifySubject() {
        // Needs attach to have run; before attach or after detach the group is null.
        subject.onObserverChanged(this, isSatisfied(target));
    }

    /**
     * 添加子类来自定义是否符合条件
     *
     * @param target 符合检测条件的控件
     * @return 条件是否符合
     */
    public abstract boolean isSatisfied(T target);

}
