package com.gallevio.cloudlib.cache;

import com.gallevio.baselib.common.AppContext;

import java.io.File;

/**
 * The app's downloaded copies of SNS items (an activity's package), one folder per item id
 * under the cache folder "sns". An item is cached when its folder exists.
 */
public final class SnsCache {
    private static final SnsCache INSTANCE = new SnsCache();

    private SnsCache() {
    }

    public static SnsCache getInstance() {
        return INSTANCE;
    }

    private File folder(long id) {
        return new File(new File(AppContext.getContext().getCacheDir(), "sns"), String.valueOf(id));
    }

    public boolean isCached(long id) {
        return folder(id).isDirectory();
    }

    /** The item's folder, or null when it is not cached. */
    public String getCachedPath(long id) {
        return isCached(id) ? folder(id).getPath() : null;
    }
}
