/*
 * Downloads a URL into a local file with Retrofit and RxJava, reporting progress as the body is
 * read. The constructor puts a ProgressInterceptor on the OkHttp client, so every response of this
 * Retrofit instance reports to the given listener. download streams the body and writes it with
 * writeToFile. It then hands the observer that same InputStream, which writeToFile has already
 * closed; a write failure reaches the observer as an error.
 */
package com.valvira.betteru.net.download;

import android.support.annotation.NonNull;

import io.reactivex.Observer;

import io.reactivex.functions.Consumer;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class FileDownloader {

    /**
     * Applies to connecting only; the read timeout keeps OkHttp's default.
     */
    private static final int TIMEOUT_SECONDS = 15;

    public Retrofit retrofit;

    public FileDownloader(String baseUrl, ProgressListener downloadListener) {

        ProgressInterceptor progressInterceptor = new ProgressInterceptor(downloadListener);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(progressInterceptor)
                .retryOnConnectionFailure(true)  //设置重连
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)  //设置连接超时时间
                .build();  //build出OkHttpClient实例

        // No converter factory is added, because FileService returns ResponseBody, which Retrofit
        // handles without one.
        retrofit  = new Retrofit.Builder().baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Fetching and mapping are placed on Schedulers.io(), the file write on Schedulers.computation(), and the
     * observer is reached through AndroidSchedulers.mainThread().
     */
    public void download(@NonNull final String url, final File file, Observer observer) {
        // url goes through @Url, so an absolute URL replaces the base URL given to the
        // constructor.
        retrofit.create(FileService.class)
                .fetchFile(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<okhttp3.ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(@io.reactivex.annotations.NonNull okhttp3.ResponseBody body) throws Exception {
                        // Reading this stream pulls through ProgressResponseBody, so progress
                        // callbacks fire during writeToFile on the computation thread.
                        return body.byteStream();
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull InputStream inputStream) throws Exception {
                        try {
                            writeToFile(inputStream, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The unchecked wrapper carries the IOException as its cause and ends
                            // the stream through observer.onError.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * file must have a parent directory path. Missing directories are created and an existing file
     * is deleted, so the result holds only the new stream's bytes.
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        if (file != null && file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            // The buffer is 131072 bytes (128 KiB), and each pass writes only the ch bytes that
            // the read actually filled.
            byte[] buf = new byte[1024 * 128];
            int ch = -1;
            while ((ch = in.read(buf)) != -1) {
                fos.write(buf, 0, ch);
            }
            fos.flush();
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (fos != null) fos.close();
            } finally {
                in.close();
            }
        }
    }
}
