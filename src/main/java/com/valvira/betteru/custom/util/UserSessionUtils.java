/*
 * Keeps the logged-in user in AppPreferences and keeps the Umeng and Sensors analytics identities
 * in step with it. login marks the user as logged in, saves them and signs them in to both
 * analytics SDKs; logout clears the saved user and signs out of both. checkTokenExpired treats
 * response code "1005" as an expired token: it logs out, then opens the home screen and the login
 * screen.
 */
package com.valvira.betteru.custom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用用户管理
 */
public class UserSessionUtils {

    // 获取当前登录的用户
    public static UserInfo getCurrentUser(Context context) {
        return AppPreferences.getInstance(context).getUserInfo();
    }

    // 用户登录token失效时处理
    public static void handleTokenExpired(Activity activity) {
        UserSessionUtils.logout(activity);
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // With default launch modes, login is stacked on top of home, so leaving login lands on
        // home.
        activity.startActivity(new Intent(activity, LoginMainActivity.class));
        Toast.makeText(activity, R.string.hint_err_token, Toast.LENGTH_SHORT).show();
    }

    //检查登录Token是否过期
    public static boolean checkTokenExpired(BaseResponse response, Activity activity) {
        // response.code must be non-null; only the exact string "1005" counts as expired.
        if (response.code.equals("1005")) {
            // 清空用户信息，退出登录
            handleTokenExpired(activity);
            return true;
        }
        return false;
    }

    // 登录成功
    public static void login(Activity activity, UserInfo user) {
        // Set before saving, so the stored copy carries the logged-in flag.
        user.has_login = true;
        // 保存用户信息
        AppPreferences.getInstance(activity).saveUserInfo(user);
        // 友盟统计
        MobclickAgent.onProfileSignIn(user.userId);
        //神策数据统计
        AnalyticsUtils.login(activity, user);
    }

    // 登录成功更新用户信息
    public synchronized static void updateUser(Activity activity, UserInfo user) {
        user.has_login = true;
        // Merges into the stored user and saves only when updateUser reports a change;
        // synchronized, so two updates can't interleave the read, merge and save steps.
        UserInfo old = getCurrentUser(activity);
        if (old.updateUser(user)) {
            AppPreferences.getInstance(activity).saveUserInfo(old);
        }
    }

    // 注销账号
    public static void logout(Activity activity) {
        // 清空保存的用户信息
        AppPreferences.getInstance(activity).saveUserInfo(null);
        //神策数据统计
        AnalyticsUtils.logout(activity);
        // 友盟统计
        MobclickAgent.onProfileSignOff();
    }
}
