package com.gallevio.imagelib.filter;

import android.content.Context;

import com.gallevio.imagelib.filter.builder.FilterBuilder;
import com.gallevio.imagelib.filter.builder.FilterParams;
import com.gallevio.imagelib.filter.builder.impl.NormalOverlayCurveBuilder;
import com.gallevio.imagelib.filter.builder.impl.ScreenCurveFilterBuilder;
import com.gallevio.imagelib.filter.builder.impl.ScreenSaturationBuilder;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Builds the GPUImage chain of a downloaded (cloud) filter from its parameters. The filter's type
 * picks the builder: 1 screen + curve, 2 screen + saturation, 3 normal + overlay + curve.
 */
public final class FilterHelper {
    public static final int TYPE_SCREEN_CURVE = 1;
    public static final int TYPE_SCREEN_SATURATION = 2;
    public static final int TYPE_NORMAL_OVERLAY_CURVE = 3;

    private final Context context;

    public FilterHelper(Context context) {
        this.context = context;
    }

    /** The builder for the filter's type, or null for a type no builder makes. */
    public FilterBuilder getBuilder(CloudFilterInfo info) {
        switch (info.getFilterType()) {
            case TYPE_SCREEN_CURVE:
                return new ScreenCurveFilterBuilder(this, context, info);
            case TYPE_SCREEN_SATURATION:
                return new ScreenSaturationBuilder(this, context, info);
            case TYPE_NORMAL_OVERLAY_CURVE:
                return new NormalOverlayCurveBuilder(this, context, info);
            default:
                return null;
        }
    }

    /**
     * The filter's chain for pictures of width x height (its blend images are sampled to that
     * size), or null when its type has no builder.
     */
    public GPUImageFilterGroup build(CloudFilterInfo info, int width, int height) {
        FilterBuilder builder = getBuilder(info);
        if (builder == null) {
            return null;
        }
        FilterParams params = new FilterParams();
        params.setParam(0, width);
        params.setParam(1, height);
        List<GPUImageFilter> filters = builder.build(params);
        return new GPUImageFilterGroup(filters);
    }

    /** Blend images are drawn upright, as decoded, not flipped like camera frames. */
    public static void applyBlend(GPUImageTwoInputFilter filter) {
        filter.setRotation(Rotation.NORMAL, false, false);
    }

    public static void applyOverlay(GPUImageTwoInputFilter filter) {
        filter.setRotation(Rotation.NORMAL, false, false);
    }

    /** A saturation setting of -100..100 as GPUImage's 0..2 (1 unchanged). */
    public static float toSaturation(int value) {
        return 1.0f + value / 100.0f;
    }
}
