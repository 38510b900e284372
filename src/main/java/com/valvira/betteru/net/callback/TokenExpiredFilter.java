/*
 * ResponseFilter that matches responses whose code is the string "1005" (a null code does not
 * match) and always consumes them, so ResponseObserver skips onSuccess for them.
 */
package com.valvira.betteru.net.callback;

import android.app.Activity;

import com.valvira.betteru.net.model.response.BaseResponse;

public class TokenExpiredFilter implements ResponseFilter<BaseResponse> {
    private Activity activity;
    public TokenExpiredFilter(Activity activity) {
        this.activity = activity;
    }
    @Override
    public boolean matches(BaseResponse response) {
        return "1005".equals(response.code);
    }

    @Override
    public boolean process(BaseResponse response) {
        return true;
    }
}
