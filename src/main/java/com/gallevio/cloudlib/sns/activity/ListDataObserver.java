/*
 * Calls dispatchPreload on the preloader whenever the adapter reports a full data change, so the
 * new items get preloaded; a null target is ignored.
 */
package com.gallevio.cloudlib.sns.activity;

import android.support.v7.widget.RecyclerView;

import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;

final class ListDataObserver extends RecyclerView.AdapterDataObserver {
	private RecyclerViewPreloader target;

	public ListDataObserver(RecyclerViewPreloader target) {
		this.target = target;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		if (target != null) {
			target.dispatchPreload();
		}
	}
}
