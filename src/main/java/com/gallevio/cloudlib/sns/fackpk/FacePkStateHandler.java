/*
 * Drives the loading, coming-soon and retry widgets of one side of a FacePkView through the
 * FacePkStateListener callbacks. The mode given at construction picks the side: 0 for left, 1 for
 * right, and with any other value every callback does nothing. hidePanels clears that side's
 * loading flag and hides its widgets, showPanels hides coming-soon and retry and asks the view for
 * a delayed loading indicator, and showFinished marks the side pending and shows its retry widget.
 * Each widget is null-checked and is only changed when its current visibility differs.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.view.View;

final class FacePkStateHandler implements FacePkStateListener {
	final FacePkView view;
	/**
	 * Side selector, 0 left and 1 right; fixed after construction.
	 */
	private int mode = 0;

	public FacePkStateHandler(FacePkView possrc, int updateType) {
		view = possrc;
		mode = updateType;
	}
	
	@Override
	public boolean isAllowed(String leftOrRight) {
		// Every side is allowed; the argument is ignored.
		return true;
	}

	@Override
	public void hidePanels() {
		if (mode == 0) {
			view.leftLoading = false;
			if (view.loadingLeft != null && view.loadingLeft.getVisibility() != View.GONE)
				view.loadingLeft.setVisibility(View.GONE);
			if (view.comingSoonLeft != null && view.comingSoonLeft.getVisibility() != View.GONE)
				view.comingSoonLeft.setVisibility(View.GONE);
			// The boolean selects the side: true in the left branch, false in the right one.
			view.setLoadingVisibility(true, View.GONE);
		} else if (mode == 1) {
			view.rightLoading = false;
			if (view.loadingRight != null && view.loadingRight.getVisibility() != View.GONE)
				view.loadingRight.setVisibility(View.GONE);
			if (view.comingSoonRight != null && view.comingSoonRight.getVisibility() != View.GONE)
				view.comingSoonRight.setVisibility(View.GONE);
			view.setLoadingVisibility(false, View.GONE);
		}
	}

	@Override
	public void showPanels() {
		if (mode == 0) {
			if (view.comingSoonLeft != null && view.comingSoonLeft.getVisibility() != View.GONE)
				view.comingSoonLeft.setVisibility(View.GONE);
			if (view.retryLeft != null && view.retryLeft.getVisibility() != View.GONE)
				view.retryLeft.setVisibility(View.GONE);
			// Loading is not shown directly here; the view's delayed call decides when it appears.
			view.setLoadingVisibilityDelayed(true, true);
		} else if (mode == 1) {
			if (view.comingSoonRight != null && view.comingSoonRight.getVisibility() != View.GONE)
				view.comingSoonRight.setVisibility(View.GONE);
			if (view.retryRight != null && view.retryRight.getVisibility() != View.GONE)
				view.retryRight.setVisibility(View.GONE);
			view.setLoadingVisibilityDelayed(false, true);
		}
	}

	@Override
	public void showFinished() {
		if (mode == 0) {
			view.leftLoading = false;
			// Pending set and loading cleared together, so the side ends in the finished state
			// whatever it was in before.
			view.leftPending = true;
			if (view.loadingLeft != null && view.loadingLeft.getVisibility() != View.GONE)
				view.loadingLeft.setVisibility(View.GONE);
			if (view.comingSoonLeft != null && view.comingSoonLeft.getVisibility() != View.GONE)
				view.comingSoonLeft.setVisibility(View.GONE);
			if (view.retryLeft != null && view.retryLeft.getVisibility() != View.VISIBLE)
				view.retryLeft.setVisibility(View.VISIBLE);
		} else if (mode == 1) {
			view.rightPending = true;
			view.rightLoading = false;
			if (view.loadingRight != null && view.loadingRight.getVisibility() != View.GONE)
				view.loadingRight.setVisibility(View.GONE);
			if (view.comingSoonRight != null && view.comingSoonRight.getVisibility() != View.GONE)
				view.comingSoonRight.setVisibility(View.GONE);
			if (view.retryRight != null && view.retryRight.getVisibility() != View.VISIBLE)
				view.retryRight.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	public void onPageHidden() {
	}
}
