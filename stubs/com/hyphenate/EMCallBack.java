package com.hyphenate;

/** Stand-in for Hyphenate's callback of an asynchronous call. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
