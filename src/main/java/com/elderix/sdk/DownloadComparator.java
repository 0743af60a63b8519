package com.elderix.sdk;

import java.util.Comparator;

/**
 * Orders downloads by their DownloadRequest, first in line first: whitelisted before not, then
 * higher slot priority, higher rank, lower position, higher download priority, lower sequence.
 * A download without a request goes last.
 */
public final class DownloadComparator implements Comparator<CachedResource> {
    @Override
    public final int compare(CachedResource lhs, CachedResource rhs) {
        DownloadRequest a = lhs.getRequest();
        DownloadRequest b = rhs.getRequest();
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        if (a.whitelisted != b.whitelisted) {
            return a.whitelisted ? -1 : 1;
        }
        if (a.slotPriority != b.slotPriority) {
            return a.slotPriority > b.slotPriority ? -1 : 1;
        }
        if (a.rank != b.rank) {
            return a.rank > b.rank ? -1 : 1;
        }
        if (a.position != b.position) {
            return a.position < b.position ? -1 : 1;
        }
        if (a.downloadPriority != b.downloadPriority) {
            return a.downloadPriority > b.downloadPriority ? -1 : 1;
        }
        return a.sequence < b.sequence ? -1 : (a.sequence == b.sequence ? 0 : 1);
    }
}
