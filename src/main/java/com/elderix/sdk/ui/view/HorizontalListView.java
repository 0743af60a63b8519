/*
 * A horizontally scrolling AdapterView that creates child views only for the adapter items in view
 * and recycles those that scroll off. currentX is the requested scroll offset and previousX the
 * offset at the last layout. Each onLayout shifts the children by their difference, then drops,
 * refills and places children at both edges. A Scroller animates snaps and flings, and onLayout
 * keeps posting layout requests until it finishes. Touch input goes to onTouchEvent, which handles
 * paging snaps, and to a GestureDetector, which handles drags, flings, taps and long presses. A
 * change in the data set rebuilds the children at the next layout and keeps the scroll offset.
 */
package com.elderix.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {
   public boolean enabled = true;
   /**
    * Adapter position just left of the first child. -1 means the first child is item 0, or there
    * are no children.
    */
   int leftViewIndex = -1;
   /**
    * Adapter position of the next item to add on the right. The children are items leftViewIndex+1
    * through rightViewIndex-1.
    */
   private int rightViewIndex = 0;
   protected int currentX;
   protected int previousX;
   /**
    * Largest scroll offset allowed. It is set only once the last item has been laid out, so
    * scrolling right is unbounded until then.
    */
   private int maxX = Integer.MAX_VALUE;
   /**
    * Left coordinate of the first child before the current shift is applied. It grows as children
    * leave on the left and shrinks as children are added there.
    */
   private int displayOffset = 0;
   protected Scroller scroller;
   private GestureDetector gestureDetector;
   
   private int targetX = 0;
   private int targetIndex = 0;
   
   /**
    * Views removed at either edge wait here and are passed to adapter.getView as the view to
    * reuse. poll returns null when the queue is empty.
    */
   private Queue<View> recycler = new LinkedList<View>();
   AdapterView.OnItemSelectedListener onItemSelectedListener;
   AdapterView.OnItemClickListener onItemClickListener;
   AdapterView.OnItemLongClickListener onItemLongClickListener;
   private VelocityTracker velocityTracker = null;
   /**
    * Set by the data observer and read and cleared in onLayout, both under this object's lock.
    */
   boolean dataChanged = false;
   protected boolean scrollToTarget = false;
   
   protected boolean paging = false;
   boolean flinging = false;
   /**
    * A tap is swallowed when a touch lands during a fling or a paging drag passes the threshold.
    * The next confirmed tap then clears this flag.
    */
   boolean suppressClick = false;
   
   private boolean scrollingRight = false;
   /**
    * Position of the previous touch event. MOVE updates it, so each deltaX is measured per event,
    * not from the first touch down.
    */
   private float lastTouchX = 0;
   private float lastTouchY = 0;
   /**
    * -1 means the threshold is not yet computed. isPastThreshold computes it once.
    */
   private float threshold = -1;

   public HorizontalListView(Context context, AttributeSet attrs)
   {
       super(context, attrs);
       initState();
   }
   
   public HorizontalListView(Context context)
   {
       super(context);
       initState();
   }

   /**
    * Resets the scroll state and creates a new Scroller and GestureDetector, but keeps the child
    * views. Field initializers, including gestureListener, have already run when the constructors
    * call this.
    */
   private synchronized void initState() {
       this.leftViewIndex = -1;
       this.rightViewIndex = 0;
       this.displayOffset = 0;
       this.previousX = 0;
       this.currentX = 0;
       this.maxX = Integer.MAX_VALUE;
       this.scroller = new Scroller(getContext());
       this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
   }

   public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
   {
       this.onItemSelectedListener = listener;
   }

   public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
   {
       this.onItemClickListener = listener;
   }

   public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
   {
       this.onItemLongClickListener = listener;
   }
   
   protected ListAdapter adapter;
   public Adapter getAdapter()
   {
       return this.adapter;
   }

   public void setAdapter(Adapter newAdapter)
   {
       // Only a ListAdapter is accepted: any other Adapter makes the cast throw.
       attachAdapter((ListAdapter)newAdapter);
   }
   
   /**
    * Moves the data observer from the old adapter to the new one, which must be non-null. It then
    * discards all children and scroll state.
    */
   public void attachAdapter(ListAdapter newAdapter) {
       if (this.adapter != null)
           this.adapter.unregisterDataSetObserver(this.dataSetObserver);
       this.adapter = newAdapter;
       this.adapter.registerDataSetObserver(this.dataSetObserver);
       resetView();
   }

   public View getSelectedView()
   {
       return null;
   }

   private DataSetObserver dataSetObserver = new DataSetObserver() {
       // Only sets a flag. The children are rebuilt in the next onLayout, which keeps the scroll
       // offset.
       public final void onChanged() {
           synchronized (HorizontalListView.this) {
               HorizontalListView.this.dataChanged = true;
           }
           HorizontalListView.this.invalidate();
           HorizontalListView.this.requestLayout();
       }

       // Unlike onChanged, this resets the list to offset 0 at once.
       public final void onInvalidated() {
           HorizontalListView.this.resetView();
           HorizontalListView.this.invalidate();
           HorizontalListView.this.requestLayout();
       }
   };

   private synchronized void resetView() {
       initState();
       removeAllViewsInLayout();
       requestLayout();
   }

   public void setSelection(int position) {
   }

   /**
    * Both sizes are measured AT_MOST, and the height is bounded by this view's height. Missing
    * layout params default to MATCH_PARENT in both directions.
    */
   private void addAndMeasureChild(View child, int viewPos) {
       ViewGroup.LayoutParams params = child.getLayoutParams();
       if (params == null)
           params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       // The last argument stops addViewInLayout from requesting another layout, since this runs
       // inside onLayout.
       addViewInLayout(child, viewPos, params, true);
       child.measure(View.MeasureSpec.makeMeasureSpec(params.width >= 0 ? params.width : getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
   }

   @SuppressLint({"NewApi"})
   protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
       int leftEdge = 0;
       super.onLayout(changed, left, top, right, bottom);
       // With no adapter, only the superclass layout runs.
       if (this.adapter == null)
           return;
       // After a data change, all children and scroll state are dropped, but the last laid-out
       // offset is restored. maxX returns to Integer.MAX_VALUE until the last item is seen again.
       if (this.dataChanged) {
           int savedX = this.previousX;
           initState();
           removeAllViewsInLayout();
           this.currentX = savedX;
           this.dataChanged = false;
       }
       View firstChild;
       // While an animation or fling runs, the scroller's position replaces any offset set by
       // dragging.
       if (this.scroller.computeScrollOffset()) {
           this.currentX = this.scroller.getCurrX();
       }
       if (this.currentX <= 0) {
           this.currentX = 0;
           // At offset 0 the scroller keeps running if a scroll target is set, so the target logic
           // below can still pick it up.
           if (!this.scrollToTarget)
               this.scroller.forceFinished(true);
       }
       if (this.currentX >= this.maxX) {
           this.currentX = this.maxX;
           this.scroller.forceFinished(true);
       }
       // A positive dx moves content right. For example, previousX 100 and currentX 130 give dx
       // -30, and every child moves 30 px left.
       int dx = this.previousX - this.currentX;
       if (dx != 0) {
           onScrollPositionChanged(this.currentX, this.previousX);
       }
       // Removes the first child while its right edge would be at or left of 0 after the shift.
       // displayOffset advances by its width plus its right padding, so the remaining children
       // stay in place.
       while (true) {
           firstChild = getChildAt(0);
           if ((firstChild == null) || (dx + firstChild.getRight() > 0)) {
               break;
           }
           this.displayOffset += firstChild.getMeasuredWidth() + firstChild.getPaddingRight();
           this.recycler.offer(firstChild);
           removeViewInLayout(firstChild);
           this.leftViewIndex = (1 + this.leftViewIndex);
       }
       // Removes the last child while its left edge would be at or beyond the view's width after
       // the shift.
       while (true) {
           View lastChild = getChildAt(-1 + getChildCount());
           if ((lastChild == null) || (dx + lastChild.getLeft() < getWidth()))
               break;
           this.recycler.offer(lastChild);
           removeViewInLayout(lastChild);
           this.rightViewIndex -= 1;
       }
       View rightmostChild = getChildAt(-1 + getChildCount());
       int rightEdge;
       if (rightmostChild != null)
           rightEdge = rightmostChild.getRight() + rightmostChild.getPaddingRight();
       else
           rightEdge = 0;
       // Adds items on the right until the shifted right edge reaches the view's width or the
       // adapter has no more items.
       while ((dx + rightEdge < getWidth()) && (this.rightViewIndex < this.adapter.getCount())) {
           View child = this.adapter.getView(this.rightViewIndex, this.recycler.poll(), this);
           addAndMeasureChild(child, -1);
           rightEdge += child.getMeasuredWidth();
           // When the last item is added, maxX becomes the offset at which its right edge meets
           // the view's right edge. With rightEdge 1500, previousX 200 and width 1080, maxX is
           // 620. maxX is floored at 0 when all items fit.
           if (this.rightViewIndex == -1 + this.adapter.getCount())
               this.maxX = (rightEdge + this.previousX - getWidth());
           if (this.maxX < 0)
               this.maxX = 0;
           rightEdge += child.getPaddingRight();
           this.rightViewIndex = (1 + this.rightViewIndex);
       }
       View leftmostChild = getChildAt(0);
       if(leftmostChild != null)
       {
           leftEdge = leftmostChild.getLeft();
       }
       // Adds items on the left until the shifted left edge reaches 0 or item 0 is in place.
       // displayOffset is moved left by each added width.
       while ((leftEdge + dx > 0) && (this.leftViewIndex >= 0)) {
           View child = this.adapter.getView(this.leftViewIndex, this.recycler.poll(), this);
           addAndMeasureChild(child, 0);
           leftEdge -= child.getMeasuredWidth() + child.getPaddingRight();
           this.leftViewIndex -= 1;
           this.displayOffset -= child.getMeasuredWidth() + child.getPaddingRight();
       }
       // Children are placed side by side from displayOffset plus dx, each advanced by its width
       // plus its right padding, at top 0 with its measured height.
       if (getChildCount() > 0) {
           this.displayOffset = (dx + this.displayOffset);
           int childLeft = this.displayOffset;
           for (int index = 0; index < getChildCount(); index++) {
               View child = getChildAt(index);
               int childWidth = child.getMeasuredWidth();
               child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
               childLeft = childLeft + childWidth + child.getPaddingRight();
           }
       }
       this.previousX = this.currentX;
       boolean movingRight = (dx > 0) || (this.scrollingRight);
       boolean flingStarted = false;
       // Reaching offset 0 while moving toward the start with a scroll target set jumps to targetX
       // through a 1 ms scroll. Outside paging mode, it then flings from targetX at the negated
       // current velocity.
       if ((this.scrollToTarget) && (movingRight) && (this.previousX == 0)) {
           float velocity = this.scroller.getCurrVelocity();
           this.scroller.forceFinished(true);
           this.scroller.startScroll(this.previousX, 0, this.targetX - this.previousX, 0, 1);
           post(new Runnable() {
               public final void run() {
                   HorizontalListView.this.requestLayout();
               }
           });
           if (!this.paging) {
               this.scroller.fling(this.targetX, 0, (int)(-velocity), 0, -this.maxX, this.maxX, 0, 0);
               flingStarted = true;
           }
       }
       
       // One layout request is posted per frame while the scroller runs. It is skipped when a
       // fling just started, since the branch above already posted one.
       if ((!this.scroller.isFinished()) && (!flingStarted)) {
           post(new Runnable() {
               public final void run() {
                   HorizontalListView.this.requestLayout();
               }
           });
       }
       // Once the scroller stops, a new touch down no longer counts as interrupting a fling.
       if (this.scroller.isFinished())
           this.flinging = false;
       return;
   }
   /**
    * Hook for subclasses. It is called during a layout only when the offset changed, before the
    * children are moved.
    */
   protected void onScrollPositionChanged(int newX, int oldX)
   {
   }

   public final void setScrollTarget(boolean scrollToTarget, int targetX) {
       this.targetX = targetX;
       this.scrollToTarget = scrollToTarget;
   }

   public final void setPagingEnabled(boolean paging) {
       this.paging = paging;
   }
   
   /**
    * Animates from the current offset to x over the given duration in milliseconds. The next
    * onLayout picks up the scroller's position.
    */
   public synchronized void scrollTo(int x, int duration) {
       this.scroller.startScroll(this.currentX, 0, x - this.currentX, 0, duration);
       requestLayout();
   }

   /**
    * In paging mode the distance to the next page boundary is added first. Width 1080 and currentX
    * 1500 give 660, so the scroll goes to 2160 plus dx. At an exact boundary the outer modulo
    * makes it 0. The width must not be 0 here, or the modulo throws ArithmeticException.
    */
   public synchronized void scrollBy(int dx, int duration) {
       int pageOffset = 0;
       if (this.paging) 
           pageOffset = (getWidth() - this.currentX % getWidth()) % getWidth();
       this.scroller.startScroll(this.currentX, 0, pageOffset + dx, 0, duration);
       requestLayout();
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
       // The non-short-circuit OR makes the gesture detector see every event, even ones a child
       // consumed. Its true result on down keeps the later events coming.
       return super.dispatchTouchEvent(event) | this.gestureDetector.onTouchEvent(event);
    }
   
   /**
    * Always returns false. This method only tracks velocity and direction, snaps pages on release
    * and controls parent interception.
    */
   public boolean onTouchEvent(MotionEvent motionEvent)
   {
       if (this.velocityTracker == null)
       {
           this.velocityTracker = VelocityTracker.obtain();
       }
       this.velocityTracker.addMovement(motionEvent);
       int action = motionEvent.getAction();
       float x = motionEvent.getX();
       float y = motionEvent.getY();
       switch (action & MotionEvent.ACTION_MASK)
       {
       case MotionEvent.ACTION_DOWN:
           this.lastTouchX = x;
           this.lastTouchY = y;
           break;
       case MotionEvent.ACTION_UP:
           if (this.paging)
           {
               // Velocity is in pixels per second. Positive means the finger moved right, toward
               // earlier pages.
               this.velocityTracker.computeCurrentVelocity(1000);
               int velocityX = (int)this.velocityTracker.getXVelocity();
               // Page index of the first child, treating each page as one view width wide.
               int nextIndex = 1 + this.leftViewIndex;
               if (velocityX > 600) {
               	// If the last snap went to page 0 and the first child lies beyond it, the page is
               	// taken from targetX instead. targetX 3240 with width 1080 gives page 2.
               	if (this.targetIndex == 0 && nextIndex > this.targetIndex) {
               		nextIndex = targetX / getWidth() - 1;
               	}
                   snapToIndex(nextIndex);
               }
               else if (velocityX < -600)
               {
                   snapToIndex(1 + nextIndex);
               }
               else
               {
                   // A slow release snaps to the nearest page. currentX 1700 with width 1080 gives
                   // (1700 + 540) / 1080 = 2.
                   snapToIndex((this.currentX + getWidth() / 2) / getWidth());
               }
           }
           if (this.velocityTracker != null)
           {
               // The tracker is released at the end of each gesture, and a new one is obtained on
               // the next event.
               this.velocityTracker.recycle();
               this.velocityTracker = null;
           }
           ViewParent upParent = getParent();
           if (upParent != null)
               upParent.requestDisallowInterceptTouchEvent(false);
           break;
       case MotionEvent.ACTION_MOVE:
           int deltaX = (int)(this.lastTouchX - x);
           int deltaY = (int)(this.lastTouchY - y);
           // Mostly vertical moves are ignored and the last position is not updated, so an
           // enclosing vertical scroller can take the gesture.
           if ((Math.abs(deltaY) > Math.abs(deltaX)))
               break;
           this.scrollingRight = x > this.lastTouchX;
           this.lastTouchX = x;
           this.lastTouchY = y;
           ViewParent moveParent = getParent();
           if (moveParent != null)
               moveParent.requestDisallowInterceptTouchEvent(true);
           // Only a leftward finger move, which gives a positive deltaX, above the threshold
           // suppresses the next tap and stops the scroller.
           if ((this.paging) && (isPastThreshold(deltaX)))
           {
               this.suppressClick = true;
               this.scroller.forceFinished(true);
           }
           break;
       default:
           break;
       }
       return false;
   }
   
   private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
       // Outside paging mode a touch down halts any running scroll. In paging mode the scroll
       // continues, and the release decides the page.
       public final boolean onDown(MotionEvent e) {
           boolean handled = true;
           if (HorizontalListView.this.flinging) {
               HorizontalListView.this.suppressClick = true;
           }
           if (!HorizontalListView.this.paging) {
               handled = HorizontalListView.this.stopScrolling(e);
           }
           return handled;
       }

       public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
           return HorizontalListView.this.flingScroll(e1, e2, velocityX, velocityY);
       }

       public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
           synchronized (HorizontalListView.this) {
               // distanceX is positive when the finger moves left, so the offset grows and content
               // moves left. This applies in paging mode as well.
               HorizontalListView.this.currentX += (int)distanceX;
           }
           HorizontalListView.this.requestLayout();
           return true;
       }

       // Compares raw screen coordinates with the child's on-screen bounds, so the result does not
       // depend on the scroll offset or the child's layout position.
       private boolean isTouchInView(MotionEvent e, View v) {
           Rect rect = new Rect();
           int[] location = new int[2];
           v.getLocationOnScreen(location);
           int viewLeft = location[0];
           int viewRight = viewLeft + v.getWidth();
           int viewTop = location[1];
           int viewBottom = viewTop + v.getHeight();
           rect.set(viewLeft, viewTop, viewRight, viewBottom);
           return rect.contains((int)e.getRawX(), (int)e.getRawY());
       }

       // The adapter position is the child index plus leftViewIndex + 1. With leftViewIndex 4,
       // child 2 is position 7. Both the click and the selection listeners get it. A suppressed
       // tap is consumed and clears the flag.
       public final boolean onSingleTapConfirmed(MotionEvent event) {
           if (!HorizontalListView.this.suppressClick) {
               for (int i = 0; i < HorizontalListView.this.getChildCount(); i++) {
                   View child = HorizontalListView.this.getChildAt(i);
                   if (isTouchInView(event, child)) {
                       if (HorizontalListView.this.onItemClickListener != null)
                           HorizontalListView.this.onItemClickListener.onItemClick(HorizontalListView.this, child, i + (1 + HorizontalListView.this.leftViewIndex), HorizontalListView.this.adapter.getItemId(i + (1 + HorizontalListView.this.leftViewIndex)));
                       if (HorizontalListView.this.onItemSelectedListener != null) {
                           HorizontalListView.this.onItemSelectedListener.onItemSelected(HorizontalListView.this, child, i + (1 + HorizontalListView.this.leftViewIndex), HorizontalListView.this.adapter.getItemId(i + (1 + HorizontalListView.this.leftViewIndex)));
                       }
                       return true;
                   }
               }
               return true;
           }
           HorizontalListView.this.suppressClick = false;
           return true;
       }

       // Only the first child under the touch is reported, with the same position mapping as a
       // tap.
       public final void onLongPress(MotionEvent event) {
           int childCount = HorizontalListView.this.getChildCount();
           for (int j = 0; ; j++) {
               if (j >= childCount)
                   return;
               View child = HorizontalListView.this.getChildAt(j);
               if (!isTouchInView(event, child))
                   continue;
               if (HorizontalListView.this.onItemLongClickListener != null)
                   HorizontalListView.this.onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, j + (1 + HorizontalListView.this.leftViewIndex), HorizontalListView.this.adapter.getItemId(j + (1 + HorizontalListView.this.leftViewIndex)));
               return;
           }
       }
   };

    protected final boolean flingScroll(MotionEvent downTouch, MotionEvent currentTouch,
                                        float velocityX, float velocityY) {
        // In paging mode flings are ignored, because the ACTION_UP handler does the snapping. The
        // velocity is negated because the offset grows as content moves left. The low end is
        // clamped to 0 in onLayout.
        if (!this.paging) {
            synchronized (this) {
                this.scroller.fling(this.currentX, 0, (int) -velocityX, 0, -this.maxX, this.maxX, 0,
                        0);
                this.flinging = true;
            }
            requestLayout();
        }
        return true;
    }
   
   protected final boolean stopScrolling(MotionEvent event)
   {
       this.scroller.forceFinished(true);
       return true;
   }
   
   /**
    * The threshold is 5 px per 720 px of width, so a width of 1080 gives 7.5. It is computed once,
    * so a call made at width 0 leaves it at 0.
    */
   public final boolean isPastThreshold(int delta) {
       if (this.threshold == -1) {
           int width = getWidth();
           this.threshold = Math.abs(width / 720.0f * 5.0f);
       }
       return delta > this.threshold;
   }
   /**
    * Scrolls so page index starts at the left edge. The duration is 2 ms per pixel, so 540 px takes
    * 1080 ms.
    */
   private void snapToIndex(int index) {
       // Recorded for the fast-release check in ACTION_UP.
       this.targetIndex = index;
       int dx = index * getWidth() - currentX;
       this.scroller.startScroll(currentX, 0, dx, 0, (int)Math.abs(dx) * 2);
       requestLayout();
   }
   
}
