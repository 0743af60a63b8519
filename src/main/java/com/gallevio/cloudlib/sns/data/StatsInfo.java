/*
 * Simple record of a named statistic with an id, a count and a total in public fields, typed as
 * JsonInjectable so it fits the shared JSON loaders.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.JsonInjectable;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsInfo implements JsonInjectable {
    public String name;
    public int id;
    public int count;
    public int total;

    public StatsInfo() {
    }

    @Override
    public final void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
    }
}
