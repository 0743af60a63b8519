/*
 * Abstract manager base that returns null for package directories and downloaded lists and
 * supplies a fixed check key. getTask exposes the inherited cache cast to the listener type T
 * given to the constructor.
 */
package com.gallevio.imagelib.resources.facesticker;

import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.imagelib.resources.facesticker.api.StickerLoadListener;

import java.util.List;

/**
 * face sticker data manager
 */
public abstract class FaceStickerCycleTask<T extends StickerLoadListener> extends BaseFaceStickerManager {

    public FaceStickerCycleTask(Class<T> clz) {
        super(clz, null);
    }

    @Override
    protected final String getPackageDir(BaseResourcesInfo info) {
        return null;
    }

    @Override
    protected final List loadDownloadedList() {
        return null;
    }

    /**
     * @return get task
     */
    public final T getTask() {
        return (T) cache;
    }

    @Override
    protected final String getCheckKey() {
        return "facesticker_check_cycle";
    }
}
