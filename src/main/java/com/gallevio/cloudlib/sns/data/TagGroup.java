/*
 * Holds one tag's name and its posts as TagImage entries; TagGroupList sets both fields directly
 * while it parses each group.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.JsonInjectable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagGroup implements JsonInjectable {
    public List<TagImage> posts;
    public String tagName;

    public TagGroup() {
    }

    @Override
    public final void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
    }
}
