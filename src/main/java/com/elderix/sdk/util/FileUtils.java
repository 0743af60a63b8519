package com.elderix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Whole-file text reads and writes (UTF-8).
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Writes through a temporary file, so a failed write leaves the old content.
     */
    public static boolean writeFile(String path, String content) {
        File target = new File(path);
        File tmp = new File(path + ".tmp");
        FileOutputStream out = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(tmp);
            out.write(content.getBytes("UTF-8"));
            out.close();
            out = null;
            target.delete();
            return tmp.renameTo(target);
        } catch (Exception e) {
            Logger.error(e);
            tmp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 0 when the file does not exist.
     */
    public static long getLastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readText(in);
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

    /**
     * All of a stream's bytes as UTF-8 text. The caller closes the stream.
     */
    public static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
