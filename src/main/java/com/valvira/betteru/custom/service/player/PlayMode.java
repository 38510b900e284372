package com.valvira.betteru.custom.service.player;

/**
 * 播放模式：列表播放、列表循环、随机、单曲循环
 */
public enum PlayMode {
    LIST, LOOP, SHUFFLE, SINGLE;

    /**
     * The default mode, as PlayList starts with.
     */
    public static PlayMode current() {
        return LOOP;
    }

    /**
     * The mode after the given one, in declaration order, wrapping; null gives current().
     */
    public static PlayMode fromValue(PlayMode mode) {
        if (mode == null) {
            return current();
        }
        PlayMode[] modes = values();
        return modes[(mode.ordinal() + 1) % modes.length];
    }
}
