package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chat screen's pull-to-refresh: a SwipeRefreshLayout that tells a listener when a pull is
 * about to start (so the spinner can be placed first), can stop a refresh at once, and can put the
 * spinner back at its start offset after the offsets change. It lives in the support package to
 * reach SwipeRefreshLayout's package-private state.
 */
public class ChatSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Told before a nested scroll starts a pull. */
    public interface StartNestedScrollListener {
        void onStartNestedScroll();
    }

    private StartNestedScrollListener startNestedScrollListener;

    public ChatSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ChatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartNestedScrollListener(StartNestedScrollListener listener) {
        startNestedScrollListener = listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (startNestedScrollListener != null && isEnabled()) {
            startNestedScrollListener.onStartNestedScroll();
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    /** Ends a running refresh without the shrinking animation; the spinner goes away at once. */
    public void forceStopRefresh() {
        mRefreshing = false;
        reset();
    }

    /** Moves the spinner to the start offset last given to setProgressViewOffset. */
    public void updateCircleImagePosition() {
        setTargetOffsetTopAndBottom(mOriginalOffsetTop - mCurrentTargetOffsetTop);
    }
}
