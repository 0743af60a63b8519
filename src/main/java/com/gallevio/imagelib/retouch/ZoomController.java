package com.gallevio.imagelib.retouch;

import android.graphics.Matrix;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** Zooms an ImageView through its image matrix; ZoomAnimator runs the animated steps. */
public final class ZoomController {

    static final Interpolator zoomInterpolator = new AccelerateDecelerateInterpolator();

    final WeakReference<ImageView> viewRef;
    final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public ZoomController(ImageView view) {
        this.viewRef = new WeakReference<ImageView>(view);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.set(view.getImageMatrix());
    }

    /** The current scale of the matrix. */
    float baseScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Animates from the current scale to zoom about (focusX, focusY). */
    public void zoomTo(float zoom, float focusX, float focusY) {
        ImageView view = viewRef.get();
        if (view != null)
            ViewCompat.postOnAnimation(view, new ZoomAnimator(this, baseScale(), zoom, focusX, focusY));
    }

    /** Applies the matrix to the view. */
    static void applyMatrix(ZoomController controller) {
        ImageView view = controller.viewRef.get();
        if (view != null)
            view.setImageMatrix(controller.matrix);
    }
}
