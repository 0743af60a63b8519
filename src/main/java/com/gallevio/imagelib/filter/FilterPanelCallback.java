package com.gallevio.imagelib.filter;

import android.content.Context;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

/** The screen that hosts a FilterSeekBarPanel. */
public interface FilterPanelCallback {
    /** The list adapter for a group's filters. */
    FilterConstants createAdapter(FilterGroupInfo group, Context context);

    void onFilterChanged();

    /** The strength slider moved. */
    void onProgressUpdated();

    void onClose();
}
