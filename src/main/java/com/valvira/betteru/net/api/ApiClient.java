package com.valvira.betteru.net.api;

import android.util.Log;

import c.a.ab;
import c.a.b.f_2;

import com.a.a.e_2;
import com.valvira.betteru.custom.format.AppLogger;
import com.valvira.betteru.net.UrlEncodedParams;
import com.valvira.betteru.net.codec.ResponseDecoder;
import com.valvira.betteru.net.gzip.GzipRequestInterceptor;
import com.valvira.betteru.net.model.request.BaseRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.valvira.betteru.net.model.response.ServerResponse;

import f.ac;
import f.ad;
import f.ae;
import f.s;
import f.u;
import f.x;
import f.y;
import f.z;

import h.a.a.h_2;
import h.n;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Singleton with two services on the same base URL and converters. Both carry the logging
 * interceptor, and only gzipService also compresses request bodies.
 */
public class ApiClient {

    private ApiService loggingService;
    private ApiService gzipService;

    private ApiClient() {
        z.a_2 okHttpClientBuilder = new z.a_2();
        okHttpClientBuilder.a(30L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS);
        z okHttpClient = okHttpClientBuilder.c();

        f.b.a_2 loggingInterceptor = new f.b.a_2();
        loggingInterceptor.a(f.b.a_2.a_3.BASIC);
        z loggingClient = okHttpClient.A().a(loggingInterceptor).c(); //设置日志拦截器
        loggingService = new n.a_2()
                .a(loggingClient)
                .a(h.b.a.a_2.a())
                .a(h_2.a())
                .a("https://app.example/appserver/")
                .a()
                .a(ApiService.class);

        GzipRequestInterceptor gzipInterceptor = new GzipRequestInterceptor();
        // Built like loggingService except that its client also has the gzip interceptor.
        gzipService = new n.a_2()
                .a(loggingClient.A().a(gzipInterceptor).c())     //设置GZIP拦截器
                .a(h.b.a.a_2.a())
                .a(h_2.a())
                .a("https://app.example/appserver/")
                .a()
                .a(ApiService.class);

    }

    /**
     * The holder class is initialized once by the JVM on first use, so the single instance needs
     * no lock.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> ab<BaseResponse<T>> post(String path, BaseRequest requestData, Class<T> clazz) {
        return doPost(loggingService, path, requestData, clazz);
    }
    public <T> ab<BaseResponse<T>> upload(Class<T> clazz, y.b_2 part) {
        return doUpload(loggingService, clazz, part);
    }

    /**
     * The only entry point whose request body is gzip-encoded.
     */
    public <T> ab<BaseResponse<T>> postGzip(String path, BaseRequest requestData, Class<T> clazz) {
        return doPost(gzipService, path, requestData, clazz);
    }

    public <T> ab<BaseResponse<T>> doPost(ApiService service, String path, BaseRequest requestData, final Class<T> clazz) {
        // Built per call, because the same urlEncodedParams is also used to decode this request's
        // response in ResponseDecoder.decode.
        final UrlEncodedParams urlEncodedParams = new UrlEncodedParams(requestData.toIntegratedParam());   //入参封装
        AppLogger.log("request: " + urlEncodedParams.body);

        e_2 form = new e_2();
        form.a("payload", urlEncodedParams.requestUrl);
        form.a("ver_sdk", urlEncodedParams.requestMethod);
        return service
                .postForm(path, form)
                .u(new c.a.f.h_2<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@f_2 ServerResponse sr) throws Exception {
                        return toBaseResponse(sr);
                    }

                    // Gives null for a null sr. Otherwise code and msg are always copied, but
                    // appdata is decoded and parsed only when isSuccess() holds and appdata is
                    // non-null. It stays unset when decode returns null.
                    public BaseResponse<T> toBaseResponse(@f_2 ServerResponse sr) {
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
                                    br.appdata = com.a.a.a_2.a(appDataJson, clazz);
                                }
                            }

                            // Logs the decoded JSON, or null when nothing was decoded.
                            AppLogger.log(clazz.getSimpleName()+" : \ncode: " + br.code + "\nmsg: " + br.msg + "\ndata:" + appDataJson);
                        }
                        return br;
                    }
                });
    }
    public <T> ab<BaseResponse<T>> doUpload( ApiService service, final Class<T> clazz, y.b_2 part) {
        return service.uploadFile(part)
                .u(new c.a.f.h_2<ServerResponse, BaseResponse<T>>() {
                    @Override
                    public BaseResponse<T> apply(@f_2 ServerResponse sr) throws Exception {
                        return toBaseResponse(sr);
                    }

                    // Same mapping as doPost, except appdata is not decoded: its toString() is
                    // parsed directly, and no null check on the result is made.
                    public BaseResponse<T> toBaseResponse(@f_2 ServerResponse sr) {
                        BaseResponse<T> br = null;
                        if (sr != null) {
                            br = new BaseResponse<>();
                            br.code = sr.code;
                            br.msg = sr.msg;
                            String appDataJson = null;
                            if (sr.isSuccess() && sr.appdata != null) {
                                appDataJson = sr.appdata.toString();
                                br.appdata = com.a.a.a_2.a(appDataJson, clazz);
                            }

                            AppLogger.log(clazz.getSimpleName()+" : \ncode: " + br.code + "\nmsg: " + br.msg + "\ndata:" + appDataJson);
                        }
                        return br;
                    }
                });
    }
    /**
     * Sends two multipart parts named params and file. The file part always carries the filename
     * plans.xml, whatever file is given, and its parameters are fileType and token.
     */
    public <T> BaseResponse<T> uploadFile(String url, File file, String fileType,String token,Class<T> clazz) {
        z client = new z();
        BaseResponse<T> br = new BaseResponse<>();
        /**上传参数列表*/
        s params = new s.a_2()
                .a("fileType", fileType)//参数名与值
                .a("token", token)//参数名与值
                .a();
        // The file part's content type is always application/octet-stream, whatever the file
        // holds.
        ad fileBody = ad.a(x.a("application/octet-stream"), file);//加载文件
        /**参数封装*/
        y requestBody = new y.a_2()
                .a(y.b)
                .a(u.a("Content-Disposition", "form-data; name=\"params\""), params)  //参数
                .a(u.a("Content-Disposition", "form-data; name=\"file\"; filename=\"plans.xml\""), fileBody)  //文件
                .a();
        /***开启子线程直接执行请求*/
        client.a(new ac.a_2()
                .a(url)
                .b("User-Agent", "android")
                .a("Content-Type", "text/html; charset=utf-8;")
                .a(requestBody)
                .c()).a(new f.f_2() {
            /**
             * 成功回调
             */
            @Override
            public void a(f.e_2 call, ae response) throws IOException {
                Log.i("xxx", "1、连接的消息" +response.e());
                if (response.d()) {
                    Log.i("xxx", "2、连接成功获取的内容" + response.h().g());
                    // Only a successful response fills br: code becomes "0000", msg is empty, and
                    // the body string is parsed as clazz. Otherwise br keeps its fresh defaults.
                    br.code = "0000";
                    br.msg="";
                    br.appdata = com.a.a.a_2.a(response.h().g(),clazz);
                }
            }

            /**
             * 失败回调
             */
            @Override
            public void a(f.e_2 call, IOException e) {

            }
        });
        return br;
    }
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }
}
