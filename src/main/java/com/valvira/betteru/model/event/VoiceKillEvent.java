package com.valvira.betteru.model.event;

/**
 *
 * 关闭页面 关闭语音服务
 */

public class VoiceKillEvent {
}
