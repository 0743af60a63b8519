/*
 * Keeps one view's alpha, rotation, scale and translation in an Animation that lasts zero time and
 * fills after, so the older view-animation system applies these values every time the view draws.
 * attach hands out a single instance per view. Each setter works in three steps: it records the
 * view's transformed bounds, changes the field, then asks the parent to redraw the union of the
 * old and new bounds, so both the old and the new footprint get repainted. buildTransform builds
 * the same matrix for drawing in applyTransformation and for measuring bounds in computeBounds.
 */
package com.elderix.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * ViewTransformAnimation is extension of Animation that helps animate complex
 * forms of transformation of a view including pivot point (pivotX, pivotY),
 * translation (translationX, translationY) and rotation (rotationX, rotationY,
 * and rotationZ given in degrees). It also allows us the ability to animate the
 * alpha of the view.
 */
public final class ViewTransformAnimation extends Animation {

	/**
	 * Flag that tells whether this system is running on a pre-Honeycomb or not.
	 */
	public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

	/**
	 * The keys are weak, so an entry can go away once its view is collected. The animation holds
	 * its view only through a WeakReference, so the stored value does not keep its own key alive.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> ANIMATIONS_BY_VIEW = new WeakHashMap<View, ViewTransformAnimation>();

	public static ViewTransformAnimation attach(final View view) {
		ViewTransformAnimation animation = ANIMATIONS_BY_VIEW.get(view);
		// The cached instance is reused only while it is still the view's current animation. If
		// something else has replaced it, a fresh instance is built and registered, and that
		// instance starts again from the defaults: alpha 1, scale 1, and no rotation or
		// translation.
		if (animation != null && view.getAnimation() == animation) {
			return animation;
		}
		animation = new ViewTransformAnimation(view);
		ANIMATIONS_BY_VIEW.put(view, animation);
		return animation;
	}

	private final Camera camera;
	private float alpha;
	private boolean usePivot;
	private float pivotX;
	private float pivotY;
	private float rotationZ;
	private float rotationX;
	private float rotationY;
	private float scaleX;
	private float scaleY;
	private float translationX;
	private float translationY;
	private final RectF bounds;
	private final RectF tempBounds;
	private final Matrix matrix;
	private final WeakReference<View> viewRef;

	private ViewTransformAnimation(final View view) {
		this.camera = new Camera();
		this.alpha = 1.0F;
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		this.bounds = new RectF();
		this.tempBounds = new RectF();
		this.matrix = new Matrix();

		// With zero duration and fill-after, the last transformation stays applied after the
		// animation ends, so the values set here keep showing.
		setDuration(0);
		setFillAfter(true);
		// The constructor attaches itself to the view, but only attach records it in the per-view
		// map.
		view.setAnimation(this);
		this.viewRef = new WeakReference<View>(view);
	}

	public final float getAlpha() {
		return this.alpha;
	}

	public final void setAlpha(final float alpha) {
		// Setting an equal value does nothing. Alpha does not move the bounds, so only the view
		// itself is invalidated.
		if (this.alpha != alpha) {
			this.alpha = alpha;
			final View view = this.viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	public final float getRotationZ() {
		return this.rotationZ;
	}

	public final void setRotationZ(final float rotationZ) {
		if (this.rotationZ != rotationZ) {
			// The old bounds must be captured before the field changes. invalidateBounds unions
			// them with the new bounds.
			captureBounds();
			this.rotationZ = rotationZ;
			invalidateBounds();
		}
	}

	public final float getRotationX() {
		return this.rotationX;
	}

	public final void setRotationX(final float rotationX) {
		if (this.rotationX != rotationX) {
			captureBounds();
			this.rotationX = rotationX;
			invalidateBounds();
		}
	}

	public final float getRotationY() {
		return this.rotationY;
	}

	public final void setRotationY(final float rotationY) {
		if (this.rotationY != rotationY) {
			captureBounds();
			this.rotationY = rotationY;
			invalidateBounds();
		}
	}

	public final float getScaleX() {
		return this.scaleX;
	}

	public final void setScaleX(final float scaleX) {
		if (this.scaleX != scaleX) {
			captureBounds();
			this.scaleX = scaleX;
			invalidateBounds();
		}
	}

	public final float getScaleY() {
		return this.scaleY;
	}

	public final void setScaleY(final float scaleY) {
		if (this.scaleY != scaleY) {
			captureBounds();
			this.scaleY = scaleY;
			invalidateBounds();
		}
	}

	public final float getTranslationX() {
		return this.translationX;
	}

	public final void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			captureBounds();
			this.translationX = translationX;
			invalidateBounds();
		}
	}

	public final float getTranslationY() {
		return this.translationY;
	}

	public final void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			captureBounds();
			this.translationY = translationY;
			invalidateBounds();
		}
	}

	public final float getX() {
		final View view = this.viewRef.get();
		// For example, left 100 with translationX 20 gives 120. If the view has been collected,
		// the result is 0.
		return view == null ? 0.0F : (view.getLeft() + this.translationX);
	}

	public final void setX(float x) {
		final View view = this.viewRef.get();
		if (view != null) {
			// For example, setX(150) on a view with left 100 sets translationX to 50. Nothing
			// happens if the view has been collected.
			setTranslationX(x - view.getLeft());
		}
	}

	public final float getY() {
		final View view = this.viewRef.get();
		return view == null ? 0.0F : (view.getTop() + this.translationY);
	}

	public final void setY(float y) {
		final View view = this.viewRef.get();
		if (view != null) {
			setTranslationY(y - view.getTop());
		}
	}

	/**
	 * Stores the current transformed bounds in the bounds field, which acts as the old-position
	 * snapshot for the next invalidateBounds call.
	 */
	private void captureBounds() {
		final View view = this.viewRef.get();
		if (view != null) {
			computeBounds(this.bounds, view);
		}
	}

	/**
	 * Needs an attached parent, which is cast to View. The new bounds go into tempBounds and are
	 * unioned with the old ones. floor and ceil round outward, so pixels that are only partly
	 * covered are still redrawn.
	 */
	private void invalidateBounds() {
		final View view = this.viewRef.get();
		if (view != null && view.getParent() != null) {
			RectF bounds = this.tempBounds;
			computeBounds(bounds, view);
			bounds.union(this.bounds);
			((View) view.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
					(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
		}
	}

	/**
	 * Maps the view's own rectangle (0, 0, width, height) through the transform, then shifts it by
	 * left and top into parent coordinates. The swaps keep left no greater than right and top no
	 * greater than bottom.
	 */
	private void computeBounds(final RectF bounds, final View view) {
		bounds.set(0.0F, 0.0F, view.getWidth(), view.getHeight());
		Matrix matrix = this.matrix;
		matrix.reset();
		buildTransform(matrix, view);
		matrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());
		if (bounds.right < bounds.left) {
			final float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Applies rotation about the pivot first, then scale, then translation. The pivot is the
	 * stored pivotX and pivotY only when usePivot is set; otherwise it is the view's centre. When
	 * any rotation is non-zero, camera.getMatrix overwrites the matrix; otherwise the scale and
	 * translation steps are composed onto whatever the matrix already holds.
	 */
	private void buildTransform(final Matrix matrix, final View view) {
		float px;
		float py;
		final float width = view.getWidth();
		final float height = view.getHeight();
		if (this.usePivot) {
			px = this.pivotX;
			py = this.pivotY;
		} else {
			px = width / 2.0F;
			py = height / 2.0F;
		}
		final float rx = this.rotationX;
		final float ry = this.rotationY;
		final float rz = this.rotationZ;
		if (rx != 0.0F || ry != 0.0F || rz != 0.0F) {
			final Camera camera = this.camera;
			camera.save();
			camera.rotateX(rx);
			camera.rotateY(ry);
			camera.rotateZ(-rz);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the pivot to the origin before the rotation and back afterwards makes the 3D
			// rotation turn about the pivot rather than the top-left corner.
			matrix.preTranslate(-px, -py);
			matrix.postTranslate(px, py);
		}
		final float sx = this.scaleX;
		final float sy = this.scaleY;
		if (sx != 1.0F || sy != 1.0F) {
			matrix.postScale(sx, sy);
			// postScale scales about the origin, so this shift puts the pivot back in place. For
			// example, width 200, px 100 and sx 1.5 give a growth of 100 and a shift of -50, and
			// the pivot maps to 100 × 1.5 − 50 = 100.
			matrix.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
		}
		// Translation comes last, so neither the scale nor the rotation changes it.
		matrix.postTranslate(this.translationX, this.translationY);
	}

	/**
	 * interpolatedTime is not read. Every frame simply applies the current field values.
	 */
	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
		final View view = this.viewRef.get();
		if (view != null) {
			transformation.setAlpha(this.alpha);
			buildTransform(transformation.getMatrix(), view);
		}
	}
}
