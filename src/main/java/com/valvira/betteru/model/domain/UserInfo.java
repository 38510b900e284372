/*
 * Holds a user's login and profile fields and passes them between Android components as a
 * Parcelable. updateUser merges a newer copy into this one, field by field, and reports whether
 * anything changed. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class that represents User
 */
public class UserInfo implements Parcelable {


    public String loginId;
    public String phone;
    public String token;
    public String userId;
    public boolean has_login;
    public int nickNameUpd;//昵称是否可以修改，为1时可以修改
    public String loginStatus;
    public String newUserFlag;
    /**
     * The "0" default applies only to objects built with the no-argument constructor; the Parcel
     * constructor overwrites it with whatever string was written, including null.
     */
    public String isSurveyComplete="0";//心理测评是否完成 0未完成1完成
    public String userType;//是否是渠道用户 0非渠道用户 1渠道用户
    public int secureLoginFlag;
    public String nickName;
    public String iconUrl;

    /**
     * Leaves every other field at its Java default: strings are null, ints are zero and has_login
     * is false.
     */
    public UserInfo() {

    }

    /**
     * 比较用户对象是否有更新，然后将有更新的用户信息进行赋值
     *
     * @param userInfo 新值
     * @return 是否更新成功
     */
    public boolean updateUser(UserInfo userInfo) {
        // Copies a string field only when the incoming value is non-null and differs, so a null in
        // the argument never clears a stored value. For example, with stored phone "a" and
        // nickName "c", and incoming phone null and nickName "b", phone stays "a", nickName
        // becomes "b", and the method returns true. A null argument throws NullPointerException at
        // the first check.
        boolean update = false;
        if (userInfo.loginId != null && !userInfo.loginId.equals(loginId)) {
            loginId = userInfo.loginId;
            update = true;
        }
        if (userInfo.phone != null && !userInfo.phone.equals(phone)) {
            phone = userInfo.phone;
            update = true;
        }
        if (userInfo.token != null && !userInfo.token.equals(token)) {
            token = userInfo.token;
            update = true;
        }
        if (userInfo.userId != null && !userInfo.userId.equals(userId)) {
            userId = userInfo.userId;
            update = true;
        }
        if (userInfo.loginStatus != null && !userInfo.loginStatus.equals(loginStatus)) {
            loginStatus = userInfo.loginStatus;
            update = true;
        }
        if (userInfo.nickName != null && !userInfo.nickName.equals(nickName)) {
            nickName = userInfo.nickName;
            update = true;
        }
        if (userInfo.iconUrl != null && !userInfo.iconUrl.equals(iconUrl)) {
            iconUrl = userInfo.iconUrl;
            update = true;
        }
        // Primitive fields have no null to skip, so an incoming zero or false still overwrites a
        // different stored value.
        if (userInfo.nickNameUpd != nickNameUpd) {
            nickNameUpd = userInfo.nickNameUpd;
            update = true;
        }
        if (userInfo.newUserFlag != null && !userInfo.newUserFlag.equals(newUserFlag)) {
            newUserFlag = userInfo.newUserFlag;
            update = true;
        }
        if (userInfo.isSurveyComplete != null && !userInfo.isSurveyComplete.equals(isSurveyComplete)) {
            isSurveyComplete = userInfo.isSurveyComplete;
            update = true;
        }
        if (userInfo.userType != null && !userInfo.userType.equals(userType)) {
            userType = userInfo.userType;
            update = true;
        }
        if (userInfo.secureLoginFlag != secureLoginFlag) {
            secureLoginFlag = userInfo.secureLoginFlag;
            update = true;
        }

        if (userInfo.has_login != has_login) {
            has_login = userInfo.has_login;
            update = true;
        }
        return update;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here differs from the declaration order, with token after loginStatus, and the
        // Parcel constructor must read in exactly this order. Reordering only one side shifts
        // every later value. The flags argument is ignored, and has_login is stored as a byte, 1
        // or 0.
        parcel.writeString(this.loginId);
        parcel.writeString(this.phone);
        parcel.writeString(this.userId);
        parcel.writeString(this.loginStatus);
        parcel.writeString(this.token);
        parcel.writeByte((byte) (has_login ? 1 : 0));
        parcel.writeString(this.nickName);
        parcel.writeString(this.iconUrl);
        parcel.writeInt(this.nickNameUpd);
        parcel.writeInt(this.secureLoginFlag);
        parcel.writeString(newUserFlag);
        parcel.writeString(isSurveyComplete);
        parcel.writeString(userType);
    }

    /**
     * Reads the values back in writeToParcel's order and turns any nonzero byte into true.
     */
    protected UserInfo(Parcel in) {
        this.loginId = in.readString();
        this.phone = in.readString();
        this.userId = in.readString();
        this.loginStatus = in.readString();
        this.token = in.readString();
        this.has_login = in.readByte() != 0;
        this.nickName = in.readString();
        this.iconUrl = in.readString();
        this.nickNameUpd = in.readInt();
        this.secureLoginFlag = in.readInt();
        this.newUserFlag = in.readString();
        this.isSurveyComplete = in.readString();
        this.userType = in.readString();
    }

    /**
     * Android needs this public static field to rebuild UserInfo objects, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };


}
