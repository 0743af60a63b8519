/*
 * Parses the "tags" array into tag groups. Each element that is itself an array becomes a group of
 * its strings, and any other element becomes a one-tag group. When "tags" is missing or parsing
 * throws, a single empty group is returned, so callers never receive null or a zero-length array
 * from fromJson.
 */
package com.elderix.sdk.model;

import android.annotation.SuppressLint;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagGroups {

    private TagList[] tags = null;

    public TagGroups(TagList[] tags) {
        this.tags = tags;
    }

    @SuppressLint("UseSparseArrays")
    public static TagGroups fromJson(JSONObject json) {
        try {
            if (json.has("tags")) {
                JSONArray jsonTags = json.getJSONArray("tags");
                TagList[] tagGroups = new TagList[jsonTags.length()];
                for (int i = 0; i < jsonTags.length(); i++) {
                    JSONArray jsonGroup = jsonTags.optJSONArray(i);
                    TagList group = new TagList();
                    if (jsonGroup != null) {
                        for (int j = 0; j < jsonGroup.length(); j++) {
                            group.add(jsonGroup.optString(j));
                        }
                    } else {
                        // A plain value becomes its string form, so the number 5 becomes the tag
                        // "5".
                        group.add(jsonTags.optString(i));
                    }
                    tagGroups[i] = group;
                }
                return new TagGroups(tagGroups);
            }
        } catch (Exception e) {
        }
        // This fallback is reached both when the key is absent and after a swallowed exception.
        TagList[] tagGroups = new TagList[] { new TagList() };
        return new TagGroups(tagGroups);
    }

    /**
     * @return the tags
     */
    public final TagList[] getTags() {
        return tags;
    }

}
