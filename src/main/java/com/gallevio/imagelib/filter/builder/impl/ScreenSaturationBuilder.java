/*
 * Builds a seven-step chain for a downloaded filter package: pass-through, screen blend,
 * pass-through, normal blend, overlay blend, tone curve and saturation. Blend images are files
 * named in the params Bundle, resolved against the package directory and decoded at the width and
 * height from FilterParams indexes 0 and 1. The tone curve is read through openAsset rather than
 * through a direct file stream, and the saturation value is parsed from its string entry.
 */
package com.gallevio.imagelib.filter.builder.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallevio.imagelib.common.BitmapFiles;
import com.gallevio.imagelib.filter.FilterHelper;
import com.gallevio.imagelib.filter.builder.FilterBuilder;
import com.gallevio.imagelib.filter.builder.FilterParams;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public final class ScreenSaturationBuilder implements FilterBuilder
{
	private final Context context;
	private final CloudFilterInfo info;
    private FilterHelper helper;

    public ScreenSaturationBuilder(
            FilterHelper mHelper, Context context, CloudFilterInfo info) {
        this.context = context;
        this.info = info;
        this.helper = mHelper;
    }

	@Override
	public final List<GPUImageFilter> build(final FilterParams params)
	{
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		final int w = (Integer) params.getParam(0);
		final int h = (Integer) params.getParam(1);
		final Bundle b = info.params;
		{// SCREEN NORMAL
			// SCREEN
			GPUImageScreenBlendFilter screen = new GPUImageScreenBlendFilter();
			{
                String screenPath = info.resolvePath(b
                        .getString("screen"));
                // An empty or null path leaves the screen filter without a bitmap.
                if (!TextUtils.isEmpty(screenPath)) {
                    screen.setBitmap(BitmapFiles.decodeFileSampled(
                            screenPath, w, h));
                    FilterHelper.applyBlend(screen);
                }
            }
			// CURVE
			GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
			// openAsset returns null when the file cannot be opened, which leaves the curve filter
			// at its default.
			InputStream acv = info.openAsset(context, b.getString("acv"));
			if (acv != null) {
				curve.setFromCurveFileInputStream(acv);
			}
			// SATURATION
			GPUImageSaturationFilter saturation = new GPUImageSaturationFilter();
			// A missing or non-numeric saturation entry throws and aborts the build.
			saturation.setSaturation(FilterHelper
					.toSaturation(Integer.parseInt(b.getString("saturation"))));
			// OVERLAY
			GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
			{
				String overlayPath = info.resolvePath(b.getString("overlay"));
				if (overlayPath != null) {
					overlay.setBitmap(BitmapFiles.decodeFileSampled(
							overlayPath, w, h));
				}
			}
			// NORMAL
			GPUImageNormalBlendFilter normal = new GPUImageNormalBlendFilter();
			{
				String normalPath = info.resolvePath(b.getString("normal"));
				if (normalPath != null) {
					normal.setBitmap(BitmapFiles.decodeFileSampled(normalPath,
							w, h));
                    FilterHelper.applyBlend(normal);
				}
			}
			// The list order differs from the order of construction: saturation is built third but
			// appended last, and two separate pass-through filters sit on either side of the
			// screen blend.
			GPUImageFilter c = new GPUImageFilter();
			filters.add(c);
			filters.add(screen);
			filters.add(new GPUImageFilter());
			filters.add(normal);
			filters.add(overlay);
			filters.add(curve);
			filters.add(saturation);
			return filters;
		}

	}
}
