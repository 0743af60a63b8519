/*
 * Serves a fixed list of prebuilt page views to a ViewPager and, as its page-change listener,
 * keeps the fragment's currentPage in step with the selected page. When page 0, 1 or 2 is
 * selected, it marks that page's tab selected and the other two unselected, refreshes that page's
 * view and logs a tracking event; page 0 also hides the keyboard. The fragment's three tabs and
 * three page views must exist before any of those pages is selected.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.report.EventLogger;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.stats.EventTracker;

import java.util.ArrayList;
import java.util.List;

final class FacePKPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	final FacePKFragment fragment;
	/**
	 * Page views by index; the caller fills this list, and the adapter never changes it.
	 */
	public List<View> pages = new ArrayList<View>();

	FacePKPagerAdapter(FacePKFragment facePKFragment) {
		fragment = facePKFragment;
	}

	public final void onPageScrollStateChanged(int i) {}

	public final void onPageScrolled(int i, float f, int j) {}

	public final void onPageSelected(int position) {
		int last = fragment.currentPage;
		if (last != position) {
			if (last == 0) {
				if (fragment.selfiesView != null && !fragment.selfiesView.hasUserAction()
						&& !KeyboardUtil.hideKeyboard(fragment.getActivity())) {
				}
			} else if (last == 1) {
				if (fragment.challengeView != null && !fragment.challengeView.userClicked) {
				}
			} else if (last == 2 && fragment.rankingView != null) {
			}
			// Updated only when the page actually changes; reselecting the same index still reruns
			// the tab and refresh steps below.
			fragment.currentPage = position;
		}
		
		// Any index other than 0, 1 or 2 leaves the tabs and views untouched.
		if (position == 0) {
			fragment.selfiesTab.setSelected(true);
			fragment.challengeTab.setSelected(false);
			fragment.rankingTab.setSelected(false);
			KeyboardUtil.hideKeyboard(fragment.getActivity());
			EventTracker.getInstance().trackEvent("Selfies", 1);
			fragment.selfiesView.loadFirstPage();
			EventLogger.log(6, 5, 0);
		} else if (position == 1) {
			fragment.selfiesTab.setSelected(false);
			fragment.challengeTab.setSelected(true);
			fragment.rankingTab.setSelected(false);
			fragment.challengeView.refresh();
			fragment.challengeView.userClicked = false;
			EventTracker.getInstance().trackEvent("ChallengePage", 1);
		} else if (position == 2) {
			fragment.selfiesTab.setSelected(false);
			fragment.challengeTab.setSelected(false);
			fragment.rankingTab.setSelected(true);
			fragment.rankingView.refresh();
			fragment.rankingView.hasUserInteracted = false;
			EventTracker.getInstance().trackEvent("RankingPage", 1);
		}
	}

	public final int getCount() {
		// A null list counts as zero pages.
		return pages != null ? pages.size() : 0;
	}

	public final boolean isViewFromObject(View view, Object o) {
		// Each page view is its own key, which is why instantiateItem returns the view itself.
		return view == o;
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		// Inserted at child index 0; the returned object is this same view, which destroyItem
		// later casts back and removes.
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
