/*
 * Lays out one full-size content child plus drawers at the top and bottom edges, placing each
 * drawer from the onScreen share in its LayoutParams. A scrim is drawn over non-drawer children,
 * as dark as the drawer that is open furthest. Each edge has its own ViewDragHelper with its own
 * VerticalDragCallback, and both helpers see every touch event. When a helper comes to rest,
 * dispatchOnDrawerStateChanged marks the drawer open or closed and changes which children
 * accessibility can see. computeScroll refreshes the scrim and advances both helpers' settle
 * animations.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Drawer layout whose drawers slide in from the top and bottom edges. The first child without a
 * vertical layout_gravity is the content; children with layout_gravity top or bottom are drawers,
 * which are dragged in from their edge or out again by {@link VerticalDragCallback}.
 */
public class VerticalDrawerLayout extends ViewGroup {
    /** Drawers keep this much of the layout (dp) uncovered. */
    private static final int MIN_DRAWER_MARGIN = 64;
    /**
     * In dp, scaled by density in the constructor and given to both helpers as their minimum fling
     * speed.
     */
    private static final int MIN_FLING_VELOCITY = 400;
    /**
     * Black at alpha 0x99; drawChild scales only the alpha, by scrimOpacity.
     */
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    /**
     * One helper per edge, each tracking only its own edge, so a drag from either edge reaches the
     * matching drawer.
     */
    private final ViewDragHelper topDragger;
    private final ViewDragHelper bottomDragger;
    private final VerticalDragCallback topCallback;
    private final VerticalDragCallback bottomCallback;
    /**
     * In pixels, rounded from MIN_DRAWER_MARGIN; onMeasure subtracts it from a drawer's available
     * height.
     */
    private final int minDrawerMargin;
    /**
     * The largest onScreen among the drawers, refreshed in computeScroll. At 0, no scrim is drawn
     * and a down on the content is not intercepted for a tap.
     */
    private float scrimOpacity;
    /**
     * True only while onLayout runs, so requestLayout calls caused by laying out children, such as
     * setVisibility, are dropped.
     */
    private boolean inLayout;
    /**
     * True once the children got a cancel in the current gesture; reset on down, and in
     * onInterceptTouchEvent also on up and cancel.
     */
    private boolean childrenCanceledTouch;
    /**
     * The down position, compared on up to tell a tap from a drag.
     */
    private float initialMotionX;
    private float initialMotionY;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = getResources().getDisplayMetrics().density;
        // Example: 64 dp at density 1.5 gives 96.5, which rounds down to 96 px.
        minDrawerMargin = (int) (MIN_DRAWER_MARGIN * density + 0.5f);
        final float minVel = MIN_FLING_VELOCITY * density;

        topCallback = new VerticalDragCallback(this, Gravity.TOP);
        topDragger = ViewDragHelper.create(this, 1.0f, topCallback);
        topDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
        topDragger.setMinVelocity(minVel);
        // Each callback gets its helper after the helper is built, since the helper is created
        // from the callback.
        topCallback.setDragHelper(topDragger);

        bottomCallback = new VerticalDragCallback(this, Gravity.BOTTOM);
        bottomDragger = ViewDragHelper.create(this, 1.0f, bottomCallback);
        bottomDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        bottomDragger.setMinVelocity(minVel);
        bottomCallback.setDragHelper(bottomDragger);

        setFocusableInTouchMode(true);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(this, new DrawerAccessibilityDelegate(this));
        // A second pointer is not split off to another child; it goes where the first one went.
        setMotionEventSplittingEnabled(false);
    }

    //----------------------------------------------------------
    //drawer queries
    //----------------------------------------------------------

    static boolean isDrawerView(View child) {
        // The cast assumes this class's LayoutParams, which checkLayoutParams and
        // generateLayoutParams provide for added children. Only the TOP or BOTTOM vertical bits
        // make a drawer, so for example CENTER_VERTICAL leaves a child as content.
        final int gravity = ((LayoutParams) child.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
    }

    static boolean isAccessibleChild(View child) {
        final int importance = ViewCompat.getImportantForAccessibility(child);
        // Children marked NO or NO_HIDE_DESCENDANTS count as not accessible.
        return importance != ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                && importance != ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO;
    }

    /** Share of the drawer's height that is on screen, 0 (closed) to 1 (open). */
    static float getDrawerViewOffset(View drawerView) {
        return ((LayoutParams) drawerView.getLayoutParams()).onScreen;
    }

    /** Gravity.TOP or Gravity.BOTTOM for a drawer, 0 for the content. */
    int getDrawerViewGravity(View drawerView) {
        return ((LayoutParams) drawerView.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    boolean isDrawerViewGravity(View drawerView, int gravity) {
        return getDrawerViewGravity(drawerView) == gravity;
    }

    /** The drawer at the given edge (Gravity.TOP or Gravity.BOTTOM), or null. */
    View findDrawerView(int gravity) {
        final int childCount = getChildCount();
        // Returns the first match in child order, so a second drawer at the same edge is never
        // found here.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (isDrawerViewGravity(child, gravity)) {
                return child;
            }
        }
        return null;
    }

    /** The first drawer that shows on screen, or null. */
    View getVisibleDrawerView() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Child order decides which drawer is returned when both show.
            if (isDrawerView(child) && getDrawerViewOffset(child) > 0) {
                return child;
            }
        }
        return null;
    }

    /** Lock state of a drawer: 0 lets it be dragged; any other value holds it where it is. */
    int getDrawerViewState(View drawerView) {
        return ((LayoutParams) drawerView.getLayoutParams()).lockMode;
    }

    /** The drawer's title for accessibility: its content description. */
    CharSequence getDrawerTitle(int gravity) {
        final View drawerView = findDrawerView(gravity);
        return drawerView != null ? drawerView.getContentDescription() : null;
    }

    //----------------------------------------------------------
    //drawer state
    //----------------------------------------------------------

    void setDrawerViewOffset(View drawerView, float offset) {
        ((LayoutParams) drawerView.getLayoutParams()).onScreen = offset;
    }

    /**
     * Slides the drawer back to its edge, so it no longer covers the content.
     */
    void peekDrawer(View drawerView) {
        // The target top moves a top drawer fully above the layout (minus its height), and a
        // bottom drawer to start at the layout's bottom edge.
        final int top = isDrawerViewGravity(drawerView, Gravity.TOP) ? -drawerView.getHeight() : getHeight();
        final ViewDragHelper dragger = isDrawerViewGravity(drawerView, Gravity.TOP) ? topDragger : bottomDragger;
        final LayoutParams lp = (LayoutParams) drawerView.getLayoutParams();
        // Only a drawer that shows or peeks is slid. invalidate leads to computeScroll, which
        // drives the slide frame by frame.
        if (lp.onScreen > 0 || lp.isPeeking) {
            dragger.smoothSlideViewTo(drawerView, drawerView.getLeft(), top);
            lp.isPeeking = false;
            invalidate();
        }
    }

    /**
     * Cancels the touch the children are handling, once per gesture, since a drawer now takes it.
     */
    void updateDrawerState() {
        // The flag makes this happen once per gesture, because the touch handlers clear it on
        // down.
        if (!childrenCanceledTouch) {
            final long now = SystemClock.uptimeMillis();
            // A synthetic cancel at 0,0 is sent to every child, drawers included, and then
            // recycled.
            final MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).dispatchTouchEvent(cancelEvent);
            }
            cancelEvent.recycle();
            // onInterceptTouchEvent returns this flag, so the layout keeps intercepting for the
            // rest of the gesture.
            childrenCanceledTouch = true;
        }
    }

    /**
     * Called when a drag helper's state changes: a drawer that settles fully in or out is marked
     * open or closed and announced.
     */
    void dispatchOnDrawerStateChanged(int gravity, int activeState, View activeDrawer) {
        // Only a helper coming to rest counts; the dragging and settling states change nothing
        // here.
        if (activeDrawer != null && activeState == ViewDragHelper.STATE_IDLE) {
            final LayoutParams lp = (LayoutParams) activeDrawer.getLayoutParams();
            // onScreen must be exactly 0 or 1, so a drawer left partly out changes nothing.
            // knownOpen makes each open and each close announced once.
            if (lp.onScreen == 0 && lp.knownOpen) {
                lp.knownOpen = false;
                updateChildrenImportantForAccessibility(activeDrawer, false);
                sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            } else if (lp.onScreen == 1 && !lp.knownOpen) {
                lp.knownOpen = true;
                updateChildrenImportantForAccessibility(activeDrawer, true);
                sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                // Focus moves into the newly opened drawer.
                activeDrawer.requestFocus();
            }
        }
    }

    /** While a drawer is open, only that drawer is accessible. */
    private void updateChildrenImportantForAccessibility(View drawerView, boolean isDrawerOpen) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // On close, every non-drawer child becomes accessible and every drawer is hidden. On
            // open, only the given drawer stays accessible, and the content and other drawer are
            // hidden.
            if ((!isDrawerOpen && !isDrawerView(child)) || (isDrawerOpen && child == drawerView)) {
                ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /** Closes the drawers that show, or with peekingOnly those only peeking in. */
    private void closeDrawers(boolean peekingOnly) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // With peekingOnly, drawers that were dragged out are left where they are.
            if (isDrawerView(child) && (!peekingOnly || ((LayoutParams) child.getLayoutParams()).isPeeking)) {
                peekDrawer(child);
            }
        }
        // Pending peeks are cancelled in both callbacks, whatever peekingOnly is.
        topCallback.cancelPeek();
        bottomCallback.cancelPeek();
    }

    //----------------------------------------------------------
    //layout
    //----------------------------------------------------------

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A new drawer starts hidden from accessibility, and so does a new content child while any
        // drawer shows.
        ViewCompat.setImportantForAccessibility(child, isDrawerView(child) || getVisibleDrawerView() != null
                ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Each child gets a delegate that refers back to this layout.
        ViewCompat.setAccessibilityDelegate(child, new DrawerChildAccessibilityDelegate(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are taken as the layout's own size, whatever the spec mode.
        setMeasuredDimension(widthSize, heightSize);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isDrawerView(child)) {
                final int widthSpec = getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width);
                // A drawer's height leaves minDrawerMargin free: with height 1000 and margin 128,
                // a MATCH_PARENT drawer without margins measures 872.
                final int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                        minDrawerMargin + lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(widthSpec, heightSpec);
            } else {
                // Content is measured at exactly the layout's size less its margins, whatever its
                // own width and height params say.
                child.measure(
                        MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        final int height = b - t;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            if (isDrawerView(child)) {
                // Example: a 400 px top drawer at onScreen 0.25 gets top -300, so its bottom 100
                // px show. A bottom drawer at 0.25 in a 1000 px layout gets top 900.
                final int childTop = isDrawerViewGravity(child, Gravity.TOP)
                        ? -childHeight + (int) (childHeight * lp.onScreen)
                        : height - (int) (childHeight * lp.onScreen);
                // Drawers are placed at their left margin; their top and bottom margins are not
                // used here.
                child.layout(lp.leftMargin, childTop, lp.leftMargin + childWidth, childTop + childHeight);
                // A fully closed drawer becomes INVISIBLE so it is not drawn. The requestLayout
                // this may cause is dropped because inLayout is set.
                child.setVisibility(lp.onScreen > 0 ? VISIBLE : INVISIBLE);
            } else {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + childWidth, lp.topMargin + childHeight);
            }
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Drops requests made while onLayout is running.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // The scrim follows whichever drawer is open furthest.
        float scrim = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (isDrawerView(child)) {
                scrim = Math.max(scrim, getDrawerViewOffset(child));
            }
        }
        scrimOpacity = scrim;
        // The non-short-circuit | advances both helpers every frame, and new frames are requested
        // while either is still settling.
        if (topDragger.continueSettling(true) | bottomDragger.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn right after each non-drawer child, so it covers what was drawn before, while
        // children drawn later stay above it.
        if (scrimOpacity > 0 && !isDrawerView(child)) {
            // Example: alpha 0x99 (153) at opacity 0.5 gives 76, kept over the scrim color's RGB
            // bits.
            final int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * scrimOpacity);
            canvas.drawColor(alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff));
        }
        return result;
    }

    //----------------------------------------------------------
    //touch
    //----------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The non-short-circuit | lets both helpers see every event even when the first wants to
        // intercept.
        final boolean interceptForDrag = topDragger.shouldInterceptTouchEvent(ev)
                | bottomDragger.shouldInterceptTouchEvent(ev);
        boolean interceptForTap = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                initialMotionY = ev.getY();
                if (scrimOpacity > 0) {
                    // The top helper is used only to find the child under the point; either helper
                    // could answer.
                    final View child = topDragger.findTopChildUnder((int) initialMotionX, (int) initialMotionY);
                    // A down on the content while the scrim shows is taken from the content, so
                    // the tap reaches onTouchEvent, which closes the drawers.
                    interceptForTap = child != null && !isDrawerView(child);
                }
                childrenCanceledTouch = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a gesture ends any peek.
                closeDrawers(true);
                childrenCanceledTouch = false;
                break;
            default:
                break;
        }
        // After the children were cancelled, the layout keeps intercepting for the rest of the
        // gesture.
        return interceptForDrag || interceptForTap || childrenCanceledTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both helpers get every event. Returning true below keeps the rest of the gesture coming
        // to this view.
        topDragger.processTouchEvent(ev);
        bottomDragger.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                initialMotionY = ev.getY();
                childrenCanceledTouch = false;
                break;
            case MotionEvent.ACTION_UP: {
                // A tap on the content closes the open drawers.
                final float dx = ev.getX() - initialMotionX;
                final float dy = ev.getY() - initialMotionY;
                final int slop = topDragger.getTouchSlop();
                final View touched = topDragger.findTopChildUnder((int) ev.getX(), (int) ev.getY());
                // Tap test: the travel must be under touch slop. With slop 16, dx 10 and dy 10
                // give 200 < 256, which counts as a tap.
                if (touched != null && !isDrawerView(touched) && dx * dx + dy * dy < slop * slop
                        && getVisibleDrawerView() != null) {
                    closeDrawers(false);
                } else {
                    // Otherwise only drawers that are just peeking are closed.
                    closeDrawers(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                closeDrawers(true);
                childrenCanceledTouch = false;
                break;
            default:
                break;
        }
        return true;
    }

    //----------------------------------------------------------
    //layout params
    //----------------------------------------------------------

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // MATCH_PARENT both ways with no gravity, so a child added without params becomes content.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source carries them.
        return p instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params are accepted, so the casts elsewhere in the layout hold.
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Layout params of the children: gravity marks a drawer (top or bottom), onScreen is the
     * share of a drawer on screen, isPeeking marks a drawer peeking in from its edge, lockMode
     * other than 0 keeps a drawer from being dragged.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Read with obtainStyledAttributes, so index 0 is layout_gravity.
         */
        private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

        public int gravity = Gravity.NO_GRAVITY;
        /**
         * From 0 to 1, written through setDrawerViewOffset and read by onLayout and the scrim.
         */
        float onScreen;
        boolean isPeeking;
        /**
         * The open or closed state last announced by dispatchOnDrawerStateChanged.
         */
        boolean knownOpen;
        int lockMode;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
            // A missing attribute leaves NO_GRAVITY, which makes the child content.
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                // Only gravity is copied; onScreen, isPeeking, knownOpen and lockMode start at
                // their defaults.
                gravity = ((LayoutParams) source).gravity;
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            // Params without margins give zero margins and no gravity.
            super(source);
        }
    }
}
