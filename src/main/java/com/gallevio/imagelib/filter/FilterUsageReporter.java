package com.gallevio.imagelib.filter;

import com.cm.infoc.report.InfocReport;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;

/**
 * A filter picked in the filter panel (table magicam_filter_usage): its category, type and
 * intensity.
 */
final class FilterUsageReporter {
    private FilterUsageReporter() {
    }

    static void report(IFilterInfo filter) {
        new InfocReport("magicam_filter_usage").put("category", filter.getCategory())
                .put("type", filter.getFilterType()).put("intensity", filter.getIntensity()).report();
    }
}
