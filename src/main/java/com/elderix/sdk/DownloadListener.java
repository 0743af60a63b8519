package com.elderix.sdk;

/**
 * Follows one file download of the DownloadQueue. onStart may refuse it (false); bytes are the
 * traffic the download used.
 */
public interface DownloadListener {
    boolean onStart(CachedResource resource);

    void onCompleted(CachedResource resource, long bytes);

    void onFailed(CachedResource resource, int reason, long bytes);
}
