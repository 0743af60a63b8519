/*
 * Decides whether a campaign may be served and prepares video covers for it. The filter methods
 * combine private checks on campaign state (validity, lifetime cap, quota, served ratio) with
 * placement targeting and the per-label frequency windows kept in a CapManager. The schedule
 * helper works out the current weekday and hour, from a fixed GMT offset or the device zone,
 * before asking the campaign. The video helpers look for a local cover file and, when none exists,
 * save a frame of the cached video as a JPEG and record it in the campaign's assets and JSON.
 */
package com.elderix.sdk.core.targeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.TagGroups;
import com.elderix.sdk.model.TagList;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetMap;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public final class CampaignFilter {

    // region Shared sub-checks

    private static boolean isActive(Campaign c) {
        // isTargetedAt, isInActiveSchedule and isEligibleForSlot call this first, so the rest of
        // their checks only run on a non-null campaign.
        return c != null && c.isValid();
    }

    private static boolean isCapExhausted(Campaign c) {
        // A cap of -1 means unlimited; otherwise the campaign is exhausted once its served count
        // reaches the cap, e.g. cap 5 with 5 served.
        int lifecycleCap = c.getLifecycleCap();
        return lifecycleCap != -1 && c.getServedCount() >= lifecycleCap;
    }

    private static boolean hasRemainingQuota(Campaign c) {
        // -1 means no quota limit; zero, or any negative value other than -1, counts as used up.
        int quota = c.getRemainingQuota();
        return quota == -1 || quota > 0;
    }

    private static boolean isBelowTargetRate(Campaign c) {
        // One is added to both counts so that nothing served gives 1/1 = 1.0 rather than a zero
        // divisor; e.g. 3 impressions over 9 served gives 4/10 = 0.4, which is below a target rate
        // of 0.5, so this returns true.
        int impressionCount = c.getImpressionCount();
        double targetRate = c.getAdGroup().getTargetRate();
        double actualRate = (double) (impressionCount + 1) / (c.getServedCount() + 1);
        return actualRate < targetRate;
    }

    public static boolean isInFrequencyCap(AdGroup adGroup, long nowMillis, CapManager capManager) {
        // Returns true as soon as any window of any of the group's labels is capped at nowMillis;
        // labels with no entry in the manager are skipped, so an ad group whose labels are all
        // unknown is never capped.
        for (String tag : adGroup.getCapLabels()) {
            Map<Integer, CapState> allCapStates = capManager.get(tag);
            if (allCapStates == null) {
                continue;
            }
            for (Map.Entry<Integer, CapState> entry : allCapStates.entrySet()) {
                if (entry.getValue().isCapped(nowMillis)) {
                    return true;
                }
            }
        }
        return false;
    }

    // endregion

    public static boolean isFilteredOut(Campaign c, long nowMillis, long minIntervalMs, int placementId,
                                        boolean enforceMinInterval, List<String> adList, CapManager capManager) {
        // The checks run in a fixed order and the first one that fails decides, with true meaning
        // filtered out: blocked, deadline, minimum interval, lifetime cap, quota, served ratio,
        // frequency cap, placement targeting, validity, ad list.
        if (c.isBlocked()) {
            return true;
        }
        if (c.getTargeting() != null) {
            // A deadline of -1 means none, and a null targeting object skips this check entirely.
            long expireTime = c.getTargeting().getDeadline();
            if (expireTime != -1 && nowMillis > expireTime) {
                return true;
            }
        }
        // Only applied when enforceMinInterval is set; e.g. a 30 000 ms interval filters out a
        // campaign shown 10 000 ms ago.
        if (enforceMinInterval && (nowMillis - c.getLastShownTime()) < minIntervalMs) {
            return true;
        }
        if (isCapExhausted(c)) {
            return true;
        }
        if (!hasRemainingQuota(c)) {
            return true;
        }
        if (isBelowTargetRate(c)) {
            return true;
        }
        if (isInFrequencyCap(c.getAdGroup(), nowMillis, capManager)) {
            return true;
        }
        if (!isTargetedAt(c, placementId)) {
            return true;
        }
        if (!isActive(c)) {
            return true;
        }
        // Campaigns without an ad id are not checked against adList
        if (c.getAdId() != 0 && !adList.contains(String.valueOf(c.getAdId()))) {
            return true;
        }
        return false;
    }

    // Same as isFilteredOut with the minimum interval enforced
    public static boolean isFilteredOutDefault(Campaign c, long nowMillis, long minIntervalMs, int placementId,
                                               List<String> adList, CapManager capManager) {
        return isFilteredOut(c, nowMillis, minIntervalMs, placementId, true, adList, capManager);
    }

    // region Schedule helpers

    public static boolean isInActiveSchedule(Campaign c, long nowMillis) {
        // Otherwise the campaign must be scheduled at the resolved weekday (0 = Sunday) and hour,
        // and nowMillis must fall in the half-open range from startTime up to but not including
        // endTime.
        if (!isActive(c)) {
            return false;
        }
        int targetHour;
        int targetDay;
        if (!c.getTargeting().isUserTimezone()) {
            // The offset is in hours, as a float, so it may be fractional or negative.
            float hour = c.getTargeting().getTzOffset();
            // DAY_OF_WEEK gives Sunday as 1, so it is lowered by one to give a 0-based day.
            final Calendar current = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            current.setTimeInMillis(nowMillis);
            targetDay = current.get(Calendar.DAY_OF_WEEK) - 1;
            final float curHour = current.get(Calendar.HOUR_OF_DAY);
            final float curMin = current.get(Calendar.MINUTE);
            // Shift the GMT time by the configured offset, moving to the neighbouring day when needed
            float fvHour = hour + (curMin / 60.0f + curHour);
            // Example: an offset of -5.5 on Monday 03:00 GMT gives 3.0 - 5.5 = -2.5, so the day
            // drops from 1 to 0 (Sunday) and the hour becomes 21.5, truncated below to 21.
            if (fvHour < 0.0f) {
                --targetDay;
                fvHour += 24.0f;
            } else if (fvHour >= 24.0f) {
                ++targetDay;
                fvHour -= 24.0f;
            }
            // Wraps the day back into 0..6, e.g. -1 becomes 6 (Saturday) and 7 becomes 0.
            targetDay = (targetDay < 0) ? (targetDay + 7) : ((targetDay > 6) ? (targetDay - 7) : targetDay);
            targetHour = (int) fvHour;
        } else {
            // In user-timezone mode the device's default zone is used; Date.getDay also counts
            // Sunday as 0, matching the branch above.
            final Date targetTime = new Date(nowMillis);
            targetHour = targetTime.getHours();
            targetDay = targetTime.getDay();
        }
        return c.isScheduledAt(targetDay, targetHour) && c.getStartTime() <= nowMillis && nowMillis < c.getEndTime();
    }

    public static boolean isTargetedAt(Campaign c, int placementId) {
        if (!isActive(c)) {
            return false;
        }
        // A non-null whitelist takes precedence and the blacklist is then ignored; an empty
        // whitelist matches no placement, and with neither list every placement is targeted.
        Set<Integer> targetedIds = c.getTargeting().getWhitelist();
        Set<Integer> excludedIds = c.getTargeting().getBlacklist();
        if (targetedIds != null) {
            return targetedIds.contains(placementId);
        }
        if (excludedIds != null) {
            return !excludedIds.contains(placementId);
        }
        return true;
    }

    // endregion

    public static boolean matchesAllTagGroups(TagGroups groups, Set<String> contentTags) {
        // Groups are alternatives: the result is true when at least one group has every one of its
        // tags in contentTags, e.g. groups [a,b] and [c] with tags {c} match through the second
        // group. Having no groups at all also matches, as does an empty group.
        if (groups.getTags().length == 0) {
            return true;
        }
        for (final TagList group : groups.getTags()) {
            boolean allMatched = true;
            for (final String t : group) {
                if (!contentTags.contains(t)) {
                    allMatched = false;
                    break;
                }
            }
            if (allMatched) {
                return true;
            }
        }
        return false;
    }

    public static String buildTagString(Campaign c, Set<String> contentTags) {
        // Returns null when the campaign has no tag groups or contentTags is empty; otherwise it
        // lists, in the set's iteration order, each content tag found in any group, e.g. {a, x}
        // against group [a, b] gives "[a]", and with no matching tag the result is "[]".
        final TagGroups tagGroups = c.getTagGroups();
        String tag = null;
        if (tagGroups.getTags().length != 0 && contentTags.size() > 0) {
            final TagList[] tagsArray = tagGroups.getTags();
            final StringBuilder sb = new StringBuilder("[");
            for (String t : contentTags) {
                for (final TagList aTagsArray : tagsArray) {
                    if (aTagsArray.indexOf(t) != -1) {
                        sb.append(t).append(",");
                        break;
                    }
                }
            }
            // Drops the trailing comma; the length check keeps the opening bracket when nothing
            // was appended.
            if (sb.length() > 1) {
                sb.setLength(sb.length() - 1);
            }
            sb.append("]");
            tag = sb.toString();
        }
        return tag;
    }

    public static boolean isEligibleForSlot(Campaign c, int slotId) {
        // Narrower than isFilteredOut: it skips the deadline, minimum interval, frequency caps and
        // ad list, but requires the STANDARD ad type, and isActive comes first so the remaining
        // calls see a non-null campaign.
        return isActive(c)
                && c.getAdType() == AdType.STANDARD
                && !c.isBlocked()
                && !isCapExhausted(c)
                && hasRemainingQuota(c)
                && !isBelowTargetRate(c)
                && isTargetedAt(c, slotId);
    }

    // Returns true if video campaign has no cover image asset on disk
    public static boolean isVideoCoverMissing(Context context, AssetMap assetMap) {
        // A campaign without a video never needs a cover, so both that case and a null map return
        // false.
        if (assetMap == null || !assetMap.containsKey(AssetKey.VIDEO)) {
            return false;
        }
        if (!assetMap.containsKey(AssetKey.COVER)) {
            Logger.debug("video no cover ");
            return true;
        }
        final ImageAsset cover = (ImageAsset) assetMap.getAsset(AssetKey.COVER);
        // An external cover is not stored locally, so no file check is made for it.
        if (cover.isExternal()) {
            return false;
        }
        // Local covers are resolved by concatenating the storage root path and the file name.
        final String path = FileStorage.getInstance(context).getRootPath() + cover.getFileName();
        final File f = new File(path);
        Logger.debug("video has cover " + path);
        if (!f.exists()) {
            Logger.debug("video has cover but no file");
            return true;
        }
        return false;
    }

    // Extracts a frame of the cached video as cover image when the cover is missing
    public static boolean extractCoverFrame(Context context, Campaign c, long frameTimeMs) throws IOException {
        // The stream, bitmap and retriever are declared outside the try so the finally block can
        // release them on every path, early returns included.
        FileOutputStream fos = null;
        Bitmap bmp = null;
        // Extract frame of 100 ms as cover by default
        long timeToGetFrame = 100;
        // Any value of zero or above replaces the 100 ms default; the time is later multiplied by
        // 1000 because the retriever takes microseconds.
        if (frameTimeMs > -1) {
            timeToGetFrame = frameTimeMs;
        }
        MediaMetadataRetriever retriever = null;
        // When no cover is missing nothing is extracted and the method returns true, so true means
        // a cover is available or was just made.
        try {
            // Only when the video has no usable cover
            if (isVideoCoverMissing(context, c.getAssets())) {
                final VideoAsset video = (VideoAsset) c.getAsset(AssetKey.VIDEO);
                // Retrieve video filepath
                final String baseDir = FileStorage.getInstance(context).getRootPath();
                final String videoFilename = video.getFileName();
                final String videoPath = baseDir + videoFilename;
                // Generate cover filepath - remove video extension and append jpg extension
                final String[] pathSep = videoFilename.split("\\.");
                // Only the part before the first dot is kept, so "clip.mp4" gives "clip.jpg" and
                // "a.b.mp4" gives "a.jpg".
                final String coverFilename = pathSep[0] + ".jpg";
                // Check cached video
                File fvideo = new File(videoPath);
                // A missing video returns false with nothing deleted, while the size, duration and
                // frame failures below delete the cached video; the size limit is 50 * 1024 = 51
                // 200 bytes.
                if (!fvideo.exists()) {
                    return false;
                }
                // Files smaller than 50 KB are discarded
                if (fvideo.length() < 50 * 1024) {
                    fvideo.delete();
                    Logger.debug("delete " + videoPath);
                    return false;
                }
                // Extract video info using MediaMetadataRetriever
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // A missing or zero duration marks the file as invalid
                final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Logger.debug("get duration = " + duration);
                // A non-numeric duration makes parseLong throw, which the catch below logs before
                // returning false, leaving the file in place.
                if (HashUtils.isEmpty(duration) || Long.parseLong(duration) == 0L) {
                    fvideo.delete();
                    Logger.debug("delete " + videoPath);
                    return false;
                }
                // Get the frame specified by timeToGetFrame
                bmp = retriever.getFrameAtTime(timeToGetFrame * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // OPTION_CLOSEST_SYNC returns the nearest sync frame to the requested time, not
                // necessarily the exact one.
                if (bmp == null) {
                    Logger.debug("can not retrieve bitmap " + videoPath);
                    fvideo.delete();
                    return false;
                }
                // Check if the cache exists.
                final File fcover = new File(baseDir, coverFilename);
                // An existing cover file is kept as is, but the dimensions recorded below still
                // come from the frame just extracted.
                if (!fcover.exists()) {
                    // Store the cover to the cache storage
                    fos = new FileOutputStream(fcover);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                // Update video and campaign assets
                final int realWidth = bmp.getWidth();
                final int realHeight = bmp.getHeight();
                // getJSONObject throws when "assets" or "video" is absent; that ends in the catch
                // with false, possibly after the cover file was already written.
                final JSONObject assets = c.getJson().getJSONObject("assets");
                JSONObject coverJson;
                // The video asset and its JSON are corrected to the frame's real size so both
                // agree with the file on disk.
                if (realWidth != video.getWidth() || realHeight != video.getHeight()) {
                    // Update video width and height if the values differ from the actual value
                    video.setWidth(realWidth);
                    video.setHeight(realHeight);
                    final JSONObject videoJson = assets.getJSONObject("video");
                    videoJson.put("width", realWidth);
                    videoJson.put("height", realHeight);
                }
                // Construct cover json
                coverJson = new JSONObject();
                // This object goes into the campaign's own assets JSON and is also parsed into the
                // ImageAsset stored below, so both describe the same local file.
                coverJson.put("type", "IMAGE");
                coverJson.put("width", realWidth);
                coverJson.put("height", realHeight);
                coverJson.put("size", -1);
                coverJson.put("updated_time", 0L);
                coverJson.put("url", "file://" + fcover.getAbsolutePath());
                assets.put("cover", coverJson);
                // Update campaign assets
                final ImageAsset cover = ImageAsset.fromJson(c.getId(), "cover", coverJson);
                c.putAsset(AssetKey.COVER, cover);
            }
            return true;
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            // Runs on every exit path: closes the stream, recycles the bitmap to free its pixel
            // memory and releases the retriever.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (retriever != null) {
                retriever.release();
            }
        }
        return false;
    }
}
