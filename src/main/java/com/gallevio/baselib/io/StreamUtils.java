package com.gallevio.baselib.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stream, file and naming helpers shared by the libraries.
 *
 * Several callers name the same operation differently; those names are kept as one-line
 * delegates: readStream = streamToString, readFile/readFromFile = readString,
 * writeFile/writeToFile = writeString, checkPath = exists, deleteFile = delete.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Reads the stream to its end in the given charset and closes it. Null when reading fails.
     */
    public static String streamToString(InputStream in, String charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(charset);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readStream(InputStream in, String charset) {
        return streamToString(in, charset);
    }

    /**
     * The whole file as text; null when it is missing or unreadable.
     */
    public static String readString(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return streamToString(new FileInputStream(file), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(File file, String charset) {
        return readString(file, charset);
    }

    public static String readFromFile(File file, String charset) {
        return readString(file, charset);
    }

    /**
     * Replaces the file's content with text, creating its folder if needed.
     *
     * @return true when everything was written
     */
    public static boolean writeString(String text, File file, String charset) {
        if (text == null || file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(charset));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean writeFile(String text, File file, String charset) {
        return writeString(text, file, charset);
    }

    public static boolean writeToFile(String text, File file, String charset) {
        return writeString(text, file, charset);
    }

    /**
     * @param isDirectory whether path must be a folder (true) or a file (false)
     */
    public static boolean exists(String path, boolean isDirectory) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.isFile();
    }

    public static boolean checkPath(String path, boolean isDirectory) {
        return exists(path, isDirectory);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * A file name for a URL: the MD5 of the whole URL in hex, so URLs that differ only in their
     * query get different names.
     */
    public static String toFileName(String url) {
        return url == null ? null : encode(url);
    }

    /**
     * The MD5 digest of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of an asset; null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        try {
            return streamToString(context.getAssets().open(name), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A folder named name under the app's external cache (or its internal cache when there is no
     * external storage), created if missing, ending with a separator.
     */
    public static String getCachePath(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The camera's photo folder, DCIM/Camera on the external storage, ending with a separator.
     */
    public static String getCameraDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A file in DCIM as another app can be handed it: from Android 7 on a content URI of the app's
     * FileProvider (res/xml/file_paths.xml), before that the file URI.
     */
    public static Uri getShareUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }
}
