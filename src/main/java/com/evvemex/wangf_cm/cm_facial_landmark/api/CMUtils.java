package com.evvemex.wangf_cm.cm_facial_landmark.api;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Turns tracked face coordinates, in place, between the frame as tracked and the frame as shown.
 * width and height are the size of the frame the coordinates are in before the turn; the turn is
 * clockwise.
 */
public final class CMUtils {
    private CMUtils() {
    }

    public static void RotateDeg90(PointF p, int width, int height) {
        float x = p.x;
        p.x = height - p.y;
        p.y = x;
    }

    public static void RotateDeg180(PointF p, int width, int height) {
        p.x = width - p.x;
        p.y = height - p.y;
    }

    public static void RotateDeg270(PointF p, int width, int height) {
        float x = p.x;
        p.x = p.y;
        p.y = width - x;
    }

    public static void RotateDeg90(Rect r, int width, int height) {
        r.set(height - r.bottom, r.left, height - r.top, r.right);
    }

    public static void RotateDeg180(Rect r, int width, int height) {
        r.set(width - r.right, height - r.bottom, width - r.left, height - r.top);
    }

    public static void RotateDeg270(Rect r, int width, int height) {
        r.set(r.top, width - r.right, r.bottom, width - r.left);
    }
}
