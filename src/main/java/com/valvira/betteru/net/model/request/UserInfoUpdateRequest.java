package com.valvira.betteru.net.model.request;

import android.content.Context;

public class UserInfoUpdateRequest extends BaseRequest {

    public String token;
    /**
     * updType is a String code; which of gestureCipher, nickName or iconUrl applies depends on it.
     */
    public String updType;
    /**
     * userId : String 用户id
     * updType : Int 修改类型 1-微信昵称 2-图标 3-手势密码
     * gestureCipher : String 手势密码
     * nickName : String 昵称
     * iconUrl : String 头像地址
     */

    public String userId;
    public String gestureCipher;
    public String nickName;
    public String iconUrl;
    public UserInfoUpdateRequest(Context context) {
        super(context);
    }
}
