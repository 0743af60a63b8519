package com.gallevio.imagelib.filter;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

/**
 * Notified with a group whose selected filter has just changed.
 */
public interface FilterSelectListener {

    void onFilterGroupSelected(FilterGroupInfo group);
}
