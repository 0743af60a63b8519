/*
 * Keeps strings by key in one process-wide LRU cache of 100 entries, dropping the least recently
 * used past that. A null key reads as null, and a put with a null key or text is ignored.
 */
package com.gallevio.cloudlib.sns.data;

import android.util.LruCache;

/** Texts loaded by address (TextLoadTask), the last 100 kept in memory. */
public final class TextCache {
    private static final TextCache INSTANCE = new TextCache();
    private final LruCache<String, String> texts = new LruCache<String, String>(100);

    private TextCache() {
    }

    public static TextCache getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        // android.util.LruCache throws on a null key, hence the check.
        return key == null ? null : texts.get(key);
    }

    public void put(String key, String text) {
        if (key != null && text != null) {
            texts.put(key, text);
        }
    }
}
