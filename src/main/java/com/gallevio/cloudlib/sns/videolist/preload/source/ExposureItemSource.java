package com.gallevio.cloudlib.sns.videolist.preload.source;

import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;

/**
 * The items of a list that a preloader watches, by adapter position.
 */
public interface ExposureItemSource {
    /** The item at position, or null when none is laid out there or it is not watched. */
    ExposureViewHolder getExposureViewHolder(int position);

    int getExposureItemCount();

    /**
     * 0: preload without waiting for the rows' layout; above 0: once the rows have a height;
     * below 0: never on layout, only on scrolling.
     */
    default int getExposureType() {
        return 1;
    }
}
