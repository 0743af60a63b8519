package com.gallevio.baselib.network;

/**
 * Hears how far an upload's file has gone: onProgress(progress) with 0..100, on the main thread.
 */
public interface SearchPostAdapter {
    void onProgress(int progress);
}
