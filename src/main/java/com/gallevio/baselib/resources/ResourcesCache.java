package com.gallevio.baselib.resources;

import com.gallevio.baselib.io.StreamUtils;

import java.io.File;

/**
 * Server answers kept on disk by key, beside the downloaded resources.
 */
public final class ResourcesCache {
    public static final String rootDir = ResourcePaths.rootDir;

    private ResourcesCache() {
    }

    public static File getCacheFile(String key) {
        return new File(rootDir + "/.cache/", key);
    }

    /** null when nothing is cached under the key. */
    public static String readCache(String key) {
        File file = getCacheFile(key);
        return file.isFile() && file.length() > 0 ? StreamUtils.readString(file, "UTF-8") : null;
    }

    public static boolean writeCache(String key, String text) {
        File file = getCacheFile(key);
        file.getParentFile().mkdirs();
        return StreamUtils.writeString(text, file, "UTF-8");
    }
}
