package com.gallevio.baselib.resources;

import com.gallevio.baselib.io.StreamUtils;

import java.io.File;

/**
 * The files of downloaded resources.
 */
public final class ResourceStore {
    private ResourceStore() {
    }

    /** Deletes the package's folder (archivesPath); false when it has none. */
    public static boolean delete(BaseResourcesInfo info) {
        if (info == null || info.archivesPath == null) {
            return false;
        }
        return StreamUtils.deleteFile(new File(info.archivesPath));
    }
}
