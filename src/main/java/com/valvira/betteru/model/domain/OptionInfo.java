/*
 * Holds one answer option of a question as five strings and moves it through Android Parcels;
 * QuestionInfo carries its option list with this class's parcel code.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionInfo  implements Parcelable {
    public String optionId;
    public String questionId;
    public String optionContent;
    public String optionType;
    public String optionIndex;

    public OptionInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * alone shifts every value into the wrong field.
     */
    protected OptionInfo(Parcel in) {
        optionId = in.readString();
        questionId = in.readString();
        optionContent = in.readString();
        optionType = in.readString();
        optionIndex = in.readString();
    }

    /**
     * Used by Parcel.createTypedArrayList in QuestionInfo to rebuild option lists.
     */
    public static final Creator<OptionInfo> CREATOR = new Creator<OptionInfo>() {
        @Override
        public OptionInfo createFromParcel(Parcel in) {
            return new OptionInfo(in);
        }

        @Override
        public OptionInfo[] newArray(int size) {
            return new OptionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(optionId);
        parcel.writeString(questionId);
        parcel.writeString(optionContent);
        parcel.writeString(optionType);
        parcel.writeString(optionIndex);
    }
}
