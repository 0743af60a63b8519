package com.elderix.sdk.config;

import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes files under one root directory and caches a timestamp for each full path.
 */
public final class FileCache {
    /**
     * Keys are full paths, i.e. after resolvePath. Name-taking methods and path-taking methods
     * share entries only through that.
     */
    private Map<String, Long> timestamps;
    private String rootDir;

    public FileCache(String str) {
        this.timestamps = new HashMap();
        this.rootDir = str;
    }

    public final boolean saveToPath(String str, String str2) {
        return saveAndStamp(resolvePath(str), str2);
    }

    /**
     * Takes a full path. The stamp is the clock at write time and is recorded only on success; a
     * failed write leaves any earlier stamp in place.
     */
    public final boolean saveAndStamp(String str, String str2) {
        boolean saved = FileUtils.writeFile(str, str2);
        if (saved) {
            this.timestamps.put(str, Long.valueOf(System.currentTimeMillis()));
        }
        return saved;
    }

    public final long getTimestampOf(String str) {
        return loadTimestamp(resolvePath(str));
    }

    /**
     * The first lookup for each path is cached and reused. A change made to the file outside this
     * class is not seen until deleteFile clears the entry.
     */
    public final long loadTimestamp(String str) {
        if (this.timestamps.containsKey(str)) {
            return ((Long) this.timestamps.get(str)).longValue();
        }
        long timestamp = FileUtils.getLastModified(str);
        this.timestamps.put(str, Long.valueOf(timestamp));
        return timestamp;
    }

    public final String readFile(String str) {
        return FileUtils.readFile(resolvePath(str));
    }

    public final boolean existsInRoot(String str) {
        return fileExists(resolvePath(str));
    }

    public static boolean fileExists(String str) {
        return new File(str).exists();
    }

    /**
     * A missing file, or an exception while splitting, gives an empty, mutable list.
     */
    public final List<String> readList(String str) {
        List<String> arrayList = new ArrayList();
        str = readFile(str);
        if (str != null) {
            try {
                arrayList.addAll(splitList(str));
            } catch (Exception e) {
            }
        }
        return arrayList;
    }

    public final void deleteFile(String str) {
        String resolvePath = resolvePath(str);
        new File(resolvePath).delete();
        // The stamp is removed whether or not the delete succeeded.
        this.timestamps.remove(resolvePath);
    }

    /**
     * No separator is inserted, so rootDir must already end with one: "cache/" + "x" gives
     * "cache/x".
     */
    public final String resolvePath(String str) {
        return this.rootDir + str;
    }

    /**
     * Creates the network_<i> directory under the root if it is absent, and returns the file path
     * inside it.
     */
    public final String getNetworkPath(int i, String str) {
        String str2 = this.rootDir + "network_" + i;
        File file = new File(str2);
        if (!file.exists()) {
            file.mkdirs();
        }
        return str2 + "/" + str;
    }

    private static List<String> splitList(String str) {
        List<String> arrayList = new ArrayList();
        if (!(str == null || str.length() == 0)) {
            try {
                // The separator contains no regex metacharacters, so it splits literally: "a#!#%b"
                // gives [a, b]. Trailing empty pieces are dropped.
                arrayList = Arrays.asList(str.split("#!#%"));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return arrayList;
    }
}
