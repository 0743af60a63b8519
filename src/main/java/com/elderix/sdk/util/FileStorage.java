package com.elderix.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Where the SDK keeps its files: a folder "elderix" in the app's files dir. Paths end with '/'.
 */
public final class FileStorage {
    private static FileStorage instance;
    private final File root;

    private FileStorage(Context context) {
        this.root = new File(context.getFilesDir(), "elderix");
        this.root.mkdirs();
    }

    public static synchronized FileStorage getInstance(Context context) {
        if (instance == null) {
            instance = new FileStorage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public final String getRootPath() {
        return root.getAbsolutePath() + File.separator;
    }

    /** The URL prefix of the stored files, for views and hosts that load them by URL. */
    public final String getSlotTag() {
        return "file://" + getRootPath();
    }

    /** Whether files can be kept: the folder is there and writable. */
    public final boolean isAvailable() {
        return root.isDirectory() && root.canWrite();
    }

    public static boolean exists(Context context, String name) {
        return name != null && new File(getInstance(context).getRootPath() + name).exists();
    }

    /**
     * MD5 of a file's bytes in lower-case hex, or null when it can't be read.
     */
    public static String checksumOf(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return HashUtils.hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
