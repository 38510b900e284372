/*
 * Thin wrappers over the default EventBus; register and unregister check isRegistered first, so
 * repeated calls are no-ops instead of EventBus errors. post, register and unregister only forward
 * to the other three.
 */
package com.valvira.betteru.custom.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus工具类
 */
public class EventBusUtils {
    // 发送事件
    public static void postEvent(Object o) {
        EventBus.getDefault().post(o);
    }

    // 注册事件监听
    public static void registerIfNeeded(Object o) {
        if (!EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().register(o);
        }
    }

    // 取消事件监听
    public static void unregisterIfNeeded(Object o) {
        if (EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
        }
    }

    // 发送事件（HomeActivity的调用名）
    public static void post(Object o) {
        postEvent(o);
    }

    // 注册事件监听（HomeActivity的调用名）
    public static void register(Object o) {
        registerIfNeeded(o);
    }

    // 取消事件监听（HomeActivity的调用名）
    public static void unregister(Object o) {
        unregisterIfNeeded(o);
    }
}
