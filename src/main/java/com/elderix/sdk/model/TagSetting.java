package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * The user tag groups the ad server sends (/tags, cached as .tag_setting): {"tags": [...]}, read as
 * TagGroups.
 */
public final class TagSetting {
    private final TagGroups tags;

    private TagSetting(TagGroups tags) {
        this.tags = tags;
    }

    public static TagSetting fromJson(JSONObject json) {
        return new TagSetting(TagGroups.fromJson(json));
    }
}
