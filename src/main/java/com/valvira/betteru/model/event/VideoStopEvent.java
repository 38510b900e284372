package com.valvira.betteru.model.event;

/**
 * 播放相关，停止视频播放事件
 */

public class VideoStopEvent {
}
