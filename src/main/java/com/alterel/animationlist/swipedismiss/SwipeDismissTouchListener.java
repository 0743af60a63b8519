/*
 * Turns the fling and cancel hooks of SwipeTouchListener into OnDismissCallback calls, handing
 * over the list view obtained from the wrapper. A fling becomes onDismiss, with the holder's
 * position and the direction packed into a SwipeInfo. A cancel becomes onCancel.
 */
package com.alterel.animationlist.swipedismiss;

import android.view.View;

import com.alterel.animationlist.util.ListViewWrapper;
import com.alterel.animationlist.widget.RecyclerView;

public class SwipeDismissTouchListener extends SwipeTouchListener {
    private final OnDismissCallback mCallback;

    public SwipeDismissTouchListener(ListViewWrapper listViewWrapper, OnDismissCallback callback) {
        super(listViewWrapper);
        this.mCallback = callback;
    }

    @Override // com.alterel.animationlist.swipedismiss.SwipeTouchListener
    protected void afterViewFling(RecyclerView.ViewHolder item, int direction) {
        // A fling with no holder reports nothing, not even a cancel.
        if (item != null) {
            performDismiss(item.itemView, item.getPosition(), direction);
        }
    }

    protected void performDismiss(View view, int position, int direction) {
        this.mCallback.onDismiss(getListViewWrapper().getListView(), new SwipeInfo(position, direction));
    }

    @Override // com.alterel.animationlist.swipedismiss.SwipeTouchListener
    protected void afterCancelSwipe(RecyclerView.ViewHolder item) {
        this.mCallback.onCancel(getListViewWrapper().getListView());
    }
}
