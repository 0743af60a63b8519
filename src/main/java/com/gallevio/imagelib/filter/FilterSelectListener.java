package com.gallevio.imagelib.filter;

import android.view.View;

import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

/**
 * Notified with a group whose selected filter has just changed. The camera's filter strip
 * (FilterListView) also reports through it: a filter applied from its group, then the one chosen
 * at a position with its title (shown as a banner when showName), the "more" entry tapped, and the
 * panel expanded or collapsed. A listener takes the calls it needs.
 */
public interface FilterSelectListener {

    default void onFilterGroupSelected(FilterGroupInfo group) {
    }

    default void onFilterSelected(int position, String title, boolean showName) {
    }

    default void onPanelExpanded(boolean expanded) {
    }

    /** preview: only the live preview takes the filter; otherwise the choice is kept as well. */
    default void onFilterApplied(FilterGroupInfo group, IFilterInfo filter, boolean preview) {
    }

    default void onMoreClicked(View view) {
    }
}
