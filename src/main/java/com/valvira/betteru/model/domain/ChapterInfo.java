/*
 * Parcelable holder of nine string fields describing one chapter, so it can be written to and
 * rebuilt from an Android Parcel.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterInfo implements Parcelable {
    public String topicShort;
    public String courseId;
    public String shareUrl;
    public String handout;
    public String chapterShareUrl;
    public String courseUrl;
    public String auditionsFlag;
    public String readed;
    public String readLastFlag;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go at
     * the same position in both.
     */
    protected ChapterInfo(Parcel in) {
        topicShort = in.readString();
        courseId = in.readString();
        shareUrl = in.readString();
        handout = in.readString();
        chapterShareUrl = in.readString();
        courseUrl = in.readString();
        auditionsFlag = in.readString();
        readed = in.readString();
        readLastFlag = in.readString();
    }

    /**
     * Leaves every field null, for code that fills the fields directly.
     */
    public ChapterInfo() {
    }

    /**
     * The static field the Parcel machinery looks up to rebuild single instances and arrays.
     */
    public static final Creator<ChapterInfo> CREATOR = new Creator<ChapterInfo>() {
        @Override
        public ChapterInfo createFromParcel(Parcel in) {
            return new ChapterInfo(in);
        }

        @Override
        public ChapterInfo[] newArray(int size) {
            return new ChapterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not used.
        parcel.writeString(topicShort);
        parcel.writeString(courseId);
        parcel.writeString(shareUrl);
        parcel.writeString(handout);
        parcel.writeString(chapterShareUrl);
        parcel.writeString(courseUrl);
        parcel.writeString(auditionsFlag);
        parcel.writeString(readed);
        parcel.writeString(readLastFlag);
    }
}
