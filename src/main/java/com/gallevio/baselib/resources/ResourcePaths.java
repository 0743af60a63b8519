package com.gallevio.baselib.resources;

import android.os.Environment;

/**
 * Where downloaded resources (filter groups, stickers) are kept.
 */
public final class ResourcePaths {
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + "/MagiCam";

    private ResourcePaths() {
    }
}
