/*
 * Retrofit endpoint that GETs the given URL; @Streaming hands the body back unread, so large files
 * are not held in memory.
 */
package com.valvira.betteru.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {

    @GET
    @Streaming
    Observable<ResponseBody> fetchFile(@Url String url);
}
