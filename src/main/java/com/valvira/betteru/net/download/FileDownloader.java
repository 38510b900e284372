package com.valvira.betteru.net.download;

import android.support.annotation.af;

import c.a.ai;
import c.a.b.f_2;
import c.a.f.g_2;

import f.z;

import h.a.a.h_2;
import h.n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Downloads through its own retrofit instance, whose client carries a ProgressInterceptor for the
 * listener given at construction.
 */
public class FileDownloader {

    private static final int TIMEOUT_SECONDS = 15;

    public n retrofit;

    public FileDownloader(String baseUrl, ProgressListener downloadListener) {

        ProgressInterceptor progressInterceptor = new ProgressInterceptor(downloadListener);
        // Adding the progress interceptor here means every body fetched through this instance is
        // wrapped and reports progress.
        z okHttpClient = new z.a_2().a(progressInterceptor)
                .c(true)  //设置重连
                .a((long) TIMEOUT_SECONDS, TimeUnit.SECONDS)  //设置连接超时时间
                .c();  //build出OkHttpClient实例

        retrofit  = new n.a_2().a(baseUrl)
                .a(okHttpClient)
                .a(h_2.a())
                .a();
    }

    /**
     * Fetching and mapping are placed on c.a.m.b_2.b(), the file write on c.a.m.b_2.a(), and the
     * observer is reached through c.a.a.b.a_2.a().
     */
    public void download(@af final String url, final File file, ai observer) {
        retrofit.a(FileService.class)
                .fetchFile(url)
                .c(c.a.m.b_2.b())
                .f(c.a.m.b_2.b())
                .u(new c.a.f.h_2<f.af, InputStream>() {
                    @Override
                    public InputStream apply(@f_2 f.af body) throws Exception {
                        return body.d();
                    }
                })
                .a(c.a.m.b_2.a())
                .g(new g_2<InputStream>() {
                    @Override
                    public void accept(@f_2 InputStream inputStream) throws Exception {
                        try {
                            writeToFile(inputStream, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown unchecked with its message and cause, so the failure leaves
                            // accept instead of ending at the stack trace print.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                })
                .a(c.a.a.b.a_2.a())
                .d(observer);
    }

    /**
     * Any existing file at this path is replaced, and the parent directory is created first. Both
     * streams are closed at the end, so in cannot be read again.
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        if (file != null && file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);

        // Reads in 128 KB chunks, 1024 * 128 = 131072 bytes, until read returns -1.
        byte[] buf = new byte[1024 * 128];
        int ch = -1;
        while ((ch = in.read(buf)) != -1) {
            fos.write(buf, 0, ch);
        }
        fos.flush();

        fos.close();
        in.close();
    }
}
