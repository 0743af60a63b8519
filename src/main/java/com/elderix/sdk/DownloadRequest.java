package com.elderix.sdk;

/**
 * Where a download stands in the queue's order (DownloadComparator): whitelisted groups first,
 * then the group slot's priority, the candidate's rank, its position among the group's assets,
 * the campaign's own download priority and its sequence. The assets zip (ASSETS) goes before
 * everything.
 */
public final class DownloadRequest {
    public static final DownloadRequest ASSETS = new DownloadRequest(true, Integer.MAX_VALUE, 0, 0, 0, 0);

    final boolean whitelisted;
    final int slotPriority;
    final int rank;
    final int position;
    final int downloadPriority;
    final int sequence;

    public DownloadRequest(boolean whitelisted, int slotPriority, int rank, int position, int downloadPriority, int sequence) {
        this.whitelisted = whitelisted;
        this.slotPriority = slotPriority;
        this.rank = rank;
        this.position = position;
        this.downloadPriority = downloadPriority;
        this.sequence = sequence;
    }
}
