/*
 * A HorizontalListView that keeps a typed TimelineAdapter reference so the carousel can forward
 * scroll-position changes, state setup, count queries and resets to it. Every adapter goes through
 * attachAdapter, which also sets the scroll target from the adapter's cycle length and the
 * autoScroll flag; setAutoScroll re-applies it when an adapter is already present. Before an
 * adapter is attached the forwarding methods do nothing, and getCreativeCounts returns null.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.elderix.sdk.ui.view.HorizontalListView;

import java.util.Map;

public final class CardListView extends HorizontalListView {
    final CardCarouselView owner;

    private TimelineAdapter timelineAdapter;
    /**
     * Only used when computing the scroll target, in attachAdapter or in setAutoScroll.
     */
    private boolean autoScroll = false;

    /**
     * Routes through attachAdapter so timelineAdapter and the scroll target stay in step. An
     * adapter that is not a ListAdapter throws ClassCastException.
     */
    @Override
    public final void setAdapter(Adapter adapter) {
        this.attachAdapter((ListAdapter) adapter);
    }

    public CardListView(CardCarouselView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final void onScrollPositionChanged(int last, int current) {
        if (this.timelineAdapter == null) {
            return;
        }
        // Note the argument order: the current position goes first, then the previous one.
        this.timelineAdapter.recycleRange(current, last);
    }

    @Override
    public final void attachAdapter(ListAdapter adapter) {
        super.attachAdapter(adapter);

        // Any adapter that is not a TimelineAdapter throws ClassCastException here, after the base
        // class has already attached it.
        this.timelineAdapter = (TimelineAdapter) adapter;
        this.setScrollTarget(this.autoScroll, this.timelineAdapter.getCycleLength());
    }

    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;

        if (this.timelineAdapter != null) {
            this.setScrollTarget(autoScroll, this.timelineAdapter.getCycleLength());
        }
    }

    public final void initState() {
        if (this.timelineAdapter != null) {
            // currentX is the base list's current scroll offset.
            this.timelineAdapter.recycleAt(super.currentX);
        }
    }

    public final void resetView() {
        if (this.timelineAdapter != null) {
            this.timelineAdapter.resetCounts();
        }
    }

    /**
     * CardCarouselView.stopTracking reads this map twice per creative, once for the keys and once
     * per lookup.
     */
    public final Map<String, Integer> getCreativeCounts() {
        if (this.timelineAdapter != null) {
            return this.timelineAdapter.getCounts();
        }

        return null;
    }

    public final void refreshData() {
        if (this.timelineAdapter != null) {
            this.timelineAdapter.notifyDataSetChanged();
        }
    }
}
