package com.gallevio.cloudlib.template;

import android.content.Context;
import android.text.TextUtils;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.cloudlib.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads the template server's answers ({"isend":b,"data":[template...]} for the template and
 * category pages, {"isend":b,"items":[template...]} for a category's items), the cache files they
 * were saved to and the built-in list, and answers what is known about one template locally.
 */
public final class TemplateParser {
    /** Ids of the templates that ship with the app (their posters are bundled). */
    private static final long[] BUILT_IN_IDS = {2013111306L, 2013111303L, 2013111302L};

    private TemplateParser() {
    }

    /** Every template in "data"; empty for null or a missing array. */
    public static List<TemplateData> parse(JSONObject json) {
        return read(json == null ? null : json.optJSONArray("data"));
    }

    /** The page's list: "items" for a category's items, else "data". */
    public static List<TemplateData> parseList(JSONObject json, boolean items) {
        return read(json == null ? null : json.optJSONArray(items ? "items" : "data"));
    }

    private static List<TemplateData> read(JSONArray array) {
        List<TemplateData> list = new ArrayList<TemplateData>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(TemplateData.fromJson(item));
                }
            }
        }
        return list;
    }

    /** A cache file's JSON; null when it is missing or unreadable. */
    public static JSONObject readFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return toJson(StreamUtils.readString(new File(path), "UTF-8"));
    }

    /** The built-in template list. */
    public static JSONObject readDefault(Context context) {
        return toJson(context.getString(R.string.cloud_template_default_list));
    }

    private static JSONObject toJson(String text) {
        try {
            return TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isBuiltIn(long id) {
        for (long builtIn : BUILT_IN_IDS) {
            if (builtIn == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBuiltIn(String name) {
        JSONObject json = readDefault(AppContext.getContext());
        for (TemplateData data : parse(json)) {
            if (data.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the template of that name has been downloaded. */
    public static boolean isDownloaded(String name) {
        return !TextUtils.isEmpty(name) && new File(TemplateStore.getDownloadDir(AppContext.getContext()), name).exists();
    }

    /** Whether this one locked template has been unlocked on this device (TemplateStore keeps those ids). */
    public static boolean isUnlocked(long id) {
        Set<String> ids = TemplateStore.getUnlockedIds(AppContext.getContext());
        return ids.contains(String.valueOf(id));
    }
}
