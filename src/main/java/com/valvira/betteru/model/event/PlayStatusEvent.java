package com.valvira.betteru.model.event;

import com.valvira.betteru.custom.service.player.PlayMode;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;

/**
 * 新建播放事件类
 */

public class PlayStatusEvent {
    //播放状态 暂停 播放
    public int status;
    //播放总时长
    public  int duration;
    //当前播放列表
    public PlayList playList;
    //当前播放音频
    public Song song;
    //当前播放的模式
    public PlayMode mode;
    //当前播放的位置
    public int playIndex;
}
