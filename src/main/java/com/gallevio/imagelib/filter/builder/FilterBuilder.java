/*
 * Turns indexed parameters into an ordered list of GPUImage filters.
 */
package com.gallevio.imagelib.filter.builder;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface FilterBuilder
{
    List<GPUImageFilter> build(final FilterParams params);
}
