/*
 * Keeps named text files under one root directory, with a millisecond timestamp for each full
 * path. Methods that take a name build the path with resolvePath and pass it to a path-based
 * method or to FileUtils. saveAndStamp, loadTimestamp and deleteFile share the timestamps map: a
 * write or a first lookup adds an entry, and a delete drops it. readList splits one stored file
 * into entries on the marker #!#%.
 */
package com.elderix.sdk.config;

import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileCache {
    /**
     * Keyed by full path, not by name; a value is either a write time or a modification time read
     * from disk.
     */
    private Map<String, Long> timestamps;
    private String rootDir;

    public FileCache(String rootDir) {
        this.timestamps = new HashMap();
        this.rootDir = rootDir;
    }

    public final boolean saveToPath(String name, String content) {
        return saveAndStamp(resolvePath(name), content);
    }

    public final boolean saveAndStamp(String path, String content) {
        boolean saved = FileUtils.writeFile(path, content);
        if (saved) {
            this.timestamps.put(path, Long.valueOf(System.currentTimeMillis()));
        }
        return saved;
    }

    public final long getTimestampOf(String name) {
        return loadTimestamp(resolvePath(name));
    }

    public final long loadTimestamp(String path) {
        // A cached entry wins over the disk, so a file changed elsewhere keeps its first timestamp
        // until deleteFile clears it.
        if (this.timestamps.containsKey(path)) {
            return this.timestamps.get(path).longValue();
        }
        long timestamp = FileUtils.getLastModified(path);
        this.timestamps.put(path, Long.valueOf(timestamp));
        return timestamp;
    }

    public final String readFile(String name) {
        return FileUtils.readFile(resolvePath(name));
    }

    public final boolean existsInRoot(String name) {
        return fileExists(resolvePath(name));
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public final List<String> readList(String name) {
        List<String> list = new ArrayList();
        String content = readFile(name);
        if (content != null) {
            try {
                // Copying into this ArrayList gives the caller a list it can grow, since splitList
                // may return a fixed-size Arrays.asList view; a null read gives an empty list.
                list.addAll(splitList(content));
            } catch (Exception e) {
            }
        }
        return list;
    }

    public final void deleteFile(String name) {
        String path = resolvePath(name);
        new File(path).delete();
        this.timestamps.remove(path);
    }

    public final String resolvePath(String name) {
        // Joins with no separator, so rootDir must end with one.
        return this.rootDir + name;
    }

    public final String getNetworkPath(int networkId, String name) {
        String dir = this.rootDir + "network_" + networkId;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // With rootDir "cache/" and networkId 3 this yields cache/network_3/name, and the
        // directory is created first if it is absent.
        return dir + "/" + name;
    }

    private static List<String> splitList(String text) {
        List<String> list = new ArrayList();
        if (!(text == null || text.length() == 0)) {
            try {
                // None of # ! % is a regex metacharacter, so split matches the marker literally:
                // "a#!#%b" gives [a, b], and trailing empty pieces are dropped.
                list = Arrays.asList(text.split("#!#%"));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return list;
    }
}
