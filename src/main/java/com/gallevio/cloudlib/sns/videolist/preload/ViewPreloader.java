/*
 * Drives preloading for a scrolling list. The constructor asks the subclass for a position source
 * and a scroll host, then builds preload helpers from the requested type codes. preloadIfVisible
 * checks the items past the anchor. It then attaches the scroll callback and either preloads at
 * once or waits for the next global layout. When scrolling becomes idle, a preload runs; while
 * scrolling, each scroll event passes the current state to every helper. stop is sent on pause,
 * reset and refresh. Both abstract factory methods run inside this constructor, so they must not
 * depend on subclass fields.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.gallevio.cloudlib.sns.topic.FacebookSuggestFriendItemItem;
import com.gallevio.cloudlib.sns.videolist.preload.helper.ListHelper;
import com.gallevio.cloudlib.sns.videolist.preload.helper.PreloadListener;
import com.gallevio.cloudlib.sns.videolist.preload.helper.VideoHelper;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.videolist.preload.source.PositionSource;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPreloader<V extends View> {

    /**
     * Helpers that receive preload, stop and onScroll; they are filled only by setup.
     */
    List<PreloadListener> listeners = new ArrayList<>();
    ScrollHost scrollHost;

    private int anchorPosition = 0;
    private PositionSource positionSource = null;
    private ExposureItemSource heightSource = null;

    /**
     * Assigned before setup runs, because setup reads it.
     */
    private final int[] preloadTypes;

    private ScrollCallback scrollListener = new ScrollCallback() {

        // -1 until the first scroll state change is reported
        private int scrollState = -1;

        @Override
        public final void onScrollStateChanged(int newState) {
            scrollState = newState;
            // State 0, which is idle for RecyclerView, triggers a preload across all listeners.
            if (scrollState == 0) {
                ViewPreloader.this.dispatchPreload();
            }
        }

        @Override
        public final void onScrolled() {
            // Scroll events before any state change are ignored, so helpers never see -1.
            if (scrollState != -1) {
                for (PreloadListener listener : listeners) {
                    listener.onScroll(scrollState);
                }
            }
        }
    };

    public ViewPreloader(V view, ExposureItemSource heightSource, int anchorPosition,
            int... preloadTypes) {
        this.preloadTypes = preloadTypes;

        PositionSource positionSource = createPositionSource(view);
        setup(view, positionSource, heightSource, anchorPosition);
    }

    protected abstract PositionSource createPositionSource(V view);

    public abstract ScrollHost createScrollHost(V view);

    private void setup(V view, PositionSource positionSource, ExposureItemSource heightSource,
            int anchorPosition) {
        this.anchorPosition = anchorPosition;
        // Clears any existing helpers before rebuilding them.
        listeners.clear();

        // If any input is null, no helpers are built, but the scroll host is still created below,
        // so pause and release keep working.
        if (positionSource != null && heightSource != null && preloadTypes != null) {
            this.positionSource = positionSource;
            this.heightSource = heightSource;

            ListHelper listHelper = null;
            VideoHelper videoHelper = null;
            // 1 and 4 share one video helper (4 sets its flag), 2 adds the list helper
            for (int type: preloadTypes) {
                switch (type) {
                    case 1:
                        if (videoHelper == null) {
                            videoHelper = new VideoHelper(heightSource, positionSource, false);
                            listeners.add(videoHelper);
                        }
                        break;
                    case 4:
                        if (videoHelper == null) {
                            videoHelper = new VideoHelper(heightSource, positionSource, true);
                            listeners.add(videoHelper);
                        } else {
                            videoHelper.setInitial(true);
                        }
                        break;
                    case 2:
                        if (listHelper == null) {
                            listHelper = new ListHelper(heightSource, positionSource);
                            listeners.add(listHelper);
                        }
                        break;
                }
            }
        }
        scrollHost = createScrollHost(view);
    }

    public final void preloadIfVisible() {
        boolean willScrolled = false;
        if (scrollHost != null && positionSource != null && heightSource != null) {
            int first = positionSource.getFirstVisiblePosition();
            int last = positionSource.getLastVisiblePosition();
            // When nothing at or past the anchor is visible, willScrolled stays false and the
            // preload waits for a layout pass.
            if (last >= anchorPosition) {
                // Example: with anchor 2, a first visible position of 0 checks position 3, while a
                // first visible position of 5 checks position 5 itself.
                int position = first < anchorPosition ? anchorPosition + 1 : first;
                // The child index is relative to the first visible position, for example position
                // 5 with first 3 gives child 2.
                View view = positionSource.getChildAt(position - first);
                int heightSelection = heightSource.getExposureType();
                // Exposure type 0 preloads at once. A positive type preloads only once the chosen
                // item has been laid out with a nonzero height. A negative type never preloads
                // here.
                willScrolled = heightSelection == 0
                        || (heightSelection > 0 && last >= 0
                                && view != null && view.getHeight() > 0);

                if (willScrolled) {
                    // no preload right after a suggested friends row
                    View exposure = positionSource.getChildAt(position - 1 - first);
                    if (exposure instanceof ViewGroup
                            && ((ViewGroup) exposure).getChildAt(0) instanceof FacebookSuggestFriendItemItem) {
                        willScrolled = false;
                    }
                }
            }
            // Attached on every call, so resume and refresh reconnect scroll events after pause.
            scrollHost.setScrollListener(scrollListener);

            if (willScrolled) {
                dispatchPreload();
            } else {
                // Preloading is put off until the next global layout, when item heights are known.
                registerLayoutListener();
            }
        }
    }

    /**
     * Stops every listener and detaches the scroll listener. Call resume to attach it again.
     */
    public final void pause() {
        dispatchScrolled();
        // scrollHost is set by the constructor, so it is non-null here.
        scrollHost.clearScrollListener();
    }

    public final void resume() {
        preloadIfVisible();
    }

    /** Pauses for good: the listeners are dropped. */
    public final void release() {
        pause();
        // After this, preloadIfVisible and resume still reattach the scroll listener, but there
        // are no helpers left to notify.
        clearListeners();
    }

    /** Stops every listener: the items shown so far are forgotten. */
    public final void reset() {
        dispatchScrolled();
    }

    public final void onDataChanged() {
        // A data change only stops the helpers; call refresh or preloadIfVisible to preload again.
        reset();
    }

    public final void refreshVisibleItems() {
        preloadIfVisible();
    }

    public final void refresh() {
        reset();
        preloadIfVisible();
    }

    public final void clearListeners() {
        listeners.clear();
    }

    public final void dispatchScrolled() {
        for (PreloadListener listener : listeners) {
            listener.stop();
        }
    }

    public final void dispatchPreload() {
        for (PreloadListener listener : listeners) {
            listener.preload();
        }
    }

    public final void registerLayoutListener() {
        // Each call adds a fresh listener, so repeated calls can queue several, and each one
        // preloads once.
        scrollHost.addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Guards against repeat preloads on SDK levels where the listener cannot be removed.
            private boolean dispatched = false;

            @Override
            public final void onGlobalLayout() {
                if (!dispatched) {
                    dispatchPreload();
                    if (scrollHost != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        scrollHost.removeLayoutListener(this);
                    }
                    dispatched = true;
                }
            }
        });
    }
}
