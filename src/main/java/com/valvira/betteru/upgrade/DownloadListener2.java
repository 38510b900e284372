/*
 * Callbacks for a download: start, byte progress, finished file and failure.
 */
package com.valvira.betteru.upgrade;

import java.io.File;

public interface DownloadListener2 {

    void onStart();

    void onProgress(long progress, long max);

    void onComplete(File file);

    void onError();
}
