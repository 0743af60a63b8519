/*
 * Decides whether a recommendation may be shown, given two name strings and an id, by checking a
 * count threshold and per-filter rule lists. isAllowed first rejects everything while CloudConfig
 * reports suppression or while count has not passed threshold. After that, filterMode chooses how
 * the three allow-lists combine. count and the id sets are public state, and count is read on
 * every call.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.cloudlib.CloudConfig;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendFilter implements JsonInjectable {
    public String tag;
    public int threshold;
    public boolean enabled;
    public String name;
    public int filterMode;
    public int type;
    public List<String> allowedTitles;
    public List<String> allowedAuthors;
    public List<Integer> allowedIds;

    public int count;
    public HashSet<Long> recentIds = new HashSet<Long>();
    public HashSet<Long> hiddenIds = new HashSet<Long>();
    public HashSet<Long> readIds = new HashSet<Long>();

    public final boolean isAllowed(String nameLp, String nameGp, int id) {
        // count must be strictly greater than threshold: with threshold 3, a count of 3 returns
        // false and a count of 4 goes on to the rule checks.
        if (CloudConfig.getInstance().isSuppressed(AppContext.getContext()) || count <= this.threshold) {
            return false;
        }

        final boolean pass;
        // An empty list counts as a match. Names are lowercased before the lookup, so entries must
        // be lowercase to match. nameGp is checked against allowedTitles and nameLp against
        // allowedAuthors. Example: titles ["a"], no authors, ids [7]; name "A" with id 7 passes,
        // while id 8 fails. All three lists must be non-null here.
        if (filterMode == 1) { // Passes only when every non-empty rule matches
            boolean namePass = allowedTitles.size() <= 0 || allowedTitles.contains(nameGp.toLowerCase());
            boolean authorPass = allowedAuthors.size() <= 0 || allowedAuthors.contains(nameLp.toLowerCase());
            boolean idPass = allowedIds.size() <= 0 || allowedIds.contains(id);
            pass = namePass && authorPass && idPass;
        } else if (filterMode == 2) { // Passes when any non-empty rule does not match
            // Names are compared as given, without lowercasing. When all three lists are empty
            // every rule matches, so the result is false.
            boolean namePass = allowedTitles.size() == 0 || allowedTitles.contains(nameGp);
            boolean authorPass = allowedAuthors.size() == 0 || allowedAuthors.contains(nameLp);
            boolean idPass = allowedIds.size() == 0 || allowedIds.contains(id);
            pass = !namePass || !authorPass || !idPass;
        } else { // Unknown rule mode
            pass = false;
        }

        return pass;
    }

    @Override
    public final void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
    }
}
