/*
 * Pauses a topic screen's Glide loads while its list settles after a fling and resumes them once
 * it stops.
 */
package com.gallevio.cloudlib.sns.topic;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses the screen's picture loads while the list flings and resumes them when it settles.
 */
final class TopicScrollListener extends RecyclerView.OnScrollListener {
    private final TopicBaseFragment<?, ?> fragment;

    TopicScrollListener(TopicBaseFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A fragment with no activity is skipped, since Glide.with needs an attached fragment.
        if (fragment.getActivity() == null) {
            return;
        }
        // Dragging changes nothing, so loads keep running under the finger.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(fragment).pauseRequests();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(fragment).resumeRequests();
        }
    }
}
