/*
 * Keeps an ordered list of Song items with a current position and a PlayMode, and moves that
 * cursor through the list for playback, alongside topic metadata. addSong and removeSong change
 * voices and resync numOfSongs, and removal shifts playingIndex so it keeps pointing at the same
 * song where it can. The cursor starts at NO_POSITION, so prepare must run before getCurrentSong
 * returns a song; next and last then step or pick at random according to playMode. The whole
 * object travels through Android Parcels except playMode, which comes back as LOOP.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.valvira.betteru.custom.service.player.PlayMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 播放列表
 */
public class PlayList implements Parcelable {

    public static final String COLUMN_FAVORITE = "favorite";

    /**
     * Cursor value meaning no song is selected; prepare turns it into 0.
     */
    public static final int NO_POSITION = -1;

    public String topicId;


    public String titleMain;
    public String titleSub;
    public String description;
    public String pictureUrl;
    public String author;
    public String collectAmount;
    public String contactAmount;
    public String commentAmount;
    public String keyWords;
    public String isCollect;
    public String shareUrl;
    public String isMyStar;
    public String betterAmount;
    public String authorId;
    public String authorIcon;
    public String dtPublish;
    public String useAmount;

    /**
     *
     * 01：文章
     02：音乐
     03：音频
     04：视频
     05：电影
     */
    public String topicType = "03";

    public List<Song> voices = new ArrayList<>();
    public int numOfSongs;//音频数量
    /**
     * Starts at NO_POSITION; prepare, next, last and removals move it.
     */
    public int playingIndex = NO_POSITION;//当前播放下标
    public PlayMode playMode = PlayMode.LOOP;

    public CourseDetailInfo courseDetailInfo;

    public void setNumOfSongs(int num) {
        numOfSongs = num;
    }

    public int getItemCount() {
        // Treats a null voices list as empty.
        return voices == null ? 0 : voices.size();
    }

    public PlayList() {

    }
    public PlayList(Song song) {
        voices.add(song);
        numOfSongs = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor read for read; playMode is not
        // written.
        dest.writeString(this.topicId);

        dest.writeString(this.titleMain);
        dest.writeString(this.titleSub);
        dest.writeString(this.description);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.author);
        dest.writeString(this.collectAmount);
        dest.writeString(this.contactAmount);
        dest.writeString(this.commentAmount);
        dest.writeString(this.keyWords);
        dest.writeString(this.isCollect);
        dest.writeString(this.shareUrl);
        dest.writeTypedList(voices);
        dest.writeInt(numOfSongs);
        dest.writeInt(playingIndex);
        dest.writeString(topicType);
        dest.writeString(this.authorId);
        dest.writeString(this.authorIcon);
        dest.writeString(this.dtPublish);
        dest.writeString(this.useAmount);
        dest.writeString(this.isMyStar);
        dest.writeString(this.betterAmount);
        dest.writeParcelable(this.courseDetailInfo, flags);
    }

    protected PlayList(Parcel in) {
        this.topicId = in.readString();

        this.titleMain = in.readString();
        this.titleSub = in.readString();
        this.description = in.readString();
        this.pictureUrl = in.readString();
        this.author = in.readString();
        this.collectAmount = in.readString();
        this.contactAmount = in.readString();
        this.commentAmount = in.readString();
        this.keyWords = in.readString();
        this.isCollect = in.readString();
        this.shareUrl = in.readString();
        voices = in.createTypedArrayList(Song.CREATOR);
        this.numOfSongs = in.readInt();
        this.playingIndex = in.readInt();
        this.topicType = in.readString();
        this.authorId = in.readString();
        this.authorIcon = in.readString();
        this.dtPublish = in.readString();
        this.useAmount = in.readString();
        this.isMyStar = in.readString();
        this.betterAmount = in.readString();
        this.courseDetailInfo = in.readParcelable(CourseDetailInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayList> CREATOR = new Parcelable.Creator<PlayList>() {
        @Override
        public PlayList createFromParcel(Parcel source) {
            return new PlayList(source);
        }

        @Override
        public PlayList[] newArray(int size) {
            return new PlayList[size];
        }
    };

    public void addSong(@Nullable Song song) {
        if (song != null) {
            voices.add(song);
            // numOfSongs is reset from the list size rather than incremented, so it stays in step
            // with voices.
            numOfSongs = voices.size();
        }
    }

    public void addSong(@Nullable Song song, int position) {
        if (song != null) {
            // position must lie from 0 to the current size, otherwise add throws
            // IndexOutOfBoundsException; playingIndex is not shifted.
            voices.add(position, song);
            numOfSongs = voices.size();
        }
    }

    public void addSong(@Nullable List<Song> songList, int position) {
        if (songList != null && !songList.isEmpty()) {
            voices.addAll(position, songList);
            numOfSongs = voices.size();
        }
    }

    /**
     * Removes by equals first. When that finds nothing, it falls back to the first song whose
     * audioUrl matches, then shifts playingIndex through adjustPlayingIndex. Returns false for
     * null or when nothing matches.
     */
    public boolean removeSong(Song song) {
        if (song == null) {
            return false;
        }

        int index = voices.indexOf(song);
        if (index == -1) {
            Iterator<Song> iterator = voices.iterator();
            int position = -1;
            while (iterator.hasNext()) {
                Song sg = iterator.next();
                position++;
                if (song.audioUrl.equals(sg.audioUrl)) {
                    iterator.remove();
                    numOfSongs = voices.size();
                    adjustPlayingIndex(position);
                    return true;
                }
            }
            return false;
        }

        if (voices.remove(index) != null) {
            numOfSongs = voices.size();
            adjustPlayingIndex(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the cursor on the same song after a removal. For example, with playing index 3,
     * removing index 1 makes the cursor 2. Removing at or after the cursor only clamps it: with 3
     * songs, playing 2 and removing 2, the size becomes 2 and the cursor 1. Emptying the list
     * leaves -1, which is NO_POSITION.
     */
    private void adjustPlayingIndex(int removedIndex) {
        if (removedIndex < playingIndex) {
            playingIndex--;
        } else if (playingIndex >= voices.size()) {
            playingIndex = voices.size() - 1;
        }
    }


    /**
     * 列表不为空时准备播放，未选中时从第一首开始
     */
    public boolean prepare() {
        if (!voices.isEmpty()) {
            // Only an unselected cursor moves to the first song; an existing position is kept.
            if (playingIndex == NO_POSITION) {
                playingIndex = NO_POSITION + 1;
            }
            return true;
        }
        return false;
    }

    public Song getCurrentSong() {
        // Returns null only for NO_POSITION; any other index goes straight to voices.get.
        return playingIndex != NO_POSITION ? voices.get(playingIndex) : null;
    }

    public boolean hasLast() {
        // True whenever the list has a song, whatever the cursor is.
        if (voices != null && voices.size() != 0) {
            return true;
        }
        return false;
    }

    public boolean hasIndex(int index) {
        // Checks only the upper bound against the size.
        if (voices != null && voices.size() > index) {
            return true;
        }
        return false;
    }

    public Song last() {
        // SINGLE falls through to LOOP and LIST and steps back with wrap-around: at index 0 of 4
        // songs it goes to 3. An empty list makes voices.get throw.
        switch (playMode) {
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
                /**
                 * 单曲模式和循环模式下默认的行为就是播放上一首
                 */
            case LOOP:
            case LIST:
                playingIndex = playingIndex - 1 < 0 ? voices.size() - 1 : playingIndex - 1;
                break;
        }
        return voices.get(playingIndex);
    }

    /**
     * 列表模式播完后不能再自动播放
     * 其他播放模式下总是可以自动播放
     *
     * @param playComplete 是否是播放完成后调用 true
     */
    public boolean hasNext(boolean playComplete) {
        if (!voices.isEmpty()) {
            // Only LIST mode stops at the end after a completion. With 5 songs and cursor 4,
            // playComplete true gives false, while playComplete false gives true.
            return !playComplete || playMode != PlayMode.LIST || (playingIndex + 1 < voices.size());
        }
        return false;
    }

    public Song next() {
        switch (playMode) {
            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;
            case SINGLE:
                /**
                 * 单曲模式和循环模式下默认的行为就是播放下一首
                 */
            case LOOP:
            case LIST:
                // Steps forward and wraps: cursor 4 of 5 songs goes to 0, and NO_POSITION goes to
                // 0.
                playingIndex = playingIndex + 1 >= voices.size() ? 0 : playingIndex + 1;
                break;
        }
        return voices.get(playingIndex);
    }


    private int randomPlayIndex() {
        // Picks again recursively while the pick equals the current index, so with two or more
        // songs the same index never repeats back to back; with one song it returns 0. nextInt
        // throws on an empty list.
        int randomIndex = new Random().nextInt(voices.size());
        //to avoid playing the same song
        if (voices.size() > 1 && randomIndex == playingIndex) {
            return randomPlayIndex();
        }
        return randomIndex;
    }
}
