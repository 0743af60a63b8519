/*
 * Parses an ad list JSON object into campaigns that passed validation, stamps each with the list
 * reference, and reorders them by a weighted random draw without replacement. fromJson is the only
 * way to build an instance, and on any exception it logs and keeps an empty item list rather than
 * returning null. The count is corrected to the number of kept items before the shuffle, because
 * the shuffle loop indexes by it.
 */
package com.elderix.sdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elderix.sdk.util.Logger;

public final class AdListResponse {

    private long mServerTime = 0;
    private String mAdListRef = null;
    private int mCount = 0;
    private List<Campaign> mItems = new ArrayList<Campaign>();

    private AdListResponse() {
    }

    public static AdListResponse fromJson(JSONObject jsonObject) {
        AdListResponse adlistResponse = new AdListResponse();
        try {
            if (jsonObject.has("server_time")) {
                adlistResponse.mServerTime = jsonObject.getLong("server_time");
            }
            if (jsonObject.has("ad_list_ref")) {
                adlistResponse.mAdListRef = jsonObject.getString("ad_list_ref");
            }
            // getJSONArray throws when "items" is absent, so the catch block leaves the whole
            // response empty.
            JSONArray items = jsonObject.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                Campaign campaign = Campaign.fromJson(items.getJSONObject(i));
                // Items that fail to parse or are not valid are dropped silently, which is why the
                // server's count can differ.
                if (campaign != null && campaign.isValid()) {
                    // add ad list ref
                    if (adlistResponse.mAdListRef != null) {
                        campaign.setAdListRef(adlistResponse.mAdListRef);
                    }

                    adlistResponse.mItems.add(campaign);
                }
            }

            // check count for mismatch between `count` and `length`
            adlistResponse.mCount = jsonObject.optInt("count", 0);
            if (adlistResponse.mCount != adlistResponse.mItems.size()) {
                Logger.log("Mismatch property : count != items.length");
                adlistResponse.mCount = adlistResponse.mItems.size();        // just fix count
            }

            // weighted shuffle of items
            if (adlistResponse.mCount != 0 && adlistResponse.mItems.get(0).getWeight() != -1) {
                // A weight of -1 on the first item leaves the server order untouched; otherwise
                // all weights are summed as the range for the first draw.
                long weightSum = 0;
                for (Campaign c : adlistResponse.mItems) {
                    weightSum += c.getWeight();
                }
                Random r = new Random();
                // Example with weights 3 and 1 gives weightSum 4 and cutOff 0..3: cutOff 0, 1 or 2
                // picks item 0 (3 > cutOff) and cutOff 3 picks item 1, so item 0 leads with
                // probability 3/4.
                for (int i = 0; i < adlistResponse.mCount; i++) {
                    // cutOff is truncated, so it falls in 0..weightSum-1. The first item j >= i
                    // whose running weight exceeds it (or the last item) is moved to slot i.
                    long cutOff = (long) (r.nextDouble() * weightSum);
                    long currentWeight = 0;
                    for (int j = i; j < adlistResponse.mCount; j++) {
                        Campaign c = adlistResponse.mItems.get(j);
                        currentWeight += c.getWeight();
                        if (currentWeight > cutOff || j == adlistResponse.mCount - 1) {
                            // Priority counts down from mCount for slot 0 to 1 for the last slot,
                            // so earlier draws rank higher.
                            c.setPriority(adlistResponse.mCount - i);
                            Collections.swap(adlistResponse.mItems, i, j);
                            break;
                        }
                    }
                    // Removes the weight of the item now fixed in slot i, so the next draw ranges
                    // only over the unplaced items after it.
                    weightSum -= adlistResponse.mItems.get(i).getWeight();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);

            // Count and items are reset, but a server time or list reference read before the
            // failure stays set.
            adlistResponse.mCount = 0;
            adlistResponse.mItems = new ArrayList<Campaign>();
        }
        return adlistResponse;
    }

    /**
     * @return the mItems
     */
    public final List<Campaign> getItems() {
        return mItems;
    }
}
