/*
 * Holds one activity entry as parsed from the server. Most fields are public and are filled
 * directly by HomeActivityItemList. The item also acts as its own exposure holder: when it leaves
 * view, onVisible(false) sends a report through the click tracker set by the adapter. getKey
 * identifies the item by tag, falling back to its id, and getUniqueTag prefixes that key with the
 * tracker's tag prefix.
 */
package com.gallevio.cloudlib.sns.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.R;

public final class HomeActivityItem implements ExposureViewHolder{

	public int position;

	public String buttonText;	//btn_txt

	public String banner;

	public String banner2;

	public String content; 	// url

	public String name;

	public String description;

	public int viewCount; 	//view

	public long id;

	public String tag;
	
	public String area;  // defaults to "other"

	public int type; 	// 3 template, 6 contest, 7 shown only when cached locally

	public long createAt;

	public long expiration;

	public long templateId;

	public String buttonType;
	
	private ClickTracker tracker;

	public boolean cached;
	public String cachedPath;

	public String getRemainingText(final Context context) {
		// expiration is in seconds, so the current time is converted to seconds before
		// subtracting. Example: 5000 s left gives 5000 / 3600 = 1 hour, 90000 s gives 1 day, and
		// 3600 s or less gives the "over" text.
		int duration = (int) (expiration - System.currentTimeMillis() / 1000);
		if (duration <= 3600) {
			return context.getResources().getString(R.string.sns_over);
		} else if (duration < 86400) {
			return context.getResources().getString(R.string.sns_hours, duration
					/ 3600);
		} else {
			return context.getResources().getString(R.string.sns_days, duration
					/ 86400);
		}
	}

	public void setTracker(final ClickTracker clickTracker) {
		this.tracker = clickTracker;
	}
 	
 	public void setActive(final View view, final int position) {
		
	}

	public void deactivate(final View view, final int position) {
		
	}

	/**
	 * Reports only when the item becomes not visible, and only if a tracker was set.
	 */
	public void onVisible(final boolean visible) {
		if (!visible) {
			if(tracker != null) {
				tracker.report();
			}
		}
	}

	public void onInvisible() {
		
	}

	public String getUniqueTag() {
		// Null until setTracker has been called.
		return tracker != null ? tracker.getTagPrefix() + getKey() : null;
	}
	
	public String getKey() {
		// An empty or null tag falls back to the numeric id, for example 42 becomes "42".
		return !TextUtils.isEmpty(tag) ? tag : ("" + id);
	}
}
