/*
 * Event that bundles an int status, the current play list and the current song. All three are
 * supplied together through its single constructor and stored as passed.
 */
package com.valvira.betteru.model.event;

import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;

/**
 * 播放状态改变
 */
public class PlayerBottomBarEvent {

    //播放状态 暂停 播放
    public int status;
    //当前播放列表
    public PlayList playList;
    //当前播放音频
    public Song curSong;

    public PlayerBottomBarEvent(int status, PlayList playList, Song curSong) {
        this.status = status;
        this.playList = playList;
        this.curSong = curSong;
    }
}
