package com.gallevio.baselib.resources;

import android.os.Environment;

/**
 * Where downloaded resources (filter groups, stickers) are kept: the system property
 * resources.root when set, else MagiCam on external storage.
 */
public final class ResourcePaths {
    public static final String rootDir = System.getProperty("resources.root", Environment.getExternalStorageDirectory().getPath() + "/MagiCam");

    private ResourcePaths() {
    }
}
