/*
 * Routes gestures on a card's thumbnail back to its CardComponent. A double tap asks the host to
 * change the like state through likeClickRange, and a confirmed single tap goes to
 * handleSingleTap.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final CardComponent owner;

    DoubleTapListener(CardComponent c){
        super();
        owner = c;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        owner.dataSource.setLikeState(owner.likeClickRange, owner.currentItem);
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return owner.handleSingleTap(e);
    }
}
