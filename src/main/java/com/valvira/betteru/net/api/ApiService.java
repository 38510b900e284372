/*
 * Retrofit endpoints relative to the base URL set in ApiClient: a multipart upload to a fixed
 * path, and a JSON POST to a caller-given path with .htm appended. Both yield the raw
 * ServerResponse, which ApiClient maps into BaseResponse.
 */
package com.valvira.betteru.net.api;

import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.valvira.betteru.net.model.response.ServerResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    /**
     * post 方法的上传
     *
     * @param part 文件体
     */
    @POST("content/fileUpload.htm")
    @Multipart
    Observable<ServerResponse> uploadFile(@Part MultipartBody.Part part);

    /**
     *
     * @param path   接口路径
     * @param params  请求体参数
     */
    @POST("{path}.htm")
    Observable<ServerResponse> postForm(@Path(value = "path", encoded = true) String path, @retrofit2.http.Body JSONObject params);
}
