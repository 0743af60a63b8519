package com.alterel.animationlist.swipedismiss;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alterel.animationlist.TouchEventHandler;
import com.alterel.animationlist.util.ListViewWrapper;
import com.alterel.animationlist.widget.RecyclerView;

/**
 * Turns horizontal drags on list rows into swipe-to-dismiss gestures and passes clear vertical
 * drags to a Callback. Every touchable row view is cast to SwipeItemLayout, so rows must be that
 * type. Subclasses get hooks around start, cancel and fling.
 */
public abstract class SwipeTouchListener implements OnTouchListener, TouchEventHandler
{
    /**
     * Starts at 1 so the width is read on first use. Any value below 2 counts as not yet measured,
     * so a list that is still 0 or 1 px wide is read again on every event.
     */
    private int mViewWidth = 1;
    /**
     * Position of the row taken by the last accepted down. It is INVALID_POSITION after each up or
     * cancel.
     */
    private int mCurrentPosition = ListView.INVALID_POSITION;

    private DismissableManager mDismissableManager;

    private boolean mSwipeEnabled = true;

    /**
     * Fixed properties
     */
    private final int   mSlop;
    private final int   mMinFlingVelocity;
    private final int   mMaxFlingVelocity;
    private final long  mAnimationTime;
    private final ListViewWrapper    mListViewWrapper;
    RecyclerView.ViewHolder mHolder;
    private Callback    mCallback;

    /**
     * Transient properties
     */
    private float mDownX;
    private float mDownY;
    private boolean mCanDismissCurrent;
    private boolean mCanSwipeRightCurrent;
    private boolean mParentIsHorizontalScrollContainer;
    private int mTouchChildResId;

    private OnChildTouchDownListener mlis;

    /**
     * Raises the platform minimum fling speed 16-fold, so only a quick flick dismisses a row that
     * moved less than a fifth of the width. A scaled minimum of 50 px/s becomes 800 px/s.
     */
    private static final int MIN_FLING_VELOCITY_FACTOR = 16;

    /**
     * If true, the user is currently dismissing an item
     */
    private boolean mSwiping;

    /**
     * If true, a vertical swipe has been passed on to the callback
     */
    boolean mUp;

    /**
     * If true, a swipe or its animation is currently running
     */
    protected boolean mRunning = false;

    /**
     * Velocity tracker used to assist fling
     */
    private VelocityTracker mVelocityTracker;

    private GestureDetectorCompat mDetector;

    /**
     * Reads the slop, the fling limits and the short animation time from the list's context. The
     * detector acts only on single taps.
     */
    protected SwipeTouchListener(ListViewWrapper listViewWrapper)
    {
        ViewConfiguration vc = ViewConfiguration.get(listViewWrapper.getListView().getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * MIN_FLING_VELOCITY_FACTOR;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listViewWrapper.getListView().getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        mListViewWrapper = listViewWrapper;
        mDetector = new GestureDetectorCompat(listViewWrapper.getListView().getContext(), 
                new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e)
            {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Flings the held row with direction 3. flingView leaves any direction other than
                // 1 or 2 at translationX 0, and afterViewFling still gets the 3. The return value
                // does not affect onTouch.
                flingCurrentView(3);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY)
            {
                return false;
            }
        });
    }

    /**
     * Sets the dismissable manager used to decide whether an item may be dismissed
     * @param dismissableManager the dismissable manager to use
     */
    public void setDismissableManager(DismissableManager dismissableManager)
    {
        mDismissableManager = dismissableManager;
    }

    /**
     * Called with 0.5 when a swipe starts and with 1.0 when a fling or restore animation ends. The
     * held row keeps its alpha; with no held row, every visible row changes.
     */
    @TargetApi(11)
	final void alphaOtherItem(float alpha)
    {
        ViewGroup listView = mListViewWrapper.getListView();
        int count = listView.getChildCount();
        for (int i = 0; i < count; ++i)
        {
            View view = listView.getChildAt(i);
            if (mHolder == null || mHolder.itemView != view)
            {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Set Parent is HorizontalScrollContainer
     */
    public void setParentIsHorizontalScrollContainer()
    {
        mParentIsHorizontalScrollContainer = true;
        // A touch child id of 0 means none is set, so this mode and setTouchChild exclude each
        // other.
        mTouchChildResId = 0;
    }

    /**
     * Sets the child view whose touches keep the list from intercepting touch events, like a
     * {@link android.widget.HorizontalScrollView}
     *
     * @param childResId resource id of the child view
     */
    public void setTouchChild(int childResId)
    {
        mTouchChildResId = childResId;
        mParentIsHorizontalScrollContainer = false;
    }

    /**
     * Return a value indicating if the user is currently dismissing an item
     */
    public boolean isSwiping()
    {
        return mSwiping;
    }

    /**
     * Return the ListViewWrapper instance
     */
    public ListViewWrapper getListViewWrapper()
    {
        return mListViewWrapper;
    }

    /**
     * Enables swiping, allowing touch events to be processed
     */
    public void enableSwipe()
    {
        mSwipeEnabled = true;
    }

    /**
     * Disables swiping, disallowing touch events from being processed
     */
    public void disableSwipe()
    {
        mSwipeEnabled = false;
    }

    /**
     * Set the value of mRunning
     *
     * @param running new value of mRunning
     */
    public void setRunning(boolean running)
    {
        this.mRunning = running;
    }

    /**
     * Set the value of mUp
     *
     * @param up new value of mUp
     */
    public void setUp(boolean up)
    {
        this.mUp = up;
    }

    /**
     * Set a listener that will be notified of any child views down
     *
     * @param listener to be notified
     */
    public void setOnChildTouchDownListener(OnChildTouchDownListener listener)
    {
        mlis = listener;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Called when a down touch was found on a child view
     *
     * @param view that was pressed down
     */
    protected void onChildViewDown(View view)
    {
        if (mlis != null)
        {
            mlis.onChildTouchDown(view);
        }
    }

    @Override
    public boolean isInteracting()
    {
        return mSwiping;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // With no view, the down is not forwarded and no cancel event is sent to a row.
        return onTouch(null, motionEvent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (mListViewWrapper.getAdapter() == null)
            return false;
        
        // Read the list width once it is laid out
        if (mViewWidth < 2)
        {
            mViewWidth = mListViewWrapper.getListView().getWidth();
        }
        boolean result = false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                result = handleDownEvent(view, event);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                result = handleMoveEvent(view, event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                result = handleCancelEvent();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                result = handleUpEvent(event);
                break;
            }
            default:
            {
                result = false;
            }
        }

        // The detector sees each event after the handlers. reset() leaves mHolder set, so a tap
        // still finds its row in onSingleTapUp after handleUpEvent has run.
        mDetector.onTouchEvent(event);
        return result;
    }

    /**
     * Handle down event
     */
    private boolean handleDownEvent(View view, MotionEvent downEvent)
    {
        // A row held from an earlier gesture that ended without a swipe is dropped here.
        clean();

        // While a swipe or its animation runs, new downs are refused so a second row cannot be
        // taken. Returning false leaves the gesture to the list.
        if (!mSwipeEnabled || mRunning)
            return false;

        RecyclerView.ViewHolder holder = findDownView(downEvent);

        if (holder != null)
        {
            onChildViewDown(holder.itemView);
            int position = holder.getPosition();
            mCanDismissCurrent = isDismissable(position);
            mCanSwipeRightCurrent = canSwipeRight(position);

            // Rows the manager refuses are not tracked, so later moves find no velocity tracker
            // and are ignored.
            if (mCanDismissCurrent && mCurrentPosition != position)
            {
                // dispatch the event to the touched view
                if (view != null)
                    view.onTouchEvent(downEvent);

                // Initialise dismiss values
                disableHorizontalScrollContainerIfNecessary(downEvent,
                        holder.itemView);
                mDownX = downEvent.getX();
                mDownY = downEvent.getY();
                mHolder = holder;
                mCurrentPosition = position;
                // track the velocity from the down event on
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(downEvent);
                // Claims the gesture. The tracker obtained above is recycled by reset() on up or
                // cancel.
                return true;
            }
        }

        return false;
    }

    /**
     * Find the ViewHolder related the down position
     */
    private RecyclerView.ViewHolder findDownView(MotionEvent downEvent)
    {
        int touchX = (int) downEvent.getX();
        int touchY = (int) downEvent.getY();
        View downView = mListViewWrapper.getViewUnder(touchX, touchY);
        if (downView != null)
        {
            return mListViewWrapper.getViewHolderByView(downView);
        }

        return null;
    }

    /**
     * Check if the specified position is dismissable
     *
     * @param position to be checked
     * @return true if the position should be dismissed
     */
    private boolean isDismissable(int position)
    {
        // With no adapter nothing can be dismissed; with no manager every row can.
        if (mListViewWrapper.getAdapter() == null)
        {
            return false;
        }

        // Don't let go if the dismissable manager doesnt allow it
        boolean canDismiss = true;
        if (mDismissableManager != null)
        {
            long itemId = mListViewWrapper.getAdapter().getItemId(position);

            canDismiss = mDismissableManager.isDismissable(itemId, position);
        }
        return canDismiss;
    }

    /**
     * Check if the specified position can swipe right
     *
     * @param position to be checked
     * @return true if the position can swipe right
     */
    private boolean canSwipeRight(int position)
    {
        if (mListViewWrapper.getAdapter() == null)
        {
            return false;
        }

        // Don't let go if the dismissable manager doesnt allow it
        boolean canSwipeRight = true;
        if (mDismissableManager != null)
        {
            long itemId = mListViewWrapper.getAdapter().getItemId(position);

            canSwipeRight = mDismissableManager.canSwipeRight(itemId, position);
        }
        return canSwipeRight;
    }

    /**
     * If the parent view is a horizontal scroll container, or the touch child was touched, asks the list
     * not to intercept touch events
     *
     * @param event    the motionEvent to check
     * @param rootView the root view
     */
    private void disableHorizontalScrollContainerIfNecessary(MotionEvent event, View rootView)
    {
        if (mParentIsHorizontalScrollContainer)
        {
            mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);
        }
        else
        {
            if (mTouchChildResId != 0) //only when a touch child is set
            {
                mParentIsHorizontalScrollContainer = false;
                //find touch child view
                View childView = rootView.findViewById(mTouchChildResId);
                if (childView != null)
                {
                    //converted into the root view coordinates
                    Rect rect = getChildViewRect(mListViewWrapper.getListView(), childView);
                    if (rect.contains((int) event.getX(), (int) event.getY()))
                    {
                        //keep the list from intercepting touch events
                        mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        }
    }

    /**
     * Adds each ancestor's left and top offset until root is reached, giving childView's bounds in
     * root's coordinates, which match the event's. A child at left 10 in a row at top 200 gives a
     * rect from (10, 200). root must be childView or one of its ancestors.
     */
    private static Rect getChildViewRect(View root, View childView)
    {
        Rect childRect = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(),
                childView.getBottom());

        if (root.equals(childView))
        {
            //root view
            return childRect;
        }
        else
        {
            View parentView = null;
            do
            {
                parentView = (ViewGroup) childView.getParent();
                if (parentView.equals(root))
                {
                    break;
                }
                else
                {
                    childRect.offset(parentView.getLeft(), parentView.getTop());
                    childView = parentView;
                }
            } while (true);

            return childRect;
        }

    }

    @TargetApi(11)
    private boolean handleMoveEvent(View view, MotionEvent moveEvent)
    {
        // After a vertical swipe went to the callback, the rest of the moves are ignored until
        // setUp(false).
        if (mVelocityTracker == null || mHolder == null || mUp)
        {
            return false;
        }

        mVelocityTracker.addMovement(moveEvent);
        float deltaX = moveEvent.getX() - mDownX;
        float deltaY = moveEvent.getY() - mDownY;
        // A horizontal swipe needs x movement past the slop and more than twice the y movement.
        // With a slop of 16, dx 40 and dy 15 swipes, but dx 40 and dy 25 does not.
        if (Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY) * 2)
        {
            // Runs on the first qualifying move only, so onStartSwipe fires once per gesture.
            if (!mSwiping)
            {
                mRunning = true;
                alphaOtherItem(0.5f);
                onStartSwipe(mHolder);
            }
            mSwiping = true;
            // Once swiping, the list must not take the gesture back for vertical scrolling.
            mListViewWrapper.getListView().requestDisallowInterceptTouchEvent(true);
            // Cancel ListView's touch (un-highlighting the item)
            if (view != null)
            {
                MotionEvent cancelEvent = MotionEvent.obtain(moveEvent);
                // Keeps the pointer index bits so the row gets the cancel for the same pointer.
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                        (moveEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        else if (mCallback != null && mCallback.enable() && !mSwiping) {
            if (Math.abs(deltaY) > mSlop && Math.abs(deltaY) > Math.abs(deltaX) * 2) {
                ViewGroup listView = mListViewWrapper.getListView();
                float translationY = Math.abs(listView.getTranslationY());
                // A downward drag passes only while the list's translation is at most 50 px either
                // way. An upward drag passes only once it has moved at least 0.1 px.
                if(deltaY > 0)
                {
                    if(translationY > 50)
                    {
                        return false;
                    }
                    mUp = true;
                    mCallback.onDown(mHolder.itemView);
                }
                else
                {
                    if (translationY < 0.1f)
                    {
                        return false;
                    }
                    mUp = true;
                    mCallback.onUp(mHolder.itemView);
                }
                // Frees the tracker without restoring anything, since mSwiping is false. mUp stays
                // true, so later moves are ignored.
                cancel();
                return true;
            }
        }
        if (mSwiping)
        {
            // Rows that cannot be dismissed, or cannot go right and are dragged right, follow at a
            // tenth of the finger distance: a 100 px drag moves them 10 px.
            if (mCanDismissCurrent)
            {
                // dismiss/swipe right
                if (mCanSwipeRightCurrent) {
                    ((SwipeItemLayout) mHolder.itemView).setDragX(deltaX);
                } else {
                    if (deltaX < 0) {
                        ((SwipeItemLayout) mHolder.itemView).setDragX(deltaX);
                    } else {
                        ((SwipeItemLayout) mHolder.itemView).setDragX(deltaX * 0.1f);
                    }
                }
            }
            else
            {
                // cancel
                ((SwipeItemLayout) mHolder.itemView).setDragX(deltaX * 0.1f);
            }
            
            return true;
        }
        return false;
    }

    /**
     * restore the cell to the in place state
     */
    public void cancel()
    {
        handleCancelEvent();
    }

    /**
     * restore the cell to the in place state
     */
    private boolean handleCancelEvent()
    {
        if (mVelocityTracker == null || mHolder == null)
        {
            reset();
            return false;
        }

        // If the holder's position is INVALID_POSITION, the row is not animated back, but the
        // state is still reset.
        if (mHolder.getPosition() != ListView.INVALID_POSITION) {
            if (mSwiping)
            {
                onCancelSwipe(mHolder);
                restoreCurrentViewTranslation();
            }
        }

        reset();
        return false;
    }

    private boolean handleUpEvent(MotionEvent upEvent)
    {
        if (mVelocityTracker == null || mHolder == null)
        {
            reset();
            return false;
        }

        if (mSwiping) {
            // User dismiss/swipe
            float deltaX = upEvent.getX() - mDownX;

            mVelocityTracker.addMovement(upEvent);
            // Velocity is in px per second. Only magnitudes are compared here, and the sign is
            // read again for the direction.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocityX = Math.abs(mVelocityTracker.getXVelocity());
            float velocityY = Math.abs(mVelocityTracker.getYVelocity());
            boolean flingView = false;
            boolean isRight = false;
            if (mCanDismissCurrent)
            {
                // Integer division: a 1080 px width gives a 216 px threshold. Past that, the sign
                // of deltaX picks the side whatever the speed. Below it, a fling needs a speed
                // within the limits and more horizontal than vertical.
                if (Math.abs(deltaX) > mViewWidth / 5)
                {
                    // More than a fifth of the view, fling
                    flingView = true;
                    isRight = deltaX > 0;
                }
                else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity
                        && velocityY < velocityX) {
                    flingView = true;
                    isRight = mVelocityTracker.getXVelocity() > 0;
                }
            }

            if (flingView)
            {
                beforeViewFling(mHolder);
                if (isRight)
                {
                    // A right fling on a row that cannot go right is restored instead, though
                    // beforeViewFling has already run.
                    if (mCanSwipeRightCurrent) {
                        flingCurrentView(2);
                    } else {
                        onCancelSwipe(mHolder);
                        restoreCurrentViewTranslation();
                    }
                } else {
                    flingCurrentView(1);
                }
            }
            else
            {
                onCancelSwipe(mHolder);
                restoreCurrentViewTranslation();
            }
        }

        // reset() does not clear mHolder. Fling, restore or clean() do that.
        reset();
        return false;
    }

    /**
     * fling the holding view
     */
    final void flingCurrentView(final int direction)
    {
        if (mHolder != null)
        {
            flingView(mHolder, direction);
        }
    }

    private void flingView(final RecyclerView.ViewHolder holder, final int direction)
    {
        if (mViewWidth < 2)
        {
            mViewWidth = mListViewWrapper.getListView().getWidth();
        }
        // The holder is cast to SwipeItemLayout, so it must be one.
        final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) mHolder.itemView;

        int translationX = 0;
        // dismiss to the right
        if (direction == 2)
        {
            translationX = mViewWidth;
        }
        else if (direction == 1)
        {
            // dismiss to the left
            translationX = -mViewWidth;
        }

        swipeItemLayout.toTranslationX(translationX, new FlingAnimatorListener(this, holder, direction));
        // Clearing the holder at once keeps a tap or cancel from animating the same row again
        // while this animation runs.
        mHolder = null;
    }

    /**
     * Allow the view to be used again by restoring its original translation.
     */
    private void restoreCurrentViewTranslation()
    {
        if (mHolder == null)
            return;

        SwipeItemLayout swipeItemLayout = (SwipeItemLayout) mHolder.itemView;
        swipeItemLayout.resetTranslationX(new RestoreAnimatorListener(this, mHolder));
        mHolder = null;
    }

    /**
     * Reset all variables and objects used for the gesture
     */
    private void reset()
    {
        // A recycled tracker must not be used again. Later handlers treat a null tracker as no
        // live gesture.
        if (mVelocityTracker != null)
            mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mCurrentPosition = ListView.INVALID_POSITION;
        mSwiping = false;
        mCanDismissCurrent = false;
        mCanSwipeRightCurrent = false;
    }

    /**
     * Drops the held row only when no swipe is under way, so an active drag keeps its target.
     */
    public void clean()
    {
        if (!mSwiping)
            mHolder = null;
    }

    /**
     * Called when a view translation begins.
     */
    protected void onStartSwipe(RecyclerView.ViewHolder holder)
    {
        // noop
    }

    /**
     * Called when a swipe is cancelled, before the view is restored.
     */
    protected void onCancelSwipe(RecyclerView.ViewHolder holder)
    {
        // noop
    }

    /**
     * Called when the cancel/restore animation is over.
     */
    protected void afterCancelSwipe(RecyclerView.ViewHolder holder)
    {
        // noop
    }

    /**
     * Called before the view is flung away.
     */
    protected void beforeViewFling(RecyclerView.ViewHolder holder)
    {
        // noop
    }

    /**
     * Called when the fling animation is over
     *
     * @param holder    the flung view holder
     * @param direction the fling direction
     */
    protected abstract void afterViewFling(RecyclerView.ViewHolder holder, int direction);

    public static interface OnChildTouchDownListener
    {
        void onChildTouchDown(View view);
    }

    /**
     * Receives vertical swipes on an item
     */
    public static interface Callback
    {
        public boolean enable();
        public void onDown(View view);
        public void onUp(View view);
    }
}
