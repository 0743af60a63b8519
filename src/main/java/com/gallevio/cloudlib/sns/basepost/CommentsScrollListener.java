package com.gallevio.cloudlib.sns.basepost;

import android.widget.AbsListView;

import com.gallevio.baselib.stats.CommentStats;

/**
 * Hides the keyboard whenever the list's first visible row moves to a lower index. The first time
 * that happens during a finger drag, it sends one stats report.
 */
final class CommentsScrollListener implements AbsListView.OnScrollListener {

    /**
     * First visible position seen in the previous onScroll call.
     */
    private int lastVisibleItem;
    final PostCommentsListFragment fragment;
    /**
     * Set once and never cleared, so the report is sent at most once for each listener instance.
     */
    private boolean hasReported;
    private boolean isScrolling;

    CommentsScrollListener(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
        this.hasReported = false;
        this.isScrolling = false;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Only touch scrolling sets the flag; flinging or going idle clears it.
        isScrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // firstVisibleItem falling below its last value, for example from 8 to 5, means the list
        // moved toward its top.
        if (lastVisibleItem > firstVisibleItem) {
            fragment.hideKeyboard();
            if (!hasReported && isScrolling) {
                hasReported = true;
                CommentStats.report(fragment.feed, (byte) 13);
            }
        }
        lastVisibleItem = firstVisibleItem;
    }
}
