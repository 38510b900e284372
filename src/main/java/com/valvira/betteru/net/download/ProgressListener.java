/*
 * Receives the bytes read so far, the body's total length, and whether the end of the stream was
 * reached.
 */
package com.valvira.betteru.net.download;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
