/*
 * Enables one EnableBinding only while every attached ConditionTarget is satisfied, by counting
 * how many targets currently hold. The subject must be set before targets are added. On attach,
 * each target adds itself to the count if it is already satisfied, then reports later flips
 * through onObserverChanged. release detaches all targets and drops the subject.
 */
package com.valvira.betteru.custom.framework.binding;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件组
 */
public class ConditionGroup {
    private EnableBinding subject;
    private List<ConditionTarget> observers;
    private int count = 0;

    public ConditionGroup() {
        observers = new ArrayList<>();
    }

    public ConditionGroup(int capacity) {
        observers = new ArrayList<>(capacity);
    }

    public void setSubject(EnableBinding subject) {
        this.subject = subject;
    }

    public void addObserver(ConditionTarget observer) {
        if (subject == null) throw new NullPointerException("Subject should be set first");
        observers.add(observer);
        observer.attach(this);
    }

    public void refresh() {
        if (count == observers.size()) {
            subject.applyEnabled(true);
        } else {
            subject.applyEnabled(false);
        }
    }

    /**
     * 初始化条件组时调用
     *
     * @param increase 为true时计数加一，否则减一
     */
    protected void adjustCount(boolean increase) {
        if (increase) {
            count++;
        } else {
            count--;
        }
    }

    /**
     * 当监听对象的条件改变时，由监听对象通过该方法通知条件组
     *
     * @param observer  监听对象
     * @param satisfied 监听对象处在该状态时的条件是否满足
     */
    protected void onObserverChanged(ConditionTarget observer, boolean satisfied) {
        if (satisfied) {
            count++;
        } else {
            count--;
        }

        // Only crossings touch the subject: with 3 observers, count going from 2 to 3 enables and
        // from 3 to 2 disables, while 2 to 1 changes nothing because the subject is already off.
        if (count == observers.size()) {
            subject.applyEnabled(true);
        } else if (count == observers.size() - 1) {
            subject.applyEnabled(false);
        }
    }

    public void release() {
        for (ConditionTarget observer : observers) {
            observer.detach();
        }
        observers.clear();
        subject = null;
    }
}
