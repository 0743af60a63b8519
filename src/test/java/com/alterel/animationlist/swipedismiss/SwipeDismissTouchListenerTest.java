/*
 * Drives SwipeDismissTouchListener with synthetic touch events over a real RecyclerView of three
 * rows, under Robolectric. The listener finds rows through the ListViewWrapper built in setUp. The
 * dismiss callback records the SwipeInfo and removes the item from the adapter, so a test can
 * check both what was reported and the list that results. Animations are finished by idling the
 * main looper. The cases are a long swipe, a short swipe, a row the DismissableManager refuses, a
 * tap after a scroll, and the adapter's swapItems.
 */
package com.alterel.animationlist.swipedismiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.animationlist.ArrayAdapter;
import com.alterel.animationlist.util.ListViewWrapper;
import com.alterel.animationlist.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeDismissTouchListenerTest {

    /**
     * Each row is a SwipeItemLayout around one TextView, full width and 100 px tall. So y=150
     * falls in the second row and y=50 in the first.
     */
    static final class Rows extends ArrayAdapter<String> {
        Rows(List<String> items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SwipeItemLayout row = new SwipeItemLayout(parent.getContext());
            row.addView(new TextView(parent.getContext()));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(getItem(position));
        }
    }

    private RecyclerView list;
    private Rows rows;
    private SwipeDismissTouchListener listener;
    private SwipeInfo dismissed;
    private int cancels;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        rows = new Rows(new ArrayList<String>(Arrays.asList("a", "b", "c")));
        list.setAdapter(rows);
        // The list has no window, so it is measured and laid out by hand at 500 by 400. Without
        // this it has no children and findChildViewUnder finds nothing.
        layOut();
        listener = new SwipeDismissTouchListener(new ListViewWrapper() {
            public ViewGroup getListView() {return list;}
            public RecyclerView.Adapter getAdapter() {return list.getAdapter();}
            public View getViewUnder(int x, int y) {return list.findChildViewUnder(x, y);}
            public RecyclerView.ViewHolder getViewHolderByView(View view) {return list.getChildViewHolder(view);}
        }, new OnDismissCallback() {
            public void onCancel(ViewGroup viewGroup) {cancels++;}

            public void onDismiss(ViewGroup viewGroup, SwipeInfo info) {
                dismissed = info;
                // Removing the item here is what lets the tests see the list after a dismissal.
                rows.remove(info.getPosition());
            }
        });
    }

    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 400);
    }

    /** Down on the second row, a slow move by dx, then up; then the row's animation runs out. */
    private void swipeSecondRow(float dx) {
        // All three events share one down time, so they form a single gesture starting at x=20 in
        // the middle of the second row.
        long t = SystemClock.uptimeMillis();
        listener.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        // The move is spread over a second, so the velocity stays low, for example 300 px/s for dx
        // 300.
        listener.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 20 + dx, 150, 0));
        listener.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 20 + dx, 150, 0));
        // This runs the slide-out or restore animation and the work it posts on the main looper to
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aSwipedRowIsDismissedAndReported() {
        // A 300 px swipe to the right on a 500 px wide row.
        swipeSecondRow(300);
        assertEquals(1, dismissed.getPosition());
        assertTrue(dismissed.isToRight());
        assertEquals(Arrays.asList("a", "c"), rows.getItems());
        assertEquals(0, cancels);
    }

    @Test
    public void aShortSwipeRestoresTheRow() {
        // A 40 px move to the left makes the row spring back: nothing is dismissed, one cancel is
        // counted, and its translation returns to 0.
        swipeSecondRow(-40);
        assertNull(dismissed);
        assertEquals(1, cancels);
        assertEquals(0f, list.getChildAt(1).getTranslationX(), 0f);
        assertEquals(Arrays.asList("a", "b", "c"), rows.getItems());
    }

    @Test
    public void aRowTheManagerRefusesIsNotDismissed() {
        // Only position 1 is refused, so even a 300 px swipe on the second row must not dismiss
        // it.
        listener.setDismissableManager(new DismissableManager() {
            public boolean canSwipeRight(long id, int position) {return true;}
            public boolean isDismissable(long id, int position) {return position != 1;}
        });
        swipeSecondRow(300);
        assertNull(dismissed);
        assertEquals(3, rows.getItemCount());
    }

    @Test
    public void aTapOnARefusedRowDoesNotDismissARowScrolledEarlier() {
        // Here the first row is the refused one.
        listener.setDismissableManager(new DismissableManager() {
            public boolean canSwipeRight(long id, int position) {return true;}
            public boolean isDismissable(long id, int position) {return position != 0;}
        });
        long t = SystemClock.uptimeMillis();
        // Down on the second row, then a 150 px vertical drag and up. This gesture is a scroll,
        // not a swipe.
        listener.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        listener.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 300, 0));
        listener.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, 300, 0));
        // A separate tap on the refused first row. Its up must not dismiss the row that the
        // earlier gesture started on, so the list stays whole.
        listener.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 20, 50, 0));
        listener.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1050, MotionEvent.ACTION_UP, 20, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dismissed);
        assertEquals(Arrays.asList("a", "b", "c"), rows.getItems());
    }

    @Test
    public void swapMovesAnItemToItsNewPosition() {
        // swapItems(0, 2) on a, b, c, d gives b, c, a, d: the item at 0 is removed and inserted at
        // 2, not exchanged with the item there.
        rows.add("d");
        rows.swapItems(0, 2);
        assertEquals(Arrays.asList("b", "c", "a", "d"), rows.getItems());
    }
}
