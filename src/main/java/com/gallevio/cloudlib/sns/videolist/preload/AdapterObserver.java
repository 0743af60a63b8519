/*
 * Forwards adapter data changes to a RecyclerViewPreloader. A full change stops every preload
 * listener and then reruns the visibility check. Inserts, range changes and removals only ask the
 * listeners to preload again. Moves cause no preload. A null preloader turns every callback into a
 * no-op.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

import android.support.v7.widget.RecyclerView;

public final class AdapterObserver extends RecyclerView.AdapterDataObserver {

    private RecyclerViewPreloader preloader;

    public AdapterObserver(RecyclerViewPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public final void onChanged() {
        super.onChanged();

        if (preloader != null) {
            // Stopping first makes the listeners forget earlier items before the visible ones are
            // checked again.
            preloader.dispatchScrolled();
            preloader.preloadIfVisible();
        }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);

        if (preloader != null) {
            preloader.dispatchPreload();
        }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);

        if (preloader != null) {
            preloader.dispatchPreload();
        }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount);

        if (preloader != null) {
            preloader.dispatchPreload();
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);

        if (preloader != null) {
            preloader.dispatchPreload();
        }
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Moves are not passed to the preloader, so reordering alone starts no preload.
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }

}
