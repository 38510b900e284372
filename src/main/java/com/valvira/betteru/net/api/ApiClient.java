/*
 * Sends the app's server requests through Retrofit and RxJava and turns the replies into typed
 * BaseResponse objects. The constructor builds two ApiService instances on one OkHttp setup with
 * 30-second timeouts and basic logging, and the second one also gzips request bodies. post and
 * postGzip both go through doPost, which packs a BaseRequest into UrlEncodedParams and posts it as
 * a two-field JSON form. The reply's appdata is then decoded with that same UrlEncodedParams and
 * parsed into the requested class. upload maps multipart replies the same way but skips decoding,
 * and uploadFile makes its own blocking OkHttp call.
 */
package com.valvira.betteru.net.api;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.valvira.betteru.custom.format.AppLogger;
import com.valvira.betteru.net.ErrorCode;
import com.valvira.betteru.net.UrlEncodedParams;
import com.valvira.betteru.net.codec.ResponseDecoder;
import com.valvira.betteru.net.gzip.GzipRequestInterceptor;
import com.valvira.betteru.net.model.request.BaseRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.valvira.betteru.net.model.response.ServerResponse;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * Service used by post and upload, with the timeouts and BASIC logging only.
     */
    private ApiService loggingService;
    /**
     * Service used by postGzip: the same stack plus GzipRequestInterceptor, so request bodies are
     * sent compressed.
     */
    private ApiService gzipService;

    private ApiClient() {
        // Base client that holds the 30-second connect and read timeouts; both services are
        // derived from it with newBuilder, so they keep these settings.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient loggingClient = okHttpClient.newBuilder().addInterceptor(loggingInterceptor).build(); //设置日志拦截器
        loggingService = new Retrofit.Builder()
                .client(loggingClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("betteru.baseUrl", "https://app.example/appserver/"))
                .build()
                .create(ApiService.class);

        GzipRequestInterceptor gzipInterceptor = new GzipRequestInterceptor();
        gzipService = new Retrofit.Builder()
                .client(loggingClient.newBuilder().addInterceptor(gzipInterceptor).build())     //设置GZIP拦截器
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("betteru.baseUrl", "https://app.example/appserver/"))
                .build()
                .create(ApiService.class);

    }

    /**
     * The JVM initializes the holder class only on first use, so the constructor runs once, on the
     * first call.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Raw, so that ApiService's factories typed BaseResponse without a payload type take it too.
    public <T> Observable post(String path, BaseRequest requestData, Class<T> clazz) {
        return doPost(loggingService, path, requestData, clazz);
    }
    public <T> Observable<BaseResponse<T>> upload(Class<T> clazz, MultipartBody.Part part) {
        return doUpload(loggingService, clazz, part);
    }

    /**
     * Same as post, but the JSON form body is gzipped before it is sent.
     */
    public <T> Observable<BaseResponse<T>> postGzip(String path, BaseRequest requestData, Class<T> clazz) {
        return doPost(gzipService, path, requestData, clazz);
    }

    public <T> Observable<BaseResponse<T>> doPost(ApiService service, String path, BaseRequest requestData, final Class<T> clazz) {
        // One UrlEncodedParams is made per call and captured by the mapper below, so the reply is
        // decoded with the same instance that encoded this request.
        final UrlEncodedParams urlEncodedParams = new UrlEncodedParams(requestData.toIntegratedParam());   //入参封装
        AppLogger.log("request: " + urlEncodedParams.body);

        // The form carries two fields, payload taken from requestUrl and ver_sdk taken from
        // requestMethod; the Gson converter writes it as the JSON request body.
        JSONObject form = new JSONObject();
        form.put("payload", urlEncodedParams.requestUrl);
        form.put("ver_sdk", urlEncodedParams.requestMethod);
        // path is sent unencoded and ".htm" is appended, so the path "user/info" posts to the base
        // URL plus "user/info.htm".
        return service
                .postForm(path, form)
                .map(new io.reactivex.functions.Function<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@NonNull ServerResponse sr) throws Exception {
                        return toBaseResponse(sr);
                    }

                    // A null ServerResponse gives null. Otherwise code and msg are always copied,
                    // and appdata stays null unless the reply is a success, carries appdata and
                    // decodes to non-null text.
                    public BaseResponse<T> toBaseResponse(@NonNull ServerResponse sr) {
                        BaseResponse<T> br = null;
                        if (sr != null) {
                            br = new BaseResponse<>();
                            br.code = sr.code;
                            br.msg = sr.msg;
                            String appDataJson = null;
                            // appdata 解码后再转为实体
                            if (sr.isSuccess() && sr.appdata != null) {
                                appDataJson = ResponseDecoder.decode(sr.appdata, urlEncodedParams);
                                if (appDataJson != null) {
                                    br.appdata = com.alibaba.fastjson.JSON.parseObject(appDataJson, clazz);
                                }
                            }

                            AppLogger.log(clazz.getSimpleName()+" : \ncode: " + br.code + "\nmsg: " + br.msg + "\ndata:" + appDataJson);
                        }
                        return br;
                    }
                });
    }
    /**
     * Maps upload replies like doPost, except that appdata is not passed through ResponseDecoder.
     */
    public <T> Observable<BaseResponse<T>> doUpload( ApiService service, final Class<T> clazz, MultipartBody.Part part) {
        return service.uploadFile(part)
                .map(new io.reactivex.functions.Function<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@NonNull ServerResponse sr) throws Exception {
                        return toBaseResponse(sr);
                    }

                    public BaseResponse<T> toBaseResponse(@NonNull ServerResponse sr) {
                        BaseResponse<T> br = null;
                        if (sr != null) {
                            br = new BaseResponse<>();
                            br.code = sr.code;
                            br.msg = sr.msg;
                            String appDataJson = null;
                            if (sr.isSuccess() && sr.appdata != null) {
                                // With no decoding step, the toString() text of appdata is parsed
                                // directly into clazz.
                                appDataJson = sr.appdata.toString();
                                br.appdata = com.alibaba.fastjson.JSON.parseObject(appDataJson, clazz);
                            }

                            AppLogger.log(clazz.getSimpleName()+" : \ncode: " + br.code + "\nmsg: " + br.msg + "\ndata:" + appDataJson);
                        }
                        return br;
                    }
                });
    }
    /**
     * Blocking multipart upload on the calling thread, using a new OkHttpClient without the
     * services' timeouts or interceptors. br is always returned, but its fields are set only on a
     * 2xx reply; after a failed status or an IOException they keep the BaseResponse defaults.
     */
    public <T> BaseResponse<T> uploadFile(String url, File file, String fileType,String token,Class<T> clazz) {
        OkHttpClient client = new OkHttpClient();
        BaseResponse<T> br = new BaseResponse<>();
        /**上传参数列表*/
        FormBody params = new FormBody.Builder()
                .add("fileType", fileType)//参数名与值
                .add("token", token)//参数名与值
                .build();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);//加载文件
        /**参数封装*/
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""), params)  //参数
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"plans.xml\""), fileBody)  //文件
                .build();
        /***直接执行请求*/
        Response response = null;
        try {
            response = client.newCall(new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", "android")
                    .header("Content-Type", "text/html; charset=utf-8;")
                    .post(requestBody)
                    .build()).execute();
            Log.i("xxx", "1、连接的消息" +response.message());
            // isSuccessful means a status from 200 to 299; the body is read as one string and then
            // parsed into clazz.
            if (response.isSuccessful()) {
                String bodyString = response.body().string();
                Log.i("xxx", "2、连接成功获取的内容" + bodyString);
                br.code = ErrorCode.CODE_SUCCESS;
                br.msg="";
                br.appdata = com.alibaba.fastjson.JSON.parseObject(bodyString,clazz);
            }
        } catch (IOException e) {
            /**
             * 失败
             */
        } finally {
            // Releases the body on every path, including non-2xx replies whose body was never
            // read.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return br;
    }
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }
}
