package com.gallevio.imagelib.filter;

import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;

import comroidapp.baselib.util.DebugLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each filter category is chosen in this run (and logs it).
 */
public final class FilterUsageReporter {
    private static final Map<Integer, Integer> counts = new HashMap<>();

    private FilterUsageReporter() {
    }

    public static synchronized void report(IFilterInfo filter) {
        if (filter == null) {
            return;
        }
        Integer n = counts.get(filter.getCategory());
        counts.put(filter.getCategory(), n == null ? 1 : n + 1);
        DebugLogger.log("filter used: " + filter.getCategory());
    }

    public static synchronized int getCount(int category) {
        Integer n = counts.get(category);
        return n == null ? 0 : n;
    }
}
