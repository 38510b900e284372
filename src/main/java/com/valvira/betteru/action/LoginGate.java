/*
 * Static helpers that gate actions behind login and open course or profile data from the network.
 * requireLogin reads the session user: if has_login is set, it runs the action right away on the
 * caller's thread; otherwise it parks the action on LoginMainActivity's companion and starts the
 * login screen. The two course-detail methods send the session's userId and token with a topic id,
 * then route to the purchased or unpurchased detail screen. fetchUserInfo looks up another user
 * and hands the result to a callback. The class keeps no state of its own; the pending action
 * lives on LoginMainActivity.
 */
package com.valvira.betteru.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.common.LoginMainActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialShowActivity;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.CourseDetailInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.CourseDetailRequest;
import com.valvira.betteru.net.model.request.TokenOnlyRequest;
import com.valvira.betteru.net.model.response.BaseResponse;

/**
 * 登录前置闭环
 */
public class LoginGate {

    /**
     * When logged out, the action is not run here at all; the login screen starts in the caller's
     * task.
     */
    public static void requireLogin(Activity activity, LoginAction action) {
        UserInfo user = UserSessionUtils.getCurrentUser(activity);
        if (user.has_login) {
            action.perform();
        } else {
            // The action is stored before startActivity, so it is already set by the time the
            // login screen exists.
            LoginMainActivity.Companion.setPendingAction(action);
            activity.startActivity(new Intent(activity, LoginMainActivity.class));
        }
    }

    /**
     * Overload for callers that hold only a Context; it differs only in adding
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void requireLogin(Context context, LoginAction action) {
        UserInfo user = UserSessionUtils.getCurrentUser(context);
        if (user.has_login) {
            action.perform();
        } else {
            LoginMainActivity.Companion.setPendingAction(action);
            Intent intent = new Intent(context, LoginMainActivity.class);
            // Android requires this flag when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开课程详情页
     * 判断是否购买,跳转已购页面或者未购页面
     */
    public static void openCourseDetail(BaseActivity activity, String topicId) {
        // The loading indicator is hidden in onResponseBegin below rather than in onSuccess.
        activity.showLoading();
        final UserInfo userInfo = UserSessionUtils.getCurrentUser(activity);
        CourseDetailRequest request = new CourseDetailRequest(activity);
        request.topicId = topicId;
        // has_login is not checked here, so the request carries whatever userId and token the
        // session currently holds.
        request.userId = userInfo.userId;
        request.token = userInfo.token;
        ApiService.courseDetail(request).applySchedulers().subscribe(new DialogObserver<CourseDetailInfo>(activity) {

            @Override
            public void onResponseBegin() {
                super.onResponseBegin();
                activity.dismissLoading();
            }

            @Override
            public void onSuccess(BaseResponse<CourseDetailInfo> response) {
                // A response that is not a success opens nothing.
                if (response.isSuccess()) {
                    Intent it;
                    // Only the exact string "1" counts as purchased. For example, "1" opens
                    // CourseDetialShowActivity, while "0" or any other value opens
                    // CourseDetialActivity.
                    if ("1".equals(response.appdata.isPurchase)) {
                        it = new Intent(activity, CourseDetialShowActivity.class);
                    } else {
                        it = new Intent(activity, CourseDetialActivity.class);
                    }
                    it.putExtra("topicId", topicId);
                    activity.startActivity(it);
                }
            }
        });
    }

    /**
     * 打开课程详情页(静默打开)
     * 判断是否购买,跳转已购页面或者未购页面
     */
    public static void openCourseDetailSilently(BaseActivity activity, String topicId) {
        // Builds the same request and routes the same way as openCourseDetail, but never shows or
        // hides the loading indicator.
        final UserInfo userInfo = UserSessionUtils.getCurrentUser(activity);
        CourseDetailRequest request = new CourseDetailRequest(activity);
        request.topicId = topicId;
        request.userId = userInfo.userId;
        request.token = userInfo.token;
        ApiService.courseDetail(request).applySchedulers().subscribe(new DialogObserver<CourseDetailInfo>(activity) {

            @Override
            public void onResponseBegin() {
                // Only the base behaviour runs, because no loading indicator was shown.
                super.onResponseBegin();
            }

            @Override
            public void onSuccess(BaseResponse<CourseDetailInfo> response) {
                if (response.isSuccess()) {
                    Intent it;
                    if ("1".equals(response.appdata.isPurchase)) {
                        it = new Intent(activity, CourseDetialShowActivity.class);
                    } else {
                        it = new Intent(activity, CourseDetialActivity.class);
                    }
                    it.putExtra("topicId", topicId);
                    activity.startActivity(it);
                }
            }
        });
    }

    /**
     * 查询用户信息
     */
    public static void fetchUserInfo(ChatActivity chatActivity, String targetUserId, UserInfoCallback callback) {
        TokenOnlyRequest request = new TokenOnlyRequest(chatActivity);
        // Only userId is set here, and it is the user being looked up rather than the session
        // user.
        request.userId = targetUserId;
        ApiService.userInfoQuery(request).applySchedulers().subscribe(new DialogObserver<UserInfo>(chatActivity) {

            @Override
            public void onSuccess(BaseResponse<UserInfo> response) {
                // The callback fires only on a success that carries data; a failure or an empty
                // payload leaves it uncalled.
                if (response.isSuccess() && response.appdata != null) {
                    callback.onUserInfo(response.appdata);
                }
            }
        });
    }
}
