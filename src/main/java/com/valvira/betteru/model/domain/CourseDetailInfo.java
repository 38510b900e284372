/*
 * Parcelable holder for one course's details: string fields for titles, prices, author, counts and
 * flags, plus a list of CourseInfo entries. writeToParcel and the protected Parcel constructor
 * must walk the fields in the same order. That order differs from the declaration order around
 * payUrl. orderId is neither written nor read, so a copy rebuilt from a Parcel has orderId null
 * even when the source had one.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CourseDetailInfo implements Parcelable {
    public String topicId;
    public String titleMain;
    public String titleSub;
    public String isPurchase;
    public String slipperyPrice;
    public String price;
    public String author;
    public String authorId;
    public String authorIcon;
    public String useAmount;
    public String pictureUrl;
    public String courseShareUrl;
    public String courseIntroduce;
    /**
     * Parceled as a typed list through CourseInfo.CREATOR, so CourseInfo must itself be
     * Parcelable.
     */
    public List<CourseInfo> courseList;
    public String chapterCount;
    public String collectAmount;
    public String contactAmount;
    public String commentAmount;
    public String payUrl;
    public String courseType;
    public String payFlag;
    public String collected;
    public String isMyStar;
    public String betterAmount;
    public String detailUrl;
    /**
     * Not part of the parcel, so it is lost when the object is rebuilt from a Parcel.
     */
    public String orderId;
    public String playPicUrl;

    protected CourseDetailInfo(Parcel in) {
        topicId = in.readString();
        titleMain = in.readString();
        titleSub = in.readString();
        isPurchase = in.readString();
        slipperyPrice = in.readString();
        price = in.readString();
        author = in.readString();
        authorId = in.readString();
        authorIcon = in.readString();
        useAmount = in.readString();
        pictureUrl = in.readString();
        courseShareUrl = in.readString();
        courseIntroduce = in.readString();
        // Reads the list written by writeTypedList; a null list written there comes back as null.
        courseList = in.createTypedArrayList(CourseInfo.CREATOR);
        chapterCount = in.readString();
        collectAmount = in.readString();
        contactAmount = in.readString();
        commentAmount = in.readString();
        courseType = in.readString();
        payFlag = in.readString();
        collected = in.readString();
        // payUrl is read after collected, matching writeToParcel rather than the declaration
        // order.
        payUrl = in.readString();
        isMyStar = in.readString();
        betterAmount = in.readString();
        detailUrl = in.readString();
        playPicUrl = in.readString();
    }

    /**
     * Leaves every field null, for code that assigns the fields directly.
     */
    public CourseDetailInfo() {
    }

    /**
     * The static field the Parcel machinery looks up to rebuild single instances and arrays.
     */
    public static final Creator<CourseDetailInfo> CREATOR = new Creator<CourseDetailInfo>() {
        @Override
        public CourseDetailInfo createFromParcel(Parcel in) {
            return new CourseDetailInfo(in);
        }

        @Override
        public CourseDetailInfo[] newArray(int size) {
            return new CourseDetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the layout the Parcel constructor reads back; insert any new field at
        // the same point in both methods.
        parcel.writeString(topicId);
        parcel.writeString(titleMain);
        parcel.writeString(titleSub);
        parcel.writeString(isPurchase);
        parcel.writeString(slipperyPrice);
        parcel.writeString(price);
        parcel.writeString(author);
        parcel.writeString(authorId);
        parcel.writeString(authorIcon);
        parcel.writeString(useAmount);
        parcel.writeString(pictureUrl);
        parcel.writeString(courseShareUrl);
        parcel.writeString(courseIntroduce);
        parcel.writeTypedList(courseList);
        parcel.writeString(chapterCount);
        parcel.writeString(collectAmount);
        parcel.writeString(contactAmount);
        parcel.writeString(commentAmount);
        parcel.writeString(courseType);
        parcel.writeString(payFlag);
        parcel.writeString(collected);
        // payUrl follows collected here as well.
        parcel.writeString(payUrl);
        parcel.writeString(isMyStar);
        parcel.writeString(betterAmount);
        parcel.writeString(detailUrl);
        parcel.writeString(playPicUrl);
    }
}
