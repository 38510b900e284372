/*
 * Receives a fetched user profile; LoginGate calls it only when the query succeeds with data.
 */
package com.valvira.betteru.action;

import com.valvira.betteru.model.domain.UserInfo;

public interface UserInfoCallback {
    void onUserInfo(UserInfo userInfo);
}
