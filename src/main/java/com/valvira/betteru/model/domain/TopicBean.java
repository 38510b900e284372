/*
 * Carries one article record, with its ids, titles, prices, counts, flags and times, between
 * components through Android Parcels. Most fields are strings; dtCreate and dtEnable are longs and
 * totalTime is an int, and each must be read with the matching typed call. detailUrl is not
 * written to the Parcel, so a copy rebuilt from one has it null.
 */
package com.valvira.betteru.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章信息
 */
public class TopicBean implements Parcelable{
    public String topicId;//topicId 唯一标识文章
    public String description;//描述
    public String titleMain;//文章主标题
    public String titleSub;//文章副标题
    public String pictureUrl;//封面图片
    /**
     * Creation time as a long; it and dtEnable are the only long fields parcelled.
     */
    public long dtCreate;// 创建时间
    public String author;//作者名称
    public String price;//文章金额
    public String slipperyPrice;//文章打折金额
    public String useAmount;//使用次数
    public String payFlag;//文章收费标识 00 免费 01 收费
    public String collectAmount;//文章收藏次数
    public String contactAmount;//文章关联次数
    public String keyWords;//关键词
    public String detailUrl;//文章详细url
    public String betterAmount;//更好地次数
    public String commentAmount;//评论
    public String isCollect;//用户是否收藏文章文章 (文章是否收藏 00否，01是)
    public long dtEnable;//(过期时间 收费时候会有这个时间)
    public String shareUrl;//分享链接
    public String url;
    public int totalTime;//部分音频有时间值
    public String topicType;//文章类型  01文章 02音乐 03音频 04视频 05电影 这里没有区分02和03
    public String isMyStar;//01-赞过 02-没赞过
    public String dtPublish;

    public TopicBean() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, which differs from the declaration
     * order; a change on one side only misassigns every later field.
     */
    protected TopicBean(Parcel in) {
        topicId = in.readString();
        titleMain = in.readString();
        titleSub = in.readString();
        description = in.readString();
        pictureUrl = in.readString();
        author = in.readString();
        price = in.readString();
        slipperyPrice = in.readString();
        payFlag = in.readString();
        keyWords = in.readString();
        // totalTime sits among the strings as an int; reading it with readString would break every
        // later read.
        totalTime = in.readInt();
        topicType = in.readString();
        collectAmount = in.readString();
        contactAmount = in.readString();
        commentAmount = in.readString();
        dtPublish = in.readString();
        // dtCreate then dtEnable are read as longs, in the same order they are written.
        dtCreate = in.readLong();
        dtEnable = in.readLong();
        useAmount = in.readString();
        url = in.readString();
        isCollect = in.readString();
        shareUrl = in.readString();
        isMyStar = in.readString();
        betterAmount = in.readString();
    }

    /**
     * Lets Parcel rebuild TopicBean instances, for example inside a typed list.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this in step with the Parcel constructor: add any new field at the same position on
        // both sides.
        parcel.writeString(topicId);
        parcel.writeString(titleMain);
        parcel.writeString(titleSub);
        parcel.writeString(description);
        parcel.writeString(pictureUrl);
        parcel.writeString(author);
        parcel.writeString(price);
        parcel.writeString(slipperyPrice);
        parcel.writeString(payFlag);
        parcel.writeString(keyWords);
        parcel.writeInt(totalTime);
        parcel.writeString(topicType);
        parcel.writeString(collectAmount);
        parcel.writeString(contactAmount);
        parcel.writeString(commentAmount);
        parcel.writeString(dtPublish);
        parcel.writeLong(dtCreate);
        parcel.writeLong(dtEnable);
        parcel.writeString(useAmount);
        parcel.writeString(url);
        parcel.writeString(isCollect);
        parcel.writeString(shareUrl);
        parcel.writeString(isMyStar);
        parcel.writeString(betterAmount);
    }
}
