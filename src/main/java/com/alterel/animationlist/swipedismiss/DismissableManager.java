/*
 * Per-item checks, by id and position, for dismissal and rightward swipes.
 */
package com.alterel.animationlist.swipedismiss;

public interface DismissableManager {
    boolean canSwipeRight(long id, int position);

    boolean isDismissable(long id, int position);
}
