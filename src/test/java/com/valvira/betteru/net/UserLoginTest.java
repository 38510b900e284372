package com.valvira.betteru.net;

import android.content.Context;

import com.valvira.betteru.TestServer;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.model.request.LoginRequest;
import com.valvira.betteru.net.model.request.VerifyCodeRequest;
import com.valvira.betteru.net.model.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log-in by phone and SMS code through the app's own ApiService against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    private static final String PHONE = "13800000001";

    @Test
    public void smsCodeLogsInAndWrongCodeIsRefused() {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        VerifyCodeRequest sms = new VerifyCodeRequest(context);
        sms.phone = PHONE;
        assertTrue(ApiService.sendVerifyCode(sms).observable.blockingFirst().isSuccess());
        String code = AppServer.lastCode(PHONE);

        LoginRequest login = new LoginRequest(context);
        login.loginId = PHONE;
        login.loginType = "F-";
        login.verifyCode = code.equals("000000") ? "111111" : "000000";
        BaseResponse<UserInfo> refused = ApiService.userLogin(login).observable.blockingFirst();
        assertEquals("1002", refused.code);
        assertEquals("验证码错误，请重新输入", refused.msg);
        assertNull(refused.appdata);

        login.verifyCode = code;
        BaseResponse<UserInfo> in = ApiService.userLogin(login).observable.blockingFirst();
        assertTrue(in.isSuccess());
        assertEquals("u1", in.appdata.userId);
        assertEquals(PHONE, in.appdata.phone);
        assertNotNull(in.appdata.token);
    }
}
