package com.elderix.sdk.vast;

import com.elderix.sdk.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VastAd {
	/**
	 * Ad system name from VAST tag.
	 */
	public String adSystem;
	
	/**
	 * Ad title from VAST tag.
	 */
	public String adTitle;
	
	/**
	 * Ad ID from VAST tag.
	 */
	public String adId;
	
	/**
	 * Creative ID from VAST tag.
	 */
	public String creativeId;
	
	/**
	 * Redirect URL from VAST tag.
	 */
	public String redirectUrl;
	
	/**
	 * Video duration.
	 */
	public long duration;
	
	/**
	 * VAST tag URL of the wrapped ad.
	 */
	public String wrapperUrl = null;
	
	/**
	 * Whether the last loaded VAST tag was a wrapper.
	 */
	public boolean isWrapper = false;

	/**
	 * Wrappers followed so far.
	 */
	int wrapperDepth;
	
	/**
	 * VAST linear flag. 
	 */
	public boolean hasLinear;
	
	/**
	 * Skip offset.
	 */
	public long skipOffset;
	
	/**
	 * Is skip offset calculated by percent.
	 */
	public boolean skipOffsetIsPercent;
	
	/**
	 * List of video trackers from VAST tag.
	 */
	public List<Tracker> trackers = new LinkedList<Tracker>();
	
	/**
	 * List of video files from VAST tag.
	 */
	public List<MediaFile> mediaFiles = new LinkedList<MediaFile>();
	
	public final void addTracker(final Tracker tracker) {
		trackers.add(tracker);
	}

	public final JSONObject toJson() {
		final JSONObject normalizedVast = new JSONObject();
		JSONArray offsetEvents = null;
		try {
			if (adSystem != null) {
				normalizedVast.put("ad_system", adSystem);
			}
			
			if (adTitle != null) {
				normalizedVast.put("ad_title", adTitle);
			}
			
			if (adId != null) {
				normalizedVast.put("ad_id", adId);
			}
			
			if (redirectUrl != null) {
				normalizedVast.put("redirect_url", redirectUrl);
			}
			
			final JSONObject trackers = new JSONObject();
			offsetEvents = new JSONArray();
			for (Tracker tracker: this.trackers) {
				if (!trackers.has(tracker.event)) {
					trackers.put(tracker.event, new JSONArray());
				}
				trackers.getJSONArray(tracker.event).put(tracker.url);
				if (tracker.event.equals("progress")) {
					long offsetV = tracker.offset;
					if (tracker.isPercent) {
						offsetV = (long) ((float)duration*tracker.offset/100.0f);
					}
					offsetEvents.put(offsetV);
				}
			}
			if (this.trackers.size() > 0) {
				if (offsetEvents.length() > 0) {
					trackers.put("offsets", offsetEvents);
				}
				normalizedVast.put("trackers", trackers);
			}
			
			final JSONObject creative = new JSONObject();
			if (creativeId != null) {
				creative.put("id", creativeId);
			} else {
				creative.put("id", adId);
			}
			creative.put("duration", duration);
			
			if (hasLinear) {
				long skipOffsetV = skipOffset;
				if (skipOffsetIsPercent) {
					skipOffsetV = (long) ((float)duration*skipOffset/100.0f);
				}
				creative.put("skip_offset", skipOffsetV);
			}
			
			final JSONArray assets = new JSONArray();
			for (MediaFile mediaFile: mediaFiles) {
				final JSONObject asset = new JSONObject();
				asset.put("type", mediaFile.type);
				asset.put("bitrate", mediaFile.bitrate);
				asset.put("width", mediaFile.width);
				asset.put("height", mediaFile.height);
				asset.put("url", mediaFile.url);
				assets.put(asset);
			}
			creative.put("assets", assets);
			
			normalizedVast.put("creative", creative);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
		
		return normalizedVast;
	}

}
