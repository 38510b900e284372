/*
 * A chapter title with its sections that Android can carry in a Parcel. The Parcel constructor
 * must read fields in the order writeToParcel writes them: the title first, then the typed list,
 * which is rebuilt through ChapterInfo.CREATOR.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 课程的一章及其小节
 */
public class CourseInfo implements Parcelable {
    public String chapterTitle;
    public List<ChapterInfo> chapterList;

    public CourseInfo() {
    }

    protected CourseInfo(Parcel in) {
        chapterTitle = in.readString();
        // Pairs with writeTypedList below; a null chapterList is written as a count of -1 and read
        // back as null, not as an empty list.
        chapterList = in.createTypedArrayList(ChapterInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterTitle);
        dest.writeTypedList(chapterList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel in) {
            return new CourseInfo(in);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
