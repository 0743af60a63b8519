/*
 * Supplies filter thumbnails by rendering each filter's own bitmap; no file stream is offered.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;

import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.loader.ThumbnailProvider;
import com.gallevio.imagelib.loader.ThumbnailRequest;

import java.io.FileInputStream;

final class FilterThumbnailProvider implements ThumbnailProvider {

    final CameraPreivewFragment fragment;

    FilterThumbnailProvider(CameraPreivewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final FileInputStream openStream(ThumbnailRequest request) {
        return null;
    }

    @Override
    public final Bitmap loadBitmap(ThumbnailRequest request) {
        // request.data must be an IFilterInfo; the cast sits outside the try, so a wrong type
        // throws.
        IFilterInfo filter = (IFilterInfo)request.data;
        Bitmap bitmap;
        try {
            bitmap = filter.getBitmap(fragment.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
