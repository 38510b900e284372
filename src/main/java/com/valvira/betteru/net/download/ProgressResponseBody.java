/*
 * Wraps a ResponseBody so that reading it reports progress: type and length pass through
 * unchanged, while the source counts bytes and calls the listener after every read. The counting
 * source is created on the first source() call and returned again afterwards, so the running total
 * covers the whole body.
 */
package com.valvira.betteru.net.download;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody body;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.body = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused; a fresh wrapper on each call would restart totalBytes at zero.
        if (null == bufferedSource) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytes = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end-of-stream read returns -1 and adds nothing. Reads of 4096, 4096 and then
                // -1 report 4096, 8192, and 8192 with done true. Nothing is reported when body.contentLength()
                // is 0.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                // A body of unknown length has contentLength -1, which still passes this check, so
                // progress is then reported with a total of -1.
                if (null != listener && body.contentLength() != 0) {
                    listener.onProgress(totalBytes, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
