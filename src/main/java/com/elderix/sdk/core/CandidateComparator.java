/*
 * Orders RankedCandidate objects best first, starting with higher getPriority. At equal priority,
 * campaign-backed candidates go ahead of config entries. Two config entries are ranked by a
 * weighted ratio and then tie-breaks; two campaigns by score, then earlier expiry, then higher
 * limit.
 */
package com.elderix.sdk.core;

import java.util.Comparator;

final class CandidateComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        // Any branch that leaves result unset puts left first.
        int result = -1;
        RankedCandidate first = (RankedCandidate) left;
        RankedCandidate second = (RankedCandidate) right;
        // Subtracting second minus first puts the larger priority first.
        if (second.getPriority() != first.getPriority()) {
            result = second.getPriority() - first.getPriority();
        } else if (first.campaign == null && second.campaign != null) {
            result = 1;
        } else if (first.campaign == null || second.campaign != null) {
            if (first.campaign == null) {
                // both are config entries: rank by weighted ratio, then ratio, priority and retry count
                double firstWeighted = first.entry.ratio * (first.weight + first.entry.maxSize) / (first.weight + first.entry.priority);
                double secondWeighted = second.entry.ratio * (second.weight + second.entry.maxSize) / (second.weight + second.entry.priority);
                // Values within 0.0001 count as equal. Example: ratio 2, weight 1, maxSize 3 and
                // priority 1 give 4, against ratio 3, weight 1, maxSize 1 and priority 1 giving 3,
                // so the first goes first.
                if (Math.abs(firstWeighted - secondWeighted) < 0.0001) {
                    if (Math.abs(first.entry.ratio - second.entry.ratio) > 0.0001) {
                        // Ties go to the higher ratio, then the lower entry priority, then the
                        // lower retry count.
                        if (!(first.entry.ratio > second.entry.ratio)) {
                            result = 1;
                        }
                    } else if (first.entry.priority != second.entry.priority) {
                        if (first.entry.priority > second.entry.priority) {
                            result = 1;
                        }
                    } else {
                        result = first.entry.retryCount - second.entry.retryCount;
                    }
                } else if (secondWeighted > firstWeighted) {
                    result = 1;
                }
            } else if (second.getScore() != first.getScore()) {
                // Campaigns go higher score first; getScore truncates the weight to an int.
                result = second.getScore() - first.getScore();
            } else if (second.getExpiry() != first.getExpiry()) {
                // Earlier expiry first: a right-hand expiry at or before the left's puts right
                // first.
                if (second.getExpiry() - first.getExpiry() <= 0L) {
                    result = 1;
                }
            } else {
                // Last resort: higher limit first.
                result = second.getLimit() - first.getLimit();
            }
        }
        return result;
    }
}
