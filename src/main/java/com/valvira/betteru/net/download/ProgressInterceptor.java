/*
 * Application interceptor that lets each request proceed and replaces the response body with a
 * ProgressResponseBody, keeping headers and status, so reading the body reports to the listener.
 */
package com.valvira.betteru.net.download;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class ProgressInterceptor implements Interceptor{
    private  ProgressListener listener;
    public ProgressInterceptor(ProgressListener listener){
        this.listener = listener;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return  originalResponse.newBuilder().body(
                new ProgressResponseBody(originalResponse.body(), listener))
                .build();
    }
}
