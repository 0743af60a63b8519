/*
 * Extends the endless RecyclerView so that a copy of the current section header is drawn pinned
 * near the top while the list scrolls, is pushed up as the next item arrives, and turns taps on it
 * into adapter header clicks. The scroll listener handed out by getOnScrollListener picks the
 * position to pin and calls pinHeader and unpinHeader, which build or drop a PinnedHeader through
 * the PinnedHeaderAdapter (direct or inside a WrapperAdapter). dispatchDraw and isInHeader both
 * shift the header by pinnedOffset + headerShift + offset, so drawing and hit testing stay
 * aligned. headerShift follows the shared offset reported through ListHeaderHelper, which this
 * view joins in init and on attach and leaves on detach. The same listener also fires a single
 * load-more once the list has scrolled a few items down.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.view.EndlessRecyclerView;
import com.gallevio.baselib.view.SpaceCompat;
import com.gallevio.cloudlib.sns.header.ListHeaderHelper;
import com.gallevio.cloudlib.sns.header.OffsetListener;

import comroidapp.baselib.util.DebugLogger;

public class PinnedListView2 extends EndlessRecyclerView implements OffsetListener {

    /**
     * Reused by isInHeader on every check so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    /**
     * Where the press on the pinned header began; ACTION_MOVE compares its y with touchSlop to
     * decide when the press becomes a scroll.
     */
    private final PointF downPoint = new PointF();

    private int touchSlop;
    /**
     * Set from a DOWN inside the pinned header until UP, CANCEL or a move past the slop; while
     * set, dispatchTouchEvent consumes every event.
     */
    private View pressedView;
    /**
     * Copy of the starting DOWN, replayed to the list when the press turns into a scroll and
     * recycled in resetTouch.
     */
    private MotionEvent downEvent;
    /**
     * PinnedHeader object kept by unpinHeader so the next pinHeader can refill it instead of
     * allocating.
     */
    private PinnedHeader recycledHeader;

    /**
     * Header currently drawn over the list; null means nothing is drawn there and touches go
     * straight to the list.
     */
    PinnedHeader pinnedHeader;
    /**
     * List child the pinned header was built from; in onScrolled its top decides whether the
     * header should be dropped.
     */
    View pinnedView;

    /**
     * Set in init when DialogHelper.isTablet() returns false; it turns off the pinning part of
     * onScrolled, but load-more still runs.
     */
    boolean pinningDisabled;
    boolean loadedMore;
    /**
     * Zero or negative: how far the approaching next item pushes the pinned header up.
     */
    int pinnedOffset;
    /**
     * Vertical shift under the title: resetOffsets sets it to titleHeight, and onOffsetChanged
     * sets it to titleHeight minus the absolute offset, never below 0.
     */
    int headerShift;
    int titleHeight;

    /**
     * Extra top shift from setOffset; while it is above 0, the first child can move the pin
     * position down a step, and dispatchDraw only draws headers whose sectionPosition is above 0.
     */
    int offset = 0;

    OnItemChangeListener itemChangeListener;
    boolean enablePinned=true;

    public void setEnablePinned(boolean enablePinned){
        this.enablePinned=enablePinned;
    }

    /**
     * titleHeight is the base of headerShift, the limit used by updatePinned, and, halved, the
     * header top assumed in onScrolled before any child is pinned.
     */
    public void setTitleHeight(int titleHeight){
        this.titleHeight=titleHeight;
    }

    /**
     * This class never registers this listener itself; callers get it from getOnScrollListener and
     * must add it to the list for pinning and load-more to run.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast requires a LinearLayoutManager; any other layout manager throws here.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int childCount = lm.getChildCount();
            int firstVisableItemPosition = lm.findFirstVisibleItemPosition();
            RecyclerView.Adapter adapter = getAdapter();
            if(adapter==null || childCount==0)
                return;

            // The pin position starts at the first visible item and, only while offset > 0, moves
            // one down when the first child is a SpaceCompat spacer, or when its bottom is at or
            // above offset + headerShift. A child tagged "HEADER" needs only that bottom test,
            // other children also need top <= 0. Example: offset 100, headerShift 50, and a HEADER
            // child with bottom 140 pins first + 1.
            int pinnedHeaderPosition = firstVisableItemPosition;
            if (offset > 0) {
                View child = getChildAt(0);
                if (null != child) {
                    if (child instanceof SpaceCompat) {
                        pinnedHeaderPosition = firstVisableItemPosition + 1;
                    } else {
                        if (child.getTag() != null && child.getTag().equals("HEADER")) {
                            if (child.getBottom() <= offset + headerShift)
                                pinnedHeaderPosition = firstVisableItemPosition + 1;
                        } else {
                            if (child.getTop() <= 0 && (child.getBottom() <= offset + headerShift))
                                pinnedHeaderPosition = firstVisableItemPosition + 1;
                        }
                    }
                }
            }
            if (!pinningDisabled && enablePinned) {
                // Before a child is pinned, titleHeight / 2 serves as the header top for the band
                // test below; afterwards the pinned child's live top is used.
                int headerTop = titleHeight / 2;
                if (pinnedView != null) {
                    headerTop = pinnedView.getTop();
                }
                if (childCount <= 0) {
                    unpinHeader();
                } else if ((headerTop < 0 || headerTop >= headerShift + offset) && pinnedHeaderPosition <= 0) {
                    unpinHeader();
                } else {
                    // Same band test, but the pinned header belongs to another position: drop it
                    // so pinHeader below builds the right one.
                    if ((headerTop < 0 || headerTop >= headerShift + offset)
                            && pinnedHeader != null && pinnedHeader.position != pinnedHeaderPosition) {
                        unpinHeader();
                    }

                    if (pinnedHeader == null) {
                        pinHeader(pinnedHeaderPosition, firstVisableItemPosition);
                    }
                    if (pinnedHeader != null) {
                        // The item right after the pinned position is treated as the next header
                        // for the push-up effect.
                        int nextHeaderPosition = pinnedHeaderPosition + 1;
                        if (nextHeaderPosition < getLayoutManager().getItemCount()) {
                            int pHeaderOffset = 0;
                            if (nextHeaderPosition >= 0) {
                                // Child indexes count from the first visible item, so the adapter
                                // position is converted by subtracting firstVisableItemPosition.
                                View nextHeader = getChildAt(nextHeaderPosition - firstVisableItemPosition);
                                if (nextHeader != null) {
                                    // Where the pinned header's bottom lands on screen. Example:
                                    // view bottom 80, padding 0, headerShift 50, offset 0 gives
                                    // 130; a next child whose top is 110 gives top = -20, so the
                                    // header is drawn 20 px higher.
                                    int position =
                                            pinnedHeader.view.getBottom() + getPaddingTop() + headerShift
                                                    + offset;
                                    int top = nextHeader.getTop() - position;
                                    if (pinnedHeader.position < nextHeaderPosition && top < 0) {
                                        pHeaderOffset = top;
                                    }

                                }
                            }
                            // Reset to 0 whenever there is no overlap, but only assigned when a
                            // next position exists in the adapter.
                            pinnedOffset = pHeaderOffset;
                        }
                    }
                }
            }
            // Load-more fires once per instance, the first time the first visible position is
            // 4 or more. Nothing here resets loadedMore. The adapter, or the inner one of a
            // WrapperAdapter, must be a PinnedHeaderAdapter.
            if (!loadedMore && firstVisableItemPosition >= 4) {
                loadedMore = true;
                PinnedHeaderAdapter pha = null;
                if (adapter instanceof WrapperAdapter) {
                    pha = (PinnedHeaderAdapter) ((WrapperAdapter) adapter).getInnerAdapter();
                } else {
                    pha = (PinnedHeaderAdapter) adapter;
                }
                // The null check covers a WrapperAdapter whose inner adapter is null.
                if (null != pha) {
                    pha.onLoadMore();
                }
            }
        }
    };

    /**
     * Only stops drawing, because dispatchDraw checks pinnedHeader; the object is kept in
     * recycledHeader for reuse and its view is not removed.
     */
    protected final void unpinHeader() {
        if (pinnedHeader != null) {
            recycledHeader = pinnedHeader;
            pinnedHeader = null;
        }

        pinnedView = null;
    }

    /**
     * Acts only when the pinned header's section matches position; it also drops the recycled
     * object so the next pin starts fresh. pinnedView is cleared in every case.
     */
    protected final void removePinnedHeader(int position) {
        if (pinnedHeader != null && pinnedHeader.sectionPosition == position) {
            removeView(pinnedHeader.view);
            unpinHeader();
            recycledHeader = null;
        }
        pinnedView = null;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Takes the recycled header or a new one, asks the PinnedHeaderAdapter for a header view built
     * from the child's ViewHolder, then measures and lays it out at 0,0 before storing it. When
     * there is no such child or no view, pinnedHeader stays null and the taken recycled object is
     * not kept.
     */
    final void pinHeader(int pinnedHeaderPosition, int firstVisableItemPosition) {
        PinnedHeader header = recycledHeader;
        recycledHeader = null;
        if (header == null) {
            header = new PinnedHeader();
        }
        pinnedView = getChildAt(pinnedHeaderPosition - firstVisableItemPosition);
        if (pinnedView != null) {
            RecyclerView.Adapter adapter = getAdapter();
            View child = pinnedView;
            View view;
            if (adapter instanceof WrapperAdapter) {
                adapter = (RecyclerView.Adapter) ((WrapperAdapter) adapter).getInnerAdapter();
            }
            if (adapter == null) {
                view = null;
            } else {
                view = ((PinnedHeaderAdapter) adapter).createHeaderView(getChildViewHolder(child));
            }
            if (null != view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // lp.height is split as if it were a MeasureSpec: a plain pixel height has mode
                // bits 0 (UNSPECIFIED), so it becomes EXACTLY at that size; for example 120
                // becomes EXACTLY 120.
                int heightMode = MeasureSpec.getMode(lp.height);
                int heightSize = MeasureSpec.getSize(lp.height);

                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    heightMode = MeasureSpec.EXACTLY;
                }

                // Caps the header at the list height less the layout manager's vertical padding;
                // for example, an 800 px list with no padding allows at most 800.
                int maxHeight = getHeight() - getLayoutManager().getPaddingTop() - getLayoutManager().getPaddingBottom();
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                }

                // Pre-measure the Adapter pinnedView according to the AdapterView
                view.measure(MeasureSpec.makeMeasureSpec(getWidth() - getLayoutManager().getPaddingLeft() - getLayoutManager().getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                pinnedOffset = 0;
                // Store the header being pinned
                header.view = view;
                header.position = pinnedHeaderPosition;
                // Index in the inner adapter: position 5 with 2 wrapper headers gives 3.
                header.adapterPosition = pinnedHeaderPosition - (getAdapter() instanceof WrapperAdapter ? ((WrapperAdapter) getAdapter()).getHeaderCount() : 0);
                // The item id is read from the outer adapter at the raw list position.
                header.itemId = getAdapter().getItemId(pinnedHeaderPosition);
                try {
                    // Requires a WrapperAdapter whose inner adapter is a SectionCache; otherwise
                    // the exception is caught and sectionPosition keeps whatever the header object
                    // already held.
                    header.sectionPosition = ((SectionCache) ((WrapperAdapter) getAdapter()).getInnerAdapter()).getSection(header.adapterPosition).data.position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pinnedHeader = header;
            }
        }
    }

    /**
     * Runs only while pinning is enabled, and each branch first resets pinnedOffset to 0 and
     * headerShift to titleHeight. If the header had been pushed fully out (pinnedOffset +
     * headerShift < 0), the following position is pinned instead. Otherwise the header is dropped
     * when the next child's top is inside titleHeight plus the header height; for example, with
     * titleHeight 50 and a 40 px header, a next top of 80 is below 90 and unpins.
     */
    protected final void updatePinned() {
        if (enablePinned) {
            if (pinnedHeader != null) {
                int headerPosition = pinnedHeader.position;
                LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                if (pinnedOffset + headerShift < 0) {
                    resetOffsets();
                    unpinHeader();
                    pinHeader(headerPosition + 1, lm.findFirstVisibleItemPosition());
                } else {
                    resetOffsets();
                    View nextHeader = getChildAt(headerPosition + 1 - lm.findFirstVisibleItemPosition());
                    if (nextHeader != null && nextHeader.getTop() < (titleHeight + pinnedHeader.view.getHeight())) {
                        unpinHeader();
                    }
                }
            } else {
                resetOffsets();
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the pinned header paints over them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            canvas.save();
            // Example: pinnedOffset -20, headerShift 50 and offset 0 draw the header at y = 30.
            canvas.translate(0, pinnedOffset + headerShift + offset);
            if (offset > 0) {
                // With a positive offset, a header whose section is 0 or less is removed together
                // with its recycled copy instead of being drawn.
                if (pinnedHeader.sectionPosition > 0) {
                    drawChild(canvas, pinnedHeader.view, getDrawingTime());
                } else {
                    if (pinnedHeader != null) {
                        removeView(pinnedHeader.view);
                        pinnedHeader = null;
                        recycledHeader = null;
                    }
                    pinnedView = null;
                }
            } else {
                drawChild(canvas, pinnedHeader.view, getDrawingTime());
            }
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With nothing pinned, touches take the normal list path.
        if (pinnedHeader == null) {
            return super.dispatchTouchEvent(ev);
        }

        boolean handled;

        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();

        // Find the clicked view
        if (action == MotionEvent.ACTION_DOWN && pressedView == null && pinnedHeader != null
                && isInHeader(pinnedHeader.view, x, y)) {
            pressedView = pinnedHeader.view;
            downPoint.x = x;
            downPoint.y = y;
            // The framework may reuse ev after dispatch, so a copy is kept for replay; resetTouch
            // recycles it.
            downEvent = MotionEvent.obtain(ev);
        }

        if (pressedView != null) {
            // Deliver the event to the pinnedView
            if (isInHeader(pressedView, x, y)) {
                // Only events inside the header reach the header view, but every event is consumed
                // while a press is active.
                pressedView.dispatchTouchEvent(ev);
            }

            // Find the view which would have processed the click if there was no pinned pinnedView
            if (action == MotionEvent.ACTION_UP) {
                // The list also receives the UP, so its own touch state ends cleanly.
                super.dispatchTouchEvent(ev);

                // Perform the click
                if (pinnedHeader != null) {
                    RecyclerView.Adapter adapter = getAdapter();
                    if (adapter instanceof WrapperAdapter) {
                        adapter = (RecyclerView.Adapter) ((WrapperAdapter) adapter).getInnerAdapter();
                    }
                    if (adapter != null) {

                        View pinnedHeaderView = pinnedHeader.view;
                        if (pinnedHeaderView != null) {
                            pinnedHeaderView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                        }
                        if (adapter instanceof WrapperAdapter) {
                            adapter = (RecyclerView.Adapter) ((WrapperAdapter) adapter).getInnerAdapter();
                        }
                        if (adapter != null) {
                            ((PinnedHeaderAdapter) adapter).onHeaderClick(this, pinnedHeaderView, pinnedHeader.adapterPosition, pinnedHeader.itemId);
                        }
                    }
                }

                resetTouch();

            } else if (action == MotionEvent.ACTION_CANCEL) {
                resetTouch();
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Check if we are moving

                if (Math.abs(y - downPoint.y) > touchSlop) {
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    pressedView.dispatchTouchEvent(event);
                    event.recycle();

                    // The saved DOWN is replayed before the current MOVE so the list sees a
                    // complete gesture and can start scrolling.
                    super.dispatchTouchEvent(downEvent);
                    super.dispatchTouchEvent(ev);

                    resetTouch();
                }
            }

            handled = true;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Check whether the tap was in the pinnedView
     *
     * @param view Header pinnedView
     * @param x    X point
     * @param y    Y point
     * @return true if the X,Y coords fall on the pinnedView
     */
    private boolean isInHeader(View view, float x, float y) {
        view.getHitRect(hitRect);
        // Matches the drawing shift by pinnedOffset + headerShift + offset, inset by the horizontal
        // padding.
        hitRect.top += pinnedOffset + headerShift + offset;
        // Only the bottom also adds the top padding, so with 10 px of padding the hit area reaches
        // 10 px below the drawn header.
        hitRect.bottom += pinnedOffset + getPaddingTop() + headerShift + offset;
        hitRect.left += getPaddingLeft();
        hitRect.right -= getPaddingRight();
        return hitRect.contains((int) x, (int) y);
    }

    /**
     * Ends a header press; later events go back to the list until a new DOWN lands on the header.
     */
    private void resetTouch() {
        pressedView = null;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }


    /**
     * No push-up, and the full title height as the shift.
     */
    private void resetOffsets() {
        pinnedOffset = 0;
        headerShift = titleHeight;
    }

    @Override
    public final void onOffsetChanged(int offset) {
        // Example: titleHeight 50 with offset -30 gives 20; offset -80 gives 0.
        headerShift = Math.max(0, titleHeight - Math.abs(offset));
    }

    /**
     * For upward checks (direction <= 0) a true result from super is kept only when the first
     * visible item is not 0 and the first child has nonzero height, or when the first child's top
     * is above 0. Any exception, such as a missing first child, is logged and reported as false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        try {
            if (direction <= 0) {
                if (super.canScrollVertically(direction)) {
                    LinearLayoutManager linearLayout = (LinearLayoutManager) getLayoutManager();
                    if (linearLayout.findFirstVisibleItemPosition() != 0 && getChildAt(0).getHeight() != 0 || getChildAt(0).getTop() < 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                return super.canScrollVertically(direction);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.debug("canScrollVertically "+"e: "+e);
            return false;
        }
    }

    public PinnedListView2(Context context) {
        super(context);
        init(context);
    }

    public PinnedListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedListView2(Context context,  AttributeSet attrs, int defStyle) {
        super(context,  attrs, defStyle);
        init(context);
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }


    /**
     * The system touch slop decides when a press on the pinned header turns into a scroll.
     */
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();

        if (!DialogHelper.isTablet()) {
            pinningDisabled = true;
        }

        // Registration happens at construction. onDetachedFromWindow removes it and
        // onAttachedToWindow adds it back.
        ListHeaderHelper.addOffsetListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Removing before adding covers both the registration made in init and a re-attach after
        // onDetachedFromWindow.
        ListHeaderHelper.removeOffsetListener(this);
        ListHeaderHelper.addOffsetListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ListHeaderHelper.removeOffsetListener(this);
    }

    /**
     * Also replaces the item animator with a PinnedItemAnimator bound to this view.
     */
    public void setOnItemChangeListener(OnItemChangeListener itemChangeListener) {
        setItemAnimator(new PinnedItemAnimator(this));
        this.itemChangeListener = itemChangeListener;
    }
}
