package com.valvira.betteru.net.download;

import f.ae;
import f.w;

import java.io.IOException;

public class ProgressInterceptor implements w{
    private  ProgressListener listener;
    public ProgressInterceptor(ProgressListener listener){
        this.listener = listener;
    }
    @Override
    public ae a(a_2 chain) throws IOException {
        // Only the body is changed: it is replaced by a ProgressResponseBody around the original
        // body.
        ae originalResponse = chain.a(chain.a());
        return  originalResponse.i().a(
                new ProgressResponseBody(originalResponse.h(), listener))
                .a();
    }
}
