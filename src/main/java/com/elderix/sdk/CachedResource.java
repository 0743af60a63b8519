package com.elderix.sdk;

import java.io.File;

/**
 * A file the SDK downloads into its storage: where from, where to, the MD5 it must have, when the
 * download was set up (its timestamp), how many bytes have arrived, the campaign it is for and
 * who follows it.
 */
public final class CachedResource {
    private String url;
    private String path;
    private String md5;
    private long createdTime;
    private long downloadedBytes;
    private long size;
    private String profileId;
    private DownloadListener listener;

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getPath() {
        return path;
    }

    public final String getFilePath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    public final String getChecksum() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final long getTimestamp() {
        return createdTime;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final long getDownloadedBytes() {
        return downloadedBytes;
    }

    public final void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final String getProfileId() {
        return profileId;
    }

    public final void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public final DownloadListener getListener() {
        return listener;
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Milliseconds since the download was set up. */
    public final long getDuration() {
        return System.currentTimeMillis() - createdTime;
    }

    /** Retries left of the three a download may take; DownloadQueue makes a single attempt. */
    public final int getRetriesLeft() {
        return 3;
    }

    private DownloadRequest request;
    private volatile boolean cancelled;

    /** Where the download stands in the queue's order (DownloadComparator). */
    public final DownloadRequest getRequest() {
        return request;
    }

    public final void setRequest(DownloadRequest request) {
        this.request = request;
    }

    /** Stops the download while it runs; the queue reports it failed. */
    public final void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
