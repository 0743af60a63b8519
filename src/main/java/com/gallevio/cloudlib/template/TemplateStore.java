package com.gallevio.cloudlib.template;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * What the device keeps of the templates: the latest template and category lists the server gave
 * (applied by the loaders), the downloaded template files, the favourite and downloaded templates
 * data and the ids unlocked on this device.
 */
public final class TemplateStore {
    private static final String PREFS = "cloud_templates";
    static final String KEY_TEMPLATES = "templates";
    static final String KEY_CATEGORIES = "categories";
    private static final String KEY_UNLOCKED = "unlocked_ids";
    static final String KEY_FAVOURITES = "favourites";
    static final String KEY_DOWNLOADED = "downloaded";

    private TemplateStore() {
    }

    public static void saveTemplates(Context context, List<TemplateData> templates) {
        save(context, KEY_TEMPLATES, templates);
    }

    public static void saveCategories(Context context, List<TemplateData> categories) {
        save(context, KEY_CATEGORIES, categories);
    }

    /** A list saved under that key; empty when there is none. */
    static List<TemplateData> load(Context context, String key) {
        try {
            return TemplateParser.parse(new JSONObject().put("data", new JSONArray(prefs(context).getString(key, "[]"))));
        } catch (JSONException e) {
            return new ArrayList<TemplateData>();
        }
    }

    static void save(Context context, String key, Collection<TemplateData> list) {
        JSONArray array = new JSONArray();
        for (TemplateData data : list) {
            array.put(data.toJson());
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    /** The folder downloaded templates are kept in, one file per template name. */
    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "templates");
        dir.mkdirs();
        return dir;
    }

    static Set<String> getUnlockedIds(Context context) {
        return prefs(context).getStringSet(KEY_UNLOCKED, Collections.<String>emptySet());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
