package com.gallevio.baselib.resources;

/**
 * Downloads that belong together (the organs of a suite). The caller sets taskCount (and lowers
 * it for tasks it skips) and counts startedCount; the downloader keeps totalProgress (the sum of
 * the tasks' percentages) and the DownloadState fields (current finished, total = taskCount,
 * url = groupUrl) as the tasks run.
 */
public class DownloadGroup extends DownloadState {
    public int taskCount;
    public int startedCount;
    public int totalProgress;
    public String groupUrl;
}
