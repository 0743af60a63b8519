/*
 * Receives the filter group a user tapped, once that group's filters are ready.
 */
package com.gallevio.imagelib.filter;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

public interface FilterGroupClickListener {

    void onFilterGroupClicked(final FilterGroupInfo group);
}
