/*
 * Fetches a VAST tag through the Requester, reads the XML with a pull parser into a VastAd, and
 * hands the callback either that ad's toJson result or an error code. Before parsing, the raw
 * response (or the request's error code) is posted to exConfig's "url", if one is set. A Wrapper
 * response makes loadAd call itself with the same VastAd and the wrapper's VASTAdTagURI, so
 * trackers and media files from every level of the chain pile up in one object while scalar fields
 * such as adId and duration take the value last parsed. The nested parse methods share one parser
 * position: each consumes its element up to the matching END_TAG so the enclosing loop's next()
 * lands on the following sibling.
 */
package com.elderix.sdk.vast;

import android.util.Xml;

import com.elderix.sdk.JsonCallback;
import com.elderix.sdk.net.Requester;
import com.elderix.sdk.net.StringCallback;
import com.elderix.sdk.util.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class VastParser {

	/** Wrappers followed for one tag at most; a longer chain, or one that loops, is an error. */
	private static final int MAX_WRAPPER_DEPTH = 5;

	/**
	 * Load and parse a VAST tag. It will automatically parse VAST wrapper.
	 */
	public static void load(final Requester requester, final String vastTag, final JSONObject exConfig, final VastCallback callback) {
		// A fresh VastAd per top-level load gives wrapperDepth its default of 0, so the wrapper
		// limit counts from the start for each tag.
		loadAd(new VastAd(), requester, vastTag, exConfig, callback);
	}
	
	/**
	 * Entry point for both the first request and every followed wrapper; vastAd carries the fields
	 * and lists gathered so far.
	 */
	static void loadAd(final VastAd vastAd, final Requester requester, final String vastTag, final JSONObject exConfig, final VastCallback callback) {
		// The VastAd is reused across wrapper hops, so the flag from the previous response must be
		// cleared; otherwise an InLine reply after a wrapper would still look like a wrapper and
		// be re-requested until the depth limit failed it.
		vastAd.isWrapper = false;
		requester.get(vastTag, new StringCallback() {
			@Override
			public final void onResponse(final String payload) {
				// Report the raw response to the configured URL, if any
				if (exConfig != null && exConfig.optString("url").length() > 0) {
					try {
						final JSONObject o = new JSONObject();
						o.put("url", vastTag);
						o.put("payload", payload);
						if (exConfig.optJSONObject("data") != null) {
							o.put("extra", exConfig.optJSONObject("data"));
						}
						requester.post(exConfig.optString("url"), o, new JsonCallback() {
							@Override
							public final void onSuccess(JSONObject obj) {}
							@Override
							public final void onFailure(int code) {}
						});
					} catch (Exception e) { }
				}
				
				// An empty body is reported as error -1 without parsing.
				if (payload.equals("")) {
					callback.onError(-1);
				} else {
					try {
						final XmlPullParser parser = Xml.newPullParser();
				        // With namespaces off, element names are compared as plain strings such as
				        // "VAST" and "Ad"; a root other than VAST makes require throw, which the
				        // catch turns into error -1.
				        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				        parser.setInput(new StringReader(payload));
				        parser.nextTag();
				        parser.require(XmlPullParser.START_TAG, null, "VAST");
				        // Walks only VAST's direct children: each START_TAG is either fully
				        // consumed by parseAd or skipped, so the first END_TAG seen here is VAST's
				        // own. Several Ad elements all write into the same VastAd.
				        while (parser.next() != XmlPullParser.END_TAG) {
				            if (parser.getEventType() != XmlPullParser.START_TAG) {
				                continue;
				            }
				            final String name = parser.getName();
				            if (name != null && name.equals("Ad")) {
				            	// The id attribute is only readable while the parser sits on the
				            	// Ad start tag, so it is taken before parseAd moves on.
				            	vastAd.adId = parser.getAttributeValue(null, "id");
				            	parseAd(vastAd, parser);
				            } else {
				            	skipElement(parser);
				            }
				        }
				        // The counter grows only on wrapper responses. With a limit of 5, wrappers
				        // at depths 1 to 5 are followed and a sixth wrapper response gives 6 > 5
				        // and error -1, which also ends a chain that points back to itself.
				        if (vastAd.isWrapper && ++vastAd.wrapperDepth > MAX_WRAPPER_DEPTH) {
							callback.onError(-1);
						} else if (vastAd.isWrapper) {
							loadAd(vastAd, requester, vastAd.wrapperUrl, exConfig, callback);
						} else {
							// toJson returns null when building the JSON throws, so onResult can
							// receive null.
							callback.onResult(vastAd.toJson());
						}
					} catch (Exception e) {
						// Any parse failure lands here, including a NumberFormatException from a
						// malformed skipoffset, tracking offset or MediaFile attribute, so one bad
						// value fails the whole load.
						callback.onError(-1);
						Logger.logError(e);
					}
				}
			}
			
			@Override
			public void onError(int code) {
				// Report the error code to the configured URL, if any
				if (exConfig != null && exConfig.optString("url").length() > 0) {
					// Same report as in onResponse, but the payload is the error code as text,
					// e.g. "404" for a code of 404.
					try {
						final JSONObject o = new JSONObject();
						o.put("url", vastTag);
						o.put("payload", String.valueOf(code));
						if (exConfig.optJSONObject("data") != null) {
							o.put("extra", exConfig.optJSONObject("data"));
						}
						requester.post(exConfig.optString("url"), o, new JsonCallback() {
							@Override
							public final void onSuccess(JSONObject obj) {}
							@Override
							public final void onFailure(int code) {}
						});
					} catch (Exception e) { }
				}
				// The requester's code is passed through unchanged, unlike parse failures, which
				// are always -1.
				callback.onError(code);
			}
		});
	}
	
	/**
	 * Reads one Ad element; InLine contributes system, title, impressions and creatives, while
	 * Wrapper contributes impressions, creatives and the next tag URL. Any other child is skipped.
	 */
	private static final void parseAd(final VastAd vastAd, final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Ad");
		while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if (name != null && name.equals("InLine")) {
            	parser.require(XmlPullParser.START_TAG, null, "InLine");
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    final String inlineName = parser.getName();
                    if (inlineName != null && inlineName.equals("AdSystem")) {
                    	vastAd.adSystem = readTextElement(parser, "AdSystem");
                    } else if (inlineName != null && inlineName.equals("AdTitle")) {
                    	vastAd.adTitle = readTextElement(parser, "AdTitle");
                    } else if (inlineName != null && inlineName.equals("Impression")) {
                    	vastAd.addTracker(new Tracker("impression", readTextElement(parser, "Impression")));
                    } else if (inlineName != null && inlineName.equals("Creatives")) {
                    	parseCreatives(vastAd, parser);
                    } else {
                    	skipElement(parser);
                    }
                }
            } else if (name != null && name.equals("Wrapper")) {
            	// Set as soon as the Wrapper start tag is seen, so loadAd follows wrapperUrl even
            	// if VASTAdTagURI is absent.
            	vastAd.isWrapper = true;
            	parser.require(XmlPullParser.START_TAG, null, "Wrapper");
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    final String inlineName = parser.getName();
                    if (inlineName != null && inlineName.equals("Impression")) {
                    	vastAd.addTracker(new Tracker("impression", readTextElement(parser, "Impression")));
                    } else if (inlineName != null && inlineName.equals("Creatives")) {
                    	parseCreatives(vastAd, parser);
                    } else if (inlineName != null && inlineName.equals("VASTAdTagURI")) {
                    	vastAd.wrapperUrl = readTextElement(parser, "VASTAdTagURI");
                    } else {
                    	skipElement(parser);
                    }
                }
            } else {
            	skipElement(parser);
            }
        }
	}
	
	/**
	 * Each Creative overwrites creativeId, so the last Creative parsed supplies the id that toJson
	 * uses.
	 */
	private static final void parseCreatives(final VastAd vastAd, final XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Creatives");
		while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            if (name != null && name.equals("Creative")) {
            	vastAd.creativeId = parser.getAttributeValue(null, "id");
            	parser.require(XmlPullParser.START_TAG, null, "Creative");
                String creativeName = null;
            	while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    creativeName = parser.getName();
                    if (creativeName != null && creativeName.equals("Linear")) {
                    	vastAd.hasLinear = true;
                    	String skipOffset = parser.getAttributeValue(null, "skipoffset");
                    	// A skipoffset without a colon is taken as a percentage with its final
                    	// character dropped: "25%" gives skipOffset 25 with the percent flag,
                    	// which toJson turns into duration*25/100.
                    	if (skipOffset != null && skipOffset.indexOf(":") < 0) {
                    		vastAd.skipOffsetIsPercent = true;
                    		vastAd.skipOffset = Long.parseLong(skipOffset.substring(0, skipOffset.length()-1));
                    	} else if (skipOffset != null && skipOffset.indexOf(":") >= 0){
                    		vastAd.skipOffsetIsPercent = false;
                    		// A clock value such as "00:00:05" becomes 5000 milliseconds via
                    		// parseOffset.
                    		vastAd.skipOffset = parseOffset(skipOffset);
                    	}
                    	parser.require(XmlPullParser.START_TAG, null, "Linear");
                        while (parser.next() != XmlPullParser.END_TAG) {
                        	String linearName = parser.getName();
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            if (linearName != null && linearName.equals("Duration")) {
                            	// Duration is stored in milliseconds, e.g. "00:00:30" gives 30000;
                            	// a malformed value leaves 0.
                            	vastAd.duration = parseOffset(readTextElement(parser, "Duration"));
                            } else if (linearName != null && linearName.equals("TrackingEvents")) {
                            	parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    String trackerName = parser.getName();
                                    if (trackerName != null && trackerName.equals("Tracking")) {
                                    	// Only "progress" events carry an offset; every other
                                    	// event keeps offset 0 and isPercent false.
                                    	long offset = 0;
                                    	boolean isPercent = false;
                                    	boolean showOffset = false;
                                    	boolean isProgressTracker = false;
                                    	String eventType = parser.getAttributeValue(null, "event");
                                    	if (eventType!=null && eventType.equals("progress")) {
                                    		isProgressTracker = true;
                                    		String offsetValue = parser.getAttributeValue(null, "offset");
                                    		if (offsetValue!=null && !offsetValue.equals("")) {
                                    			if(offsetValue.indexOf(":") < 0) {
                                    				isPercent = true;
                                    				// "50%" yields offset 50 with isPercent true; toJson
                                    				// later scales it by duration.
                                    				offset = Long.parseLong(offsetValue.substring(0, offsetValue.length()-1));
                                    				showOffset = true;
                                    			} else {
                                    				isPercent = false;
                                    				offset = parseOffset(offsetValue);
                                    				showOffset = true;
                                    			}
                                    		}
                                    	}
                                    	// The element's text is read before the offset check so
                                    	// the parser is past this Tracking element even when the
                                    	// tracker is dropped by the continue below.
                                    	String url = readTextElement(parser, "Tracking");
                                    	final Tracker tracker = new Tracker(eventType, url);
                                    	if (isProgressTracker) {
                                    		// A progress tracker with a missing or empty offset is
                                    		// logged and never added.
                                    		if (!showOffset) {
                                    			Logger.logWarning("Wrong progress no offset tracking url %s", url);
                                    			continue;
                                    		} else {
                                        		tracker.isPercent = isPercent;
                                        		tracker.offset = offset;
                                    		}
                                    	}
                                    	vastAd.addTracker(tracker);
                                    } else {
                                    	skipElement(parser);
                                    }
                                }
                            } else if (linearName != null && linearName.equals("MediaFiles")) {
                            	parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    String mediaFileName = parser.getName();
                                    if (mediaFileName != null && mediaFileName.equals("MediaFile")) {
                                    	parser.require(XmlPullParser.START_TAG, null, "MediaFile");
                                    	String type = parser.getAttributeValue(null, "type");
                                    	String bitrate = parser.getAttributeValue(null, "bitrate");
                                    	String width = parser.getAttributeValue(null, "width");
                                    	String height = parser.getAttributeValue(null, "height");
                                    	// readText is used here rather than readTextElement
                                    	// because the attributes above had to be read while still
                                    	// on the start tag.
                                    	String url = readText(parser);
                                    	// These patterns contain no regex metacharacters, so each
                                    	// replaceAll swaps the literal escaped text for its
                                    	// character.
                                    	url = url.replaceAll("&amp;", "&");
                                    	url = url.replaceAll("&lt;", "<");
                                    	url = url.replaceAll("&gt;", ">");
                                    	// Only files whose type is video/mp4, in any letter case,
                                    	// are kept; a missing type drops the file. Absent bitrate,
                                    	// width or height become 0.
                                    	if (type != null) {
                                    		type = type.toLowerCase();
                                    		if ("video/mp4".equals(type)) {
                                    			final MediaFile mediaFile = new MediaFile();
                                    			mediaFile.url = url;
                                    			mediaFile.type = type;
                                    			mediaFile.bitrate = (bitrate!=null?Integer.parseInt(bitrate):0);
                                    			mediaFile.width = (width!=null?Integer.parseInt(width):0);
                                    			mediaFile.height = (height!=null?Integer.parseInt(height):0);
                                    			vastAd.mediaFiles.add(mediaFile);
                                    		}
                                    	}
                                    	// readText leaves the parser on this end tag whether or
                                    	// not there was text; a MediaFile holding a child element
                                    	// instead of text makes this require throw.
                                    	parser.require(XmlPullParser.END_TAG, null, "MediaFile");
                                    } else {
                                    	skipElement(parser);
                                    }
                                }
                            } else if (linearName != null && linearName.equals("VideoClicks")) {
                            	parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    final String clickName = parser.getName();
                                    if (clickName != null && clickName.equals("ClickThrough")) {
                                    	// Each ClickThrough overwrites redirectUrl, and each
                                    	// ClickTracking adds a tracker under the event name
                                    	// "click".
                                    	vastAd.redirectUrl = readTextElement(parser, "ClickThrough");
                                    } else if (clickName != null && clickName.equals("ClickTracking")) {
                                    	vastAd.addTracker(new Tracker("click", readTextElement(parser, "ClickTracking")));
                                    } else {
                                    	skipElement(parser);
                                    }
                                }
                            } else {
                            	skipElement(parser);
                            }
                        }
                    } else {
                    	skipElement(parser);
                    }
                }
            } else {
            	skipElement(parser);
            }
        }
	}
	
	/**
	 * Parses a HH:MM:SS[.mmm] value into milliseconds, or 0 if it is malformed.
	 */
	private static final long parseOffset(final String value) {
		long offset = 0;
		final String[] tokens = value.split(":");
		try {
			long total = (60*60*1000)*Long.parseLong(tokens[0]);
			total += (60*1000)*Long.parseLong(tokens[1]);
			if (tokens[2].indexOf(".") >= 0) {
				final String[] subTokens = tokens[2].split("\\.");
				total += 1000*Long.parseLong(subTokens[0]);
				total += Long.parseLong(subTokens[1]);
			} else {
				total += 1000*Long.parseLong(tokens[2]);
			}
			offset = total;
		} catch (Exception e) {
			Logger.logError(e);
		}
		return offset;
	}
	
	/**
	 * Requires the parser on the named start tag and leaves it on the matching end tag, so the
	 * caller's next() moves on to the following sibling.
	 */
	private static final String readTextElement(final XmlPullParser parser, final String element) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, element);
	    final String result = readText(parser);
	    parser.require(XmlPullParser.END_TAG, null, element);
	    return result;
	}

	/**
	 * Returns "" when the element has no text child; when it does, nextTag moves past the text
	 * onto the end tag. Surrounding whitespace is removed.
	 */
	private static final String readText(final XmlPullParser parser) throws IOException, XmlPullParserException {
	    String result = "";
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result.trim();
	}
	
	/**
	 * Must be called on a START_TAG; it counts nested start and end tags until depth returns to 0,
	 * leaving the parser on the skipped element's own END_TAG.
	 */
	static final void skipElement(final XmlPullParser parser) throws IOException, XmlPullParserException {
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	}
}
