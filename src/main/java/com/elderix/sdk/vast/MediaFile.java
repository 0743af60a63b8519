package com.elderix.sdk.vast;

/**
 * This class is used to store information about video files from VAST tag.
 */

public final class MediaFile {
	/**
	 * Video file mime type.
	 */
	public String type;
	
	/**
	 * Video bitrate.
	 */
	public int bitrate;
	
	/**
	 * Video width.
	 */
	public int width;
	
	/**
	 * Video height.
	 */
	public int height;
	
	/**
	 * Video URL.
	 */
	public String url;
}
