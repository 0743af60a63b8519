/*
 * ViewDragHelper callback that drags the top or bottom drawer of a VerticalDrawerLayout
 * vertically, one instance per edge as given by edgeGravity. setDragHelper must be called before
 * any callback runs, because peeking, state dispatch and settling all use dragHelper. A touch on
 * the edge posts a delayed peek that slides the drawer in by the edge size. An edge drag or a
 * direct touch captures a drawer whose state is 0; position changes become an offset and a
 * visibility, and release settles the drawer fully open or closed. Capturing or peeking one drawer
 * also asks the layout to peek the opposite one.
 */
package com.gallevio.baselib.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.View;

final class VerticalDragCallback extends ViewDragHelper.Callback {
    final VerticalDrawerLayout drawer;
    ViewDragHelper dragHelper;
    final int edgeGravity;

    public VerticalDragCallback(VerticalDrawerLayout drawerLayout, int edgeGravity) {
        drawer = drawerLayout;
        this.edgeGravity = edgeGravity;
    }

    public final void setDragHelper(ViewDragHelper creator) {
        dragHelper = creator;
    }

    //----------------------------------------------------------
    //peek views
    //----------------------------------------------------------

    private final Runnable peekRunnable = new Runnable() {
        @Override public final void run() { peekDrawer(); }
    };

    private void peekDrawer() {
        final int eyesWide = dragHelper.getEdgeSize();
        final boolean isAtTop = edgeGravity == Gravity.TOP;
        View toCapture;
        int childLeft;
        if (isAtTop) {
            toCapture = drawer.findDrawerView(Gravity.TOP);
            // childLeft holds the target top. A top drawer 300 high with edge size 20 gets -280,
            // leaving 20 pixels showing; a bottom drawer in a layout 800 high gets 780.
            childLeft = (toCapture != null ? -toCapture.getHeight() : 0) + eyesWide;
        } else {
            toCapture = drawer.findDrawerView(Gravity.BOTTOM);
            childLeft = drawer.getHeight() - eyesWide;
        }
        if (toCapture != null) {
            // The peek runs only when less than the edge size is showing and the drawer's state is
            // 0; otherwise nothing moves.
            if (((isAtTop && toCapture.getTop() < childLeft) || (!isAtTop && toCapture.getTop() > childLeft)) && drawer.getDrawerViewState(toCapture) == 0) {
                final VerticalDrawerLayout.LayoutParams lp = (VerticalDrawerLayout.LayoutParams) toCapture.getLayoutParams();
                dragHelper.smoothSlideViewTo(toCapture, toCapture.getLeft(), childLeft);
                lp.isPeeking = true;
                drawer.invalidate();

                peekOppositeDrawer();
                drawer.updateDrawerState();
            }
        }
    }

    public final void cancelPeek() {
        // Drops a peek posted by onEdgeTouched that has not yet run.
        drawer.removeCallbacks(peekRunnable);
    }

    //----------------------------------------------------------
    //scroll callback
    //----------------------------------------------------------

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Only drawers on this callback's edge whose state is 0 can be captured.
        return VerticalDrawerLayout.isDrawerView(child) && drawer.isDrawerViewGravity(child, edgeGravity) && drawer.getDrawerViewState(child) == 0;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        drawer.dispatchOnDrawerStateChanged(edgeGravity, state, dragHelper.getCapturedView());
    }

    @Override
    public void onViewPositionChanged(View child, int dx, int dy, int top, int left) {
        final float offset;
        final int childHeight = child.getHeight();
        if (drawer.isDrawerViewGravity(child, Gravity.TOP)) {
            // By ViewDragHelper.Callback's parameter order, the value named dy carries the new
            // top. A top drawer 200 high at top -50 gets (200-50)/200 = 0.75, and at -200 it gets
            // 0, which hides the view.
            offset = (float) (childHeight + dy) / childHeight;
        } else {
            offset = (float) (drawer.getHeight() - dy) / childHeight;
        }
        drawer.setDrawerViewOffset(child, offset);
        child.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        drawer.invalidate();
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        ((VerticalDrawerLayout.LayoutParams) capturedChild.getLayoutParams()).isPeeking = false;
        peekOppositeDrawer();
    }

    final void peekOppositeDrawer() {
        final int otherGravity = (edgeGravity == Gravity.TOP) ? Gravity.BOTTOM : Gravity.TOP;
        final View toCapture = drawer.findDrawerView(otherGravity);
        if (toCapture != null) {
            drawer.peekDrawer(toCapture);
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        final float offset = VerticalDrawerLayout.getDrawerViewOffset(releasedChild);
        final int childHeight = releasedChild.getHeight();

        final int top;
        if (drawer.isDrawerViewGravity(releasedChild, Gravity.TOP)) {
            // Downward velocity opens a top drawer and upward velocity closes it. At zero velocity
            // it opens only when more than half is showing; closed means top = -childHeight.
            top = yvel > 0 || yvel == 0 && offset > .5f ? 0 : -childHeight;
        } else {
            final int height = drawer.getHeight();
            // Mirror of the top case: upward velocity, or an offset above 0.5 at rest, puts the
            // drawer at height - childHeight; otherwise it goes to height, fully off screen.
            top = yvel < 0 || yvel == 0 && offset > .5f ? height - childHeight : height;
        }
        dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        drawer.invalidate();
    }

    @Override
    public void onEdgeTouched(int edgeFlags, int pointerId) {
        // Peeks after 160 ms unless cancelPeek removes the runnable first.
        drawer.postDelayed(peekRunnable, 160L);
    }

    @Override
    public boolean onEdgeLock(int edgeFlags) {
        // Edges are never locked.
        return false;
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        final View toCapture;
        // Any EDGE_TOP bit selects the top drawer; every other edge selects the bottom one.
        if ((edgeFlags & ViewDragHelper.EDGE_TOP) == ViewDragHelper.EDGE_TOP) {
            toCapture = drawer.findDrawerView(Gravity.TOP);
        } else {
            toCapture = drawer.findDrawerView(Gravity.BOTTOM);
        }

        if (toCapture != null && drawer.getDrawerViewState(toCapture) == 0) {
            dragHelper.captureChildView(toCapture, pointerId);
        }
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return child.getHeight();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int top, int dy) {
        // Horizontal movement is locked to the current left.
        return child.getLeft();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        if (drawer.isDrawerViewGravity(child, Gravity.TOP)) {
            // A top drawer is clamped to [-height, 0]: with height 300, a proposed top of 40 gives
            // 0 and -400 gives -300. A bottom drawer is clamped to [layout height - child height,
            // layout height].
            return Math.max(-child.getHeight(), Math.min(top, 0));
        } else {
            final int height = drawer.getHeight();
            return Math.max(height - child.getHeight(), Math.min(top, height));
        }
    }
}
