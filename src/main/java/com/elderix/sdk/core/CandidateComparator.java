package com.elderix.sdk.core;

import java.util.Comparator;

/**
 * Sort order: higher priority first, then campaign-backed before entry-backed. Campaigns go by
 * higher score, then earlier expiry, then higher limit. Entries go by
 * ratio*(weight+maxSize)/(weight+priority), higher first. For example, ratio 2, weight 1, maxSize
 * 3 and priority 1 give 2*4/2 = 4.
 */
final class CandidateComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Any branch that leaves result unset puts obj first.
        int result = -1;
        RankedCandidate rankedCandidate = (RankedCandidate) obj;
        RankedCandidate rankedCandidate2 = (RankedCandidate) obj2;
        if (rankedCandidate2.getPriority() != rankedCandidate.getPriority()) {
            result = rankedCandidate2.getPriority() - rankedCandidate.getPriority();
        } else if (rankedCandidate.campaign == null && rankedCandidate2.campaign != null) {
            result = 1;
        } else if (rankedCandidate.campaign == null || rankedCandidate2.campaign != null) {
            if (rankedCandidate.campaign == null) {
                // both are config entries: rank by weighted ratio, then ratio, priority and retry count
                double d2 = rankedCandidate.entry.ratio * (rankedCandidate.weight + rankedCandidate.entry.maxSize) / (rankedCandidate.weight + rankedCandidate.entry.priority);
                double d3 = rankedCandidate2.entry.ratio * (rankedCandidate2.weight + rankedCandidate2.entry.maxSize) / (rankedCandidate2.weight + rankedCandidate2.entry.priority);
                if (Math.abs(d2 - d3) < 0.0001) {
                    // Within the 0.0001 tolerance: higher ratio first, then lower entry priority,
                    // then lower retryCount.
                    if (Math.abs(rankedCandidate.entry.ratio - rankedCandidate2.entry.ratio) > 0.0001) {
                        if (!(rankedCandidate.entry.ratio > rankedCandidate2.entry.ratio)) {
                            result = 1;
                        }
                    } else if (rankedCandidate.entry.priority != rankedCandidate2.entry.priority) {
                        if (rankedCandidate.entry.priority > rankedCandidate2.entry.priority) {
                            result = 1;
                        }
                    } else {
                        result = rankedCandidate.entry.retryCount - rankedCandidate2.entry.retryCount;
                    }
                } else if (d3 > d2) {
                    result = 1;
                }
            } else if (rankedCandidate2.getScore() != rankedCandidate.getScore()) {
                result = rankedCandidate2.getScore() - rankedCandidate.getScore();
            } else if (rankedCandidate2.getExpiry() != rankedCandidate.getExpiry()) {
                if (rankedCandidate2.getExpiry() - rankedCandidate.getExpiry() <= 0L) {
                    result = 1;
                }
            } else {
                result = rankedCandidate2.getLimit() - rankedCandidate.getLimit();
            }
        }
        return result;
    }
}
