/*
 * Passes RecyclerView adapter changes to a RecyclerViewPreloader. Only a whole-data onChanged is
 * forwarded, as onDataChanged; a null target is ignored.
 */
package com.gallevio.cloudlib.sns.search;

import android.support.v7.widget.RecyclerView;

import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;

final class RecyclerAdapterObserver extends RecyclerView.AdapterDataObserver {

    private RecyclerViewPreloader target;

    public RecyclerAdapterObserver(RecyclerViewPreloader target) {
        this.target = target;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        if (target != null) {
            target.onDataChanged();
        }
    }
}
