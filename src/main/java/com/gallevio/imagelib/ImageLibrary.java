package com.gallevio.imagelib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the image library keeps its pictures: the save folder, a cache folder and its temp files.
 */
public final class ImageLibrary {
    private static final ImageLibrary instance = new ImageLibrary();

    private ImageLibrary() {
    }

    public static ImageLibrary getInstance() {
        return instance;
    }

    /** The save folder's name under the save path. */
    public static String getSaveFolderName() {
        return "MagiCam";
    }

    /** The temp folder's name under the cache path. */
    public static String getTempDirName() {
        return "temp/";
    }

    /** The pictures folder, with a trailing separator. */
    public String getSavePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator;
    }

    /** The app's cache folder, with a trailing separator. */
    public String getCachePath(Context context) {
        return context.getCacheDir().getPath() + File.separator;
    }

    /** The key processed pictures of this app are cached under. */
    public String getCacheKey(Context context) {
        return context.getPackageName() + "_image";
    }
}
