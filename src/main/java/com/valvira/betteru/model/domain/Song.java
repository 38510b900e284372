/*
 * One audio item that can travel in a Parcel, holding its id, audio URL, short title, handout
 * text, author and duration as a long.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条音频（FM 单集或课程小节）
 */
public class Song implements Parcelable {
    public String subSetId;
    public String audioUrl;
    public String titleShort;
    public String handout;
    public String author;
    public long duration;

    public Song() {
    }

    /**
     * Reads the five strings and then the long in exactly the order writeToParcel writes them. A
     * field added to only one side, or at a different place, shifts every later value into the
     * wrong field.
     */
    protected Song(Parcel in) {
        subSetId = in.readString();
        audioUrl = in.readString();
        titleShort = in.readString();
        handout = in.readString();
        author = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subSetId);
        dest.writeString(audioUrl);
        dest.writeString(titleShort);
        dest.writeString(handout);
        dest.writeString(author);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
