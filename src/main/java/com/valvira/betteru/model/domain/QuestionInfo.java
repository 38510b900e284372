/*
 * Holds one survey question with its options and moves it, option list included, through Android
 * Parcels. Each option goes through OptionInfo's own parcel code.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionInfo implements Parcelable{
    public String surveyId;
    /**
     * sort travels as an int, the only non-string field apart from the list.
     */
    public int sort;//排序号
    public String questionId; //问题ID
    public String itemName;
    public String itemType;
    public String url;
    public String urlType;
    public String required;
    public String itemCategory;
    public String description;//图片描述
    public List<OptionInfo> optionList;

    public QuestionInfo() {

    }

    /**
     * Reads in writeToParcel's exact order, where description comes before itemCategory unlike the
     * field order; changing either side alone swaps those two values and misaligns the rest.
     */
    protected QuestionInfo(Parcel in) {
        surveyId = in.readString();
        sort = in.readInt();
        questionId = in.readString();
        itemName = in.readString();
        itemType = in.readString();
        url = in.readString();
        urlType = in.readString();
        required = in.readString();
        description = in.readString();
        itemCategory = in.readString();
        // A null optionList is written as an absent-list marker and read back as null, so null
        // survives the round trip.
        optionList = in.createTypedArrayList(OptionInfo.CREATOR);
    }

    public static final Creator<QuestionInfo> CREATOR = new Creator<QuestionInfo>() {
        @Override
        public QuestionInfo createFromParcel(Parcel in) {
            return new QuestionInfo(in);
        }

        @Override
        public QuestionInfo[] newArray(int size) {
            return new QuestionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(surveyId);
        parcel.writeInt(sort);
        parcel.writeString(questionId);
        parcel.writeString(itemName);
        parcel.writeString(itemType);
        parcel.writeString(url);
        parcel.writeString(urlType);
        parcel.writeString(required);
        parcel.writeString(description);
        parcel.writeString(itemCategory);
        parcel.writeTypedList(optionList);
    }
}
