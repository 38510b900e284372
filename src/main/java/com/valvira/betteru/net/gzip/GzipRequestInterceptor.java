package com.valvira.betteru.net.gzip;

import f.ac;
import f.ad;
import f.ae;
import f.w;
import f.x;

import g.d_2;
import g.k;
import g.p;

import java.io.IOException;

public class GzipRequestInterceptor implements w {
    @Override
    public ae a(a_2 chain) throws IOException {
        ac originalRequest = chain.a();
        // Requests without a body, or already carrying Content-Encoding, pass through unchanged so
        // they are never encoded twice.
        if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
            return chain.a(originalRequest);
        }

        ac compressedRequest = originalRequest.f()
                .a("Content-Encoding", "gzip")
                .a(originalRequest.b(), gzipBody(originalRequest.d()))
                .c();
        return chain.a(compressedRequest);
    }

    private ad gzipBody(final ad body) {
        return new ad() {
            @Override
            public x a() {
                return body.a();
            }

            @Override
            public long b() throws IOException {
                // The compressed size is only known after writing, so no length is given.
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void a(d_2 sink) throws IOException {
                d_2 gzipSink = p.a(new k(sink));
                body.a(gzipSink);
                // Closing gzipSink here finishes the compressed stream before the request body
                // ends.
                gzipSink.close();
            }
        };
    }
}
