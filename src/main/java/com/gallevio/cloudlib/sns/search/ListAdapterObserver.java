/*
 * Passes list adapter data changes to an HListPreloader. Each onChanged tells the preloader the
 * data changed and then has it refresh its visible items. A null target is ignored.
 */
package com.gallevio.cloudlib.sns.search;

import android.database.DataSetObserver;

import com.gallevio.cloudlib.sns.videolist.preload.HListPreloader;

final class ListAdapterObserver extends DataSetObserver {

    private HListPreloader target;

    public ListAdapterObserver(HListPreloader target) {
        this.target = target;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        if (target != null) {
            target.onDataChanged();
            target.refreshVisibleItems();
        }
    }
}
