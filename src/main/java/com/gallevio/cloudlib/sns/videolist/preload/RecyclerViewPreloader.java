/*
 * A ViewPreloader for RecyclerView. It picks a position source that matches the layout manager.
 * Its scroll host keeps one scroll listener per host and registers it with the RecyclerView's list
 * of scroll listeners. Scroll state and scroll events are passed on to the ScrollCallback without
 * offsets.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewTreeObserver;

import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.LinearPositionSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.PositionSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.StaggeredPositionSource;

public final class RecyclerViewPreloader extends ViewPreloader<RecyclerView> {

    public RecyclerViewPreloader(ExposureItemSource heightSource, RecyclerView view, int anchorPosition,
            int... preloadTypes) {
        super(view, heightSource, anchorPosition, preloadTypes);
    }

    @Override
    protected final PositionSource createPositionSource(RecyclerView view) {
        // The layout manager must be set before this preloader is built, because this runs from
        // ViewPreloader's constructor. GridLayoutManager extends LinearLayoutManager, so it takes
        // the linear branch.
        RecyclerView.LayoutManager layout = view.getLayoutManager();
        if (layout instanceof LinearLayoutManager) {
            return new LinearPositionSource((LinearLayoutManager) layout, view);
        } else if (layout instanceof StaggeredGridLayoutManager) {
            return new StaggeredPositionSource((StaggeredGridLayoutManager) layout, view);
        }
        // For any other layout manager, null makes setup create no helpers, and preloadIfVisible
        // does nothing beyond its null checks.
        return null;
    }

    @Override
    public final ScrollHost createScrollHost(final RecyclerView view) {
        return new ScrollHost() {

            // Created lazily and reused, so that removeOnScrollListener can find the same instance
            // on later calls.
            RecyclerView.OnScrollListener scrollListener;

            @Override
            public final void setScrollListener(final ScrollCallback callback) {
                // The callback is captured on the first call only; later calls reuse that listener
                // even if they pass another callback.
                if (scrollListener == null) {
                    scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public final void onScrollStateChanged(RecyclerView rv, int scrollState) {
                            if (callback != null) {
                                callback.onScrollStateChanged(scrollState);
                            }
                        }

                        @Override
                        public final void onScrolled(RecyclerView rv, int dx, int dy) {
                            if (callback != null) {
                                callback.onScrolled();
                            }
                        }
                    };
                }
                // Removing before adding keeps the listener registered once when setScrollListener
                // runs again, for example on each resume or refresh.
                view.removeOnScrollListener(scrollListener);
                view.addOnScrollListener(scrollListener);
            }

            @Override
            public final void clearScrollListener() {
                if (scrollListener != null) {
                    view.removeOnScrollListener(scrollListener);
                }
            }

            @Override
            public final void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public final void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
                // Below Jelly Bean the layout listener is left attached; the one-shot flag in
                // ViewPreloader keeps it from preloading again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            }
        };
    }
}
