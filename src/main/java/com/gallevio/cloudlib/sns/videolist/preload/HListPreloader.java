/*
 * A ViewPreloader for HListView. It always uses anchor position 0 and reads positions through
 * HListPositionSource. Its scroll host maps HListView's single scroll listener slot and its view
 * tree observer onto the ScrollHost calls, passing on only the scroll state and the fact that a
 * scroll happened.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.gallevio.baselib.hlistview.AbsHListView;
import com.gallevio.baselib.hlistview.HListScrollListener;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.HListPositionSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.PositionSource;

public final class HListPreloader extends ViewPreloader<HListView> {

    public HListPreloader(ExposureItemSource heightSource, HListView view,
            int... preloadTypes) {
        // The anchor is fixed at 0, so any visible item counts as past the anchor in
        // preloadIfVisible.
        super(view, heightSource, 0, preloadTypes);
    }

    @Override
    protected final PositionSource createPositionSource(final HListView view) {
        return new HListPositionSource(view);
    }

    @Override
    public final ScrollHost createScrollHost(final HListView view) {
        return new ScrollHost() {
            @Override
            public final void setScrollListener(final ScrollCallback callback) {
                // setOnScrollListener replaces whatever listener the view held, so each call swaps
                // in a new wrapper around the latest callback.
                view.setOnScrollListener(new HListScrollListener() {
                    @Override
                    public final void onScrollStateChanged(AbsHListView view, int scrollState) {
                        if (callback != null) {
                            callback.onScrollStateChanged(scrollState);
                        }
                    }

                    @Override
                    public final void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        if (callback != null) {
                            // The visible and total item counts are dropped; the callback is only
                            // told that a scroll happened.
                            callback.onScrolled();
                        }
                    }
                });
            }

            @Override
            public final void clearScrollListener() {
                // Passing null clears the view's only scroll listener slot, including any listener
                // set there by other code.
                view.setOnScrollListener(null);
            }

            @Override
            public final void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public final void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
                // Below Jelly Bean the layout listener stays registered; the one-shot flag in
                // ViewPreloader's layout listener keeps it from preloading twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
            }
        };
    }
}
