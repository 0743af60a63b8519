package com.gallevio.cloudlib.sns.videolist.preload.source;

import android.view.View;

/**
 * The visible rows of a list: adapter positions of the first and last, and the row views by their
 * index from the first.
 */
public interface PositionSource {
    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    /** The row view at index (0 = the first visible row), or null. */
    View getChildAt(int index);

    /** The list itself, whose bounds say how much of a row is in sight. */
    View getListView();
}
