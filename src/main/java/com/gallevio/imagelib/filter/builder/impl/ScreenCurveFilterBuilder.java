/*
 * Builds a three-step chain for a downloaded filter package: a pass-through filter, then a screen
 * blend whose image comes from the package file named under screen, then a tone curve loaded from
 * the file named under acv. The width and height used for decoding come from FilterParams indexes
 * 0 and 1.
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
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public final class ScreenCurveFilterBuilder implements FilterBuilder
{
	private final Context context;
	private final CloudFilterInfo info;
    private FilterHelper helper;

	public ScreenCurveFilterBuilder(FilterHelper mHelper, Context context, CloudFilterInfo info)
	{
		this.context = context;
		this.info = info;
        helper = mHelper;
	}

    @Override
	public final List<GPUImageFilter> build(final FilterParams params)
	{
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		final int w = (Integer) params.getParam(0);
		final int h = (Integer) params.getParam(1);
		final Bundle b = info.params;

		// SCREEN
		GPUImageScreenBlendFilter screen = new GPUImageScreenBlendFilter();
		// The screen image is decoded with no guard around it, so every package that uses this
		// builder is expected to have a screen entry.
		screen.setBitmap(BitmapFiles.decodeFileSampled(info.resolvePath(b
				.getString("screen")), w, h));
        FilterHelper.applyBlend(screen);
		// CURVE
		GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
		String curvePath = info.resolvePath(b.getString("acv"));
		try {
			// A missing curve file is logged, and the curve filter keeps its default curve.
			curve.setFromCurveFileInputStream(new FileInputStream(curvePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A plain GPUImageFilter copies its input unchanged and heads the chain.
		GPUImageFilter cp = new GPUImageFilter();
		filters.add(cp);
		filters.add(screen);
		filters.add(curve);
		return filters;
	}

}
