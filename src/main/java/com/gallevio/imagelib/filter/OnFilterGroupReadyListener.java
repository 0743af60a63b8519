/*
 * Told when a previously chosen group has been reselected and its filters loaded.
 */
package com.gallevio.imagelib.filter;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

public interface OnFilterGroupReadyListener {
    void onFilterGroupReady(FilterGroupInfo group);
}
