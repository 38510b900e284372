package com.valvira.betteru.net;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvira.betteru.model.domain.ClassifyInfoList;
import com.valvira.betteru.net.api.ApiClient;
import com.valvira.betteru.net.api.ApiService;
import com.valvira.betteru.net.model.request.CategoryReqeust;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.valvira.betteru.net.model.response.ServerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request/response codec as ApiClient.doPost applies it, against a Retrofit service that answers in place. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientCodecTest {
    private JSONObject sentForm;

    private ApiService answering(final String code, final Object appdata) {
        return new ApiService() {
            @Override
            public Observable<ServerResponse> uploadFile(MultipartBody.Part part) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Observable<ServerResponse> postForm(String path, JSONObject params) {
                sentForm = params;
                ServerResponse sr = new ServerResponse();
                sr.code = code;
                sr.appdata = Base64.encodeToString(JSON.toJSONString(appdata).getBytes(UTF_8), Base64.NO_WRAP);
                return Observable.just(sr);
            }
        };
    }

    private BaseResponse<ClassifyInfoList> post(String code, Object appdata, String topicType) {
        CategoryReqeust request = new CategoryReqeust(RuntimeEnvironment.getApplication());
        request.topicType = topicType;
        return ApiClient.getInstance().doPost(answering(code, appdata), "topic/contentCategory", request, ClassifyInfoList.class).blockingFirst();
    }

    @Test
    public void payloadCarriesRequestAndDeviceFieldsWithUrlEncodedStrings() {
        post("0000", new JSONObject(), "a b&c/d");
        assertEquals("1", sentForm.getString("ver_sdk"));
        JSONObject sent = JSON.parseObject(new String(Base64.decode(sentForm.getString("payload"), Base64.NO_WRAP), UTF_8));
        assertEquals("a+b%26c%2Fd", sent.getString("topicType"));
        assertEquals("1", sent.getString("osType"));
        assertEquals("APP", sent.getString("appType"));
        assertTrue(sent.containsKey("clientTime"));
    }

    @Test
    public void appdataIsDecodedAndParsedOnlyOnSuccess() {
        JSONObject data = JSON.parseObject("{\"classifyList\":[{\"classifyId\":\"k05a\",\"classifyName\":\"情绪\"}]}");
        BaseResponse<ClassifyInfoList> ok = post("0000", data, "05");
        assertEquals("情绪", ok.appdata.classifyList.get(0).classifyName);

        BaseResponse<ClassifyInfoList> refused = post("1005", data, "05");
        assertEquals("1005", refused.code);
        assertNull(refused.appdata);
    }
}
