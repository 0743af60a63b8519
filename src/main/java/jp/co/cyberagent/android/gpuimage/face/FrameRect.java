package jp.co.cyberagent.android.gpuimage.face;

import android.graphics.RectF;

/**
 * One editing frame drawn around a face part: its rect, rotation about its centre (shifted by the
 * offsets), the scale of its corner icons and whether the delete icon shows.
 */
public class FrameRect {
    public RectF rect;
    public float degrees;
    public float offsetCenterX;
    public float offsetCenterY;
    public float scale = 1f;
    public boolean showDeleteBitmap;
}
