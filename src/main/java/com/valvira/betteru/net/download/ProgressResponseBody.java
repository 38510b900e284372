package com.valvira.betteru.net.download;

import f.af;
import f.x;

import g.c_2;
import g.e_2;
import g.i_2;
import g.p;
import g.y;

import java.io.IOException;

public class ProgressResponseBody extends af {
    private af body;
    private ProgressListener listener;
    private e_2 bufferedSource;

    public ProgressResponseBody(af responseBody, ProgressListener listener) {
        this.body = responseBody;
        this.listener = listener;
    }

    @Override
    public x a() {
        return body.a();
    }

    @Override
    public long b() {
        return body.b();
    }

    @Override
    public e_2 c() {
        // Built once and cached, so every caller reads the same wrapped source and the running
        // count is never reset.
        if (null == bufferedSource) {
            bufferedSource = p.a(wrapSource(body.c()));
        }
        return bufferedSource;
    }

    private y wrapSource(y source) {
        return new i_2(source) {
            long totalBytes = 0L;

            @Override
            public long a(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.a(sink, byteCount);
                // The end-of-stream read returns -1 and adds nothing. Reads of 4096, 4096 and then
                // -1 report 4096, 8192, and 8192 with done true. Nothing is reported when body.b()
                // is 0.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                if (null != listener && body.b() != 0) {
                    listener.onProgress(totalBytes, body.b(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
