/*
 * Notified with the list view when a swipe is cancelled or an item is dismissed.
 */
package com.alterel.animationlist.swipedismiss;

import android.view.ViewGroup;

public interface OnDismissCallback {
    void onCancel(ViewGroup viewGroup);

    void onDismiss(ViewGroup viewGroup, SwipeInfo swipeInfo);
}
