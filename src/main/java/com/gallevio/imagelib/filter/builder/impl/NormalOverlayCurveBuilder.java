/*
 * Builds a five-step filter chain for a downloaded filter package from the string entries of its
 * params Bundle. File names under the keys normal, overlay and acv are resolved against the
 * package directory. Image files are decoded at the requested width and height into blend filters,
 * and the acv file loads a tone curve. The hue and saturation entries are parsed as numbers.
 * Callers must put the target width at index 0 and the height at index 1 of FilterParams.
 */
package com.gallevio.imagelib.filter.builder.impl;

import android.content.Context;
import android.os.Bundle;

import com.gallevio.imagelib.common.BitmapFiles;
import com.gallevio.imagelib.filter.FilterHelper;
import com.gallevio.imagelib.filter.builder.FilterBuilder;
import com.gallevio.imagelib.filter.builder.FilterParams;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public final class NormalOverlayCurveBuilder implements FilterBuilder
{
	private final Context context;
	private final CloudFilterInfo info;
    private FilterHelper helper;

	public NormalOverlayCurveBuilder(FilterHelper mHelper, Context context, CloudFilterInfo info)
	{
		this.context = context;
		this.info = info;
        helper = mHelper;
	}

    @Override
	public final List<GPUImageFilter> build(final FilterParams params)
	{
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		GPUImageNormalBlendFilter normalBlendFilter = new GPUImageNormalBlendFilter();
		// Both indexes must hold Integer values; an unset index yields null, and unboxing it
		// throws NullPointerException.
		final int w = (Integer) params.getParam(0);
		final int h = (Integer) params.getParam(1);
		final Bundle b = info.params;
		{
			String normalPath = info.resolvePath(b.getString("normal"));
			if (normalPath != null) {
				normalBlendFilter.setBitmap(BitmapFiles.decodeFileSampled(
						normalPath, w, h));
                FilterHelper.applyBlend(normalBlendFilter);
			}
		}

		GPUImageOverlayBlendFilter overlayBlendFilter = new GPUImageOverlayBlendFilter();
		{
			String overlayPath = info.resolvePath(b.getString("overlay"));
			if (overlayPath != null) {
				overlayBlendFilter.setBitmap(BitmapFiles.decodeFileSampled(
						overlayPath, w, h));
                FilterHelper.applyOverlay(overlayBlendFilter);
			}
		}
		GPUImageToneCurveFilter gpuImageToneCurveFilter = new GPUImageToneCurveFilter();
		{
			String curveAsset = info.resolvePath(b.getString("acv"));
			if (curveAsset != null) {
				try {
					// A missing curve file is only logged, which leaves the tone curve filter at
					// its default curve and still in the list.
					gpuImageToneCurveFilter
							.setFromCurveFileInputStream(new FileInputStream(
									curveAsset));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		GPUImageHueFilter gpuImageHueFilter = new GPUImageHueFilter();
		// Both the hue and saturation keys are required: a missing key passes null to the parser,
		// and a non-numeric string throws NumberFormatException, aborting the whole build.
		gpuImageHueFilter.setHue(Float.parseFloat(b.getString("hue")));
		GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
		saturationFilter.setSaturation(FilterHelper
				.toSaturation(Integer.parseInt(b.getString("saturation"))));
		// Resulting list order: saturation, hue, curve, overlay, normal.
		filters.add(saturationFilter);
		filters.add(gpuImageHueFilter);
		filters.add(gpuImageToneCurveFilter);
		filters.add(overlayBlendFilter);
		filters.add(normalBlendFilter);
		return filters;
	}

}
