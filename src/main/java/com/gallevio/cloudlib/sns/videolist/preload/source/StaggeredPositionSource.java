/*
 * Adapts a RecyclerView with a StaggeredGridLayoutManager to PositionSource by merging the
 * per-span first and last visible positions into one range. getChildAt then finds views by adapter
 * position, counted from that merged first position.
 */
package com.gallevio.cloudlib.sns.videolist.preload.source;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/** Visible rows of a RecyclerView laid out by a StaggeredGridLayoutManager, over all its spans. */
public final class StaggeredPositionSource implements PositionSource {
    private final StaggeredGridLayoutManager layoutManager;
    private final RecyclerView view;

    public StaggeredPositionSource(StaggeredGridLayoutManager layoutManager, RecyclerView view) {
        this.layoutManager = layoutManager;
        this.view = view;
    }

    @Override
    public int getFirstVisiblePosition() {
        int first = -1;
        for (int position : layoutManager.findFirstVisibleItemPositions(null)) {
            // Spans with nothing visible report a negative position, which is skipped; for
            // example, spans reporting -1, 4 and 2 give 2.
            if (position >= 0 && (first < 0 || position < first)) {
                first = position;
            }
        }
        return first;
    }

    @Override
    public int getLastVisiblePosition() {
        int last = -1;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            // The largest entry wins; if every span reports -1, the result stays -1.
            last = Math.max(last, position);
        }
        return last;
    }

    @Override
    public View getChildAt(int index) {
        int first = getFirstVisiblePosition();
        return first < 0 ? null : layoutManager.findViewByPosition(first + index);
    }

    @Override
    public View getListView() {
        return view;
    }
}
