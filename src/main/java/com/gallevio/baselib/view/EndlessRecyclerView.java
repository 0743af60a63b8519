package com.gallevio.baselib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its OnLoadMoreListener for the next page when a scroll brings the last
 * visible row within loadMoreSlop rows of the end, until setNoMore(true). It keeps the texts and
 * loading drawables its list footer is given.
 */
public class EndlessRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private int loadMoreSlop;
    private boolean noMore;
    private int noMoreText;
    private CharSequence noMoreString;
    private int loadFailedText;
    private final int[] loadingDrawables = new int[4];

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLadingMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreSlop(int slop) {
        loadMoreSlop = slop;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /** Load more starts over: the end is not reached yet. */
    public void initLoadMore() {
        noMore = false;
    }

    /** The last page failed: the next scroll to the end asks again. */
    public void loadMoreFailed() {
        noMore = false;
    }

    /** Told of each row that comes onto the list. */
    public void setOnItemChangeListener(final com.gallevio.cloudlib.sns.basepost.OnItemChangeListener listener) {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(android.view.View view) {
                listener.onItemChanged(getChildViewHolder(view));
            }

            @Override
            public void onChildViewDetachedFromWindow(android.view.View view) {
            }
        });
    }

    /** Room at the top of the list (under a title bar laid over it). */
    public void setLoadingLayoutPadding(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** The list came into view: asks for more when its end already shows. */
    public void onShown() {
        onScrolled(0, 0);
    }

    public void setNoMoreText(int resId) {
        noMoreText = resId;
    }

    /** The footer's text at the end of the list; null for none. */
    public void setNoMoreText(CharSequence text) {
        noMoreString = text;
    }

    public void setLoadFailedText(int resId) {
        loadFailedText = resId;
    }

    public void setLoadingDrawables(int left, int top, int right, int bottom) {
        loadingDrawables[0] = left;
        loadingDrawables[1] = top;
        loadingDrawables[2] = right;
        loadingDrawables[3] = bottom;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter<?> adapter = getAdapter();
        if (loadMoreListener == null || noMore || !loadMoreListener.isLoadMoreEnabled() || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= adapter.getItemCount() - 1 - loadMoreSlop) {
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
