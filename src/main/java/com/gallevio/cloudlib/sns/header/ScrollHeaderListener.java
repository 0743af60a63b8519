/*
 * Moves a header view with list scrolling, for both RecyclerView and AbsListView, and passes every
 * event on to the wrapped listener of the same kind. The header's offset stays between minus its
 * height and 0: scrolling the content forward hides the header, and scrolling back shows it again.
 * RecyclerView supplies the scroll delta directly; for AbsListView the delta is estimated from
 * cached child heights. Each real move is stored in the static lastOffset and sent to every
 * OffsetListener in a static list shared by all instances.
 */
package com.gallevio.cloudlib.sns.header;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

final class ScrollHeaderListener extends RecyclerView.OnScrollListener implements ViewPropertyAnimatorListener, AbsListView.OnScrollListener {

    /**
     * Shared by all instances. dispatchOffset walks a snapshot copy, so a listener may add or
     * remove listeners during its callback.
     */
    private static final List<OffsetListener> listeners = new ArrayList<OffsetListener>();
    /**
     * Last offset applied by any instance; addListener replays it to late listeners unless it is
     * 0.
     */
    private static int lastOffset = 0;

    private final View header;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private AbsListView.OnScrollListener absScrollListener;

	/**
	 * Estimated total scroll of the AbsListView content at the previous onScroll.
	 */
	private int previousY;
	private int previousFirstPosition;
	/**
	 * Sum of the heights of items that have scrolled past the top, kept up to date as the first
	 * visible position changes.
	 */
	private int scrolledDistance;
	/**
	 * Height of the item that was first at the last position change; -1 until measured.
	 */
	private int previousChildHeight = -1;
	/**
	 * Read from the header on the first event; it is read again while 0, because the header has no
	 * height before layout.
	 */
	private int headerHeight = -1;
	private int animatedOffset;

	private final Object tag;
	/**
	 * Last measured height for each adapter position, filled in onScroll.
	 */
	private final SparseIntArray childHeights = new SparseIntArray();

	public ScrollHeaderListener(RecyclerView.OnScrollListener scrollListener, View header, Object tag) {
        this.recyclerScrollListener = scrollListener;
		this.header = header;
		this.tag = tag;
    }

    public ScrollHeaderListener(AbsListView.OnScrollListener scrollListener, View header, Object tag) {
        absScrollListener = scrollListener;
        this.header = header;
        this.tag = tag;
    }

    /**
     * Duplicates are ignored. A new listener at once gets lastOffset, such as -120, so it matches
     * a header that has already moved.
     */
    public static void addListener(OffsetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (lastOffset != 0) {
                listener.onOffsetChanged(lastOffset);
            }
        }
	}

	public static void removeListener(OffsetListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// The header moves only while its tag equals this listener's tag; a null tag never moves
		// it. The wrapped listener still receives the event before this early return.
		if (tag == null || !tag.equals(header.getTag())) {
			if (recyclerScrollListener != null) {
				recyclerScrollListener.onScrolled(recyclerView, dx, dy);
			}
			return;
		}

		if (headerHeight == -1 || headerHeight == 0) {
			headerHeight = header.getHeight();
		}

		// Moving forward pushes the header up, clamped at minus its height: at -100 with height
		// 120 and dy 30 it gives -130, clamped to -120. Once the header is fully hidden, nothing
		// changes.
		if (dy > 0) {
			int offsetY = (int) ViewCompat.getY(header);
			if (offsetY > -headerHeight) {
				offsetY -= dy;
				if (offsetY < -headerHeight) {
					offsetY = -headerHeight;
				}

				// The offset is stored and dispatched only when the translation really changed, so
				// clamped repeats are not sent again.
				if (translateHeader(header, offsetY)) {
                    lastOffset = offsetY;
                    dispatchOffset(offsetY);
				}
			}
		} else if (dy < 0) {
			int offsetY = (int) ViewCompat.getY(header);
			// Moving back brings the header down, clamped at 0: at -20 with dy -50 it gives 30,
			// clamped to 0.
			if (offsetY < 0) {
				offsetY -= dy;
				if (offsetY > 0) {
					offsetY = 0;
				}

				if (translateHeader(header, offsetY)) {
                    lastOffset = offsetY;
                    dispatchOffset(offsetY);
				}
			}
		}

        if (recyclerScrollListener != null) {
            recyclerScrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (absScrollListener != null) {
            absScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (recyclerScrollListener != null) {
            recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
        }
	}

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (tag == null || !tag.equals(header.getTag())) {
            if (absScrollListener != null) {
                absScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            return;
        }

        if (headerHeight == -1 || headerHeight == 0) {
            headerHeight = header.getHeight();
        }

        int dy = 0;

        // AbsListView gives no pixel delta, so dy is derived from the first visible position,
        // cached child heights and the first child's top.
        if (view.getChildCount() > 0) {
            int firstPosition = view.getFirstVisiblePosition();
            // Remember the height of every visible child to estimate the scrolled distance later
            int i = view.getFirstVisiblePosition();
            int j = 0;
            while (i <= view.getLastVisiblePosition()) {
                if (childHeights.indexOfKey(i) < 0 || view.getChildAt(j).getHeight() != childHeights.get(i)) {
                    childHeights.put(i, view.getChildAt(j).getHeight());
                }
                i++;
                j++;
            }

            View firstView = view.getChildAt(0);
            if (firstView != null) {
                // Moving forward adds the height of the item that was first before, plus the
                // heights of skipped positions, taken from the cache or else from the current
                // first child. For example, going from 2 to 5 with a previous height of 100 and
                // cached heights of 80 and 90 for 4 and 3 adds 270.
                if (previousFirstPosition < firstPosition) {
                    int scrolledY = 0;
                    if (firstPosition - previousFirstPosition != 1) {
                        for (int k = firstPosition - 1; k > previousFirstPosition; k--) {
                            if (childHeights.indexOfKey(k) > 0) {
                                scrolledY += childHeights.get(k);
                            } else {
                                scrolledY += firstView.getHeight();
                            }
                        }
                    }
                    scrolledY = scrolledY + previousChildHeight;
                    scrolledDistance = scrolledDistance + scrolledY;
                    previousChildHeight = firstView.getHeight();
                } else if (firstPosition < previousFirstPosition) {
                    int scrolledY = 0;
                    if (previousFirstPosition - firstPosition != 1) {
                        for (int k = previousFirstPosition - 1; k > firstPosition; k--) {
                            if (childHeights.indexOfKey(k) > 0) {
                                scrolledY += childHeights.get(k);
                            } else {
                                scrolledY += firstView.getHeight();
                            }
                        }
                    }
                    scrolledY += firstView.getHeight();
                    scrolledDistance = scrolledDistance - scrolledY;
                    previousChildHeight = firstView.getHeight();
                } else if (firstPosition == 0) {
                    previousChildHeight = firstView.getHeight();
                }

                if (previousChildHeight < 0) {
                    previousChildHeight = 0;
                }

                previousFirstPosition = firstPosition;

                // currentY is the passed distance plus how far the first child has slid above the
                // top; for example, 270 with top -40 gives 310, and if previousY was 290, dy
                // becomes 20.
                int currentY = scrolledDistance - firstView.getTop();

                dy = currentY - previousY;
                previousY = currentY;
            }
        }

        if (dy > 0) {
            int offsetY = (int) ViewCompat.getY(header);
            if (offsetY > -headerHeight) {
                offsetY -= dy;
                if (offsetY < -headerHeight) {
                    offsetY = -headerHeight;
                }

                if (translateHeader(header, offsetY)) {
                    lastOffset = offsetY;
                    dispatchOffset(offsetY);
                }
            }
        } else if (dy < 0) {
            int offsetY = (int) ViewCompat.getY(header);
            if (offsetY < 0) {
                offsetY -= dy;
                if (offsetY > 0) {
                    offsetY = 0;
                }

                if (translateHeader(header, offsetY)) {
                    lastOffset = offsetY;
                    dispatchOffset(offsetY);
                }
            }
        }

        if (absScrollListener != null) {
            absScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

	private static void dispatchOffset(int offset) {
		// The snapshot copy keeps the loop stable if a listener changes the list.
		for (OffsetListener listener : Util.getSnapshot(listeners)) {
			listener.onOffsetChanged(offset);
		}
	}

	/**
	 * Returns true only when the header's translation changed; a null header is never moved.
	 */
	private static boolean translateHeader(View header, int offset) {
		if (header != null) {
			int oldOffset = (int) ViewCompat.getTranslationY(header);
			ViewCompat.setTranslationY(header, offset);
			return oldOffset != ViewCompat.getTranslationY(header);
		}
		return false;
	}

	@Override
	public final void onAnimationStart(View view) {
	}

	@Override
	public final void onAnimationEnd(View view) {
		// animatedOffset is cleared only when an animation ends with the view at translation 0.
		if (ViewCompat.getTranslationY(view) == 0) {
			animatedOffset = 0;
		}
	}

	@Override
	public final void onAnimationCancel(View view) {

	}
}
