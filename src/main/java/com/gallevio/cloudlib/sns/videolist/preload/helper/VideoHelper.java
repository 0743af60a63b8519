/*
 * Chooses which visible list item plays its video and keeps that choice in step with scrolling.
 * preload scans the visible positions from PositionSource, measures each row with shownHeight, and
 * hands the winner to its ExposureViewHolder through setActive. onScroll only rechecks the current
 * row, and stop deactivates it. The active holder and its position are shared by all three calls,
 * and stop always clears both.
 */
package com.gallevio.cloudlib.sns.videolist.preload.helper;

import android.view.View;

import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.PositionSource;

/**
 * Keeps one item of the list active (playing its video): when the list settles, the visible item
 * with the most of its height in sight, at least half (with initial set, the topmost such item).
 * An active item that scrolls below half in sight, or out, is deactivated.
 */
public final class VideoHelper implements PreloadListener {
    private final ExposureItemSource itemSource;
    private final PositionSource positionSource;
    private boolean initial;

    private ExposureViewHolder active;
    private int activePosition = -1;

    public VideoHelper(ExposureItemSource itemSource, PositionSource positionSource, boolean initial) {
        this.itemSource = itemSource;
        this.positionSource = positionSource;
        this.initial = initial;
    }

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    @Override
    public void preload() {
        int first = positionSource.getFirstVisiblePosition();
        int last = positionSource.getLastVisiblePosition();
        int bestPosition = -1;
        int bestShown = 0;
        View bestView = null;
        // When the list has no visible row, first is -1 and the first >= 0 test ends the loop at
        // once.
        for (int position = Math.max(first, 0); first >= 0 && position <= last; position++) {
            View view = positionSource.getChildAt(position - first);
            if (view == null || view.getHeight() <= 0 || itemSource.getExposureViewHolder(position) == null) {
                continue;
            }
            int shown = shownHeight(view);
            // Doubling avoids integer division: a 300 px row with 150 px in sight qualifies (300
            // >= 300), but with 149 px it does not. The strict > keeps the earlier row on ties, so
            // the topmost of equally visible rows wins.
            if (shown * 2 >= view.getHeight() && (bestView == null || (!initial && shown > bestShown))) {
                bestPosition = position;
                bestShown = shown;
                bestView = view;
            }
        }
        if (bestView == null) {
            stop();
            return;
        }
        ExposureViewHolder holder = itemSource.getExposureViewHolder(bestPosition);
        if (holder == active && bestPosition == activePosition) {
            return;
        }
        // The old holder is deactivated first, while activePosition still points at its row.
        stop();
        active = holder;
        activePosition = bestPosition;
        holder.setActive(bestView, bestShown);
    }

    @Override
    public void onScroll(int scrollState) {
        if (active == null) {
            return;
        }
        int first = positionSource.getFirstVisiblePosition();
        // A null view counts as scrolled out and deactivates the item.
        View view = first < 0 ? null : positionSource.getChildAt(activePosition - first);
        if (view == null || shownHeight(view) * 2 < view.getHeight()) {
            stop();
        }
    }

    @Override
    public void stop() {
        if (active != null) {
            int first = positionSource.getFirstVisiblePosition();
            View view = first < 0 ? null : positionSource.getChildAt(activePosition - first);
            active.deactivate(view, view != null ? shownHeight(view) : 0);
        }
        active = null;
        activePosition = -1;
    }

    private int shownHeight(View view) {
        View list = positionSource.getListView();
        // Visible height is the row clipped to 0 and the list's height. For example, with a 1000
        // px list and a row from -200 to 300, it is min(300, 1000) - max(-200, 0) = 300.
        int bottom = list != null ? list.getHeight() : view.getBottom();
        return Math.max(0, Math.min(view.getBottom(), bottom) - Math.max(view.getTop(), 0));
    }
}
