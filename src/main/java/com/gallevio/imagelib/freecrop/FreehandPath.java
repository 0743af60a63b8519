/*
 * Records a freehand stroke both as a smoothed Android path and as a list of its raw points. The
 * points are kept unscaled in xs and ys, while the path itself is built in coordinates multiplied
 * by scale. moveTo starts a fresh stroke. Each later addSmoothPoint adds a quadratic segment,
 * widens the raw bounds and appends the point, up to 5000 points.
 */
package com.gallevio.imagelib.freecrop;

import android.graphics.Path;
import android.graphics.RectF;

public final class FreehandPath extends Path {
	private int pointCount = 0;
	private float scale = 1;
	/**
	 * Both arrays grow by 200 entries when full.
	 */
	private float[] xs = new float[200];
	private float[] ys = new float[200];
	/**
	 * Bounds in raw coordinates, with -1 marking an unset edge. The first point, stored by moveTo,
	 * is not counted.
	 */
	private RectF bounds = new RectF(-1,-1,-1,-1);
	
	public FreehandPath(float scale) {
		super();
		this.scale = scale;
	}
	
	public FreehandPath() {
		this(1);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return scale;
	}
	
	public RectF getBounds() {
		return bounds;
	}
	
	public static boolean isTiny(RectF bounds) {
		return bounds == null || (bounds.width() < 5 && bounds.height() < 5);
	}
	
	/**
	 * A box test rather than a circle: both axis gaps must be under 50.
	 */
	public static boolean isNear(float x0, float y0, float x, float y) {
		float dx = Math.abs(x - x0);
		float dy = Math.abs(y - y0);
		return dx < 50 && dy < 50;
	}
	
	public void addSmoothPoint(float x, float y, boolean check) {
		// Once 5000 points are stored, further points are ignored.
		if (pointCount != 5000) {
			if (pointCount == 0) {
				moveTo(x, y);
			} else {
				float prevX = xs[pointCount-1] * scale;
				float prevY = ys[pointCount-1] * scale;
				float xNew = x * scale;
				float yNew = y * scale;

				// skip points too close to the previous one
				if (check) {
					float dx = Math.abs(xNew - prevX);
					float dy = Math.abs(yNew - prevY);
					if (dx < 10 && dy < 10) {
						return;
					}
				}
				
				// The previous point is the control point and the midpoint is the end, so the
				// curve runs through midpoints and bends at the recorded points. At scale 1, going
				// from (0,0) to (20,0) ends the segment at (10,0).
				quadTo(prevX, prevY, (xNew+prevX)/2, (yNew+prevY)/2);
				
				if (xs.length <= pointCount || ys.length <= pointCount) {
					float[] newX = new float[xs.length + 200];
					System.arraycopy(xs, 0, newX, 0, pointCount);
					xs = newX;
					
					float[] newY = new float[ys.length + 200];
					System.arraycopy(ys, 0, newY, 0, pointCount);
					ys = newY; 
				}
				
				if (bounds.left < 0 || x < bounds.left) {
					bounds.left = x;
				}
				if (x > bounds.right) {
					bounds.right = x;
				}
				if (bounds.top < 0 || y < bounds.top) {
					bounds.top = y;
				}
				if (y > bounds.bottom) {
					bounds.bottom = y;
				}
				
				xs[pointCount] = x;
				ys[pointCount] = y;
				pointCount++;
			}
		}
	}
	
	/**
	 * Direction of the last segment in degrees, with the y difference negated for a downward y
	 * axis, so 0 points up and 90 points right. A last step of (+5, 0) gives atan2(5, 0) = 90.
	 */
	public float getAngle() {
		if (pointCount >= 2 && xs != null && ys != null) {
			float dx = xs[pointCount-1] - xs[pointCount-2];
			float dy = -ys[pointCount-1] + ys[pointCount-2];
			double rad = Math.atan2(dx, dy);
			return (float) Math.toDegrees(rad);
		}
		return 0;
	}

	public float[] getLastPoint() {
		if (pointCount == 0 || xs == null || ys == null) {
			return null;
		}
		return new float[] {xs[pointCount - 1], ys[pointCount -1]};
	}
	
	public float[] getFirstPoint() {
		if (pointCount == 0 || xs == null || ys == null) {
			return null;
		}
		return new float[] {xs[0], ys[0]};
	}
	
	public float[] getXs() {
		float[] vals = new float[pointCount];
		for (int i = 0; i < pointCount; i++) {
			vals[i] = xs[i];
		}
		return vals;
	}
	
	public float[] getYs() {
		float[] vals = new float[pointCount];
		for (int i = 0; i < pointCount; i++) {
			vals[i] = ys[i];
		}
		return vals;
	}
	
	@Override
	public void moveTo(float x, float y) {
		reset();
		super.moveTo(x * scale, y * scale);
		pointCount = 0;
		xs[pointCount] = x;
		ys[pointCount] = y;
		pointCount++;
	}

	public void lineToLast() {
		if (pointCount != 0) {
			lineTo(xs[pointCount - 1] * scale, ys[pointCount-1] * scale);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		bounds.left = bounds.right = bounds.top = bounds.bottom = -1;
		pointCount = 0;
	}
	
	/**
	 * Euclidean distance in raw units, multiplied by scale and compared with 50.
	 */
	public boolean isNearLast(float x, float y) {
		if (pointCount == 0) {
			return false;
		}
		double pointDist = Math.pow(x - xs[pointCount -1], 2) + Math.pow(y - ys[pointCount - 1], 2);
		pointDist = Math.sqrt(pointDist);
		return pointDist * scale < 50;
	}

	/**
	 * moveTo runs only for 1 to 5000 points. The remaining points are added without the spacing
	 * filter.
	 */
	public void addPoints(float[] xs, float[] ys, boolean close) {
		if (xs != null && ys != null && xs.length == ys.length && xs.length > 0 && xs.length <= 5000) {
			this.moveTo(xs[0], ys[0]);
		}
		if (xs != null && ys != null && xs.length == ys.length) {

			for(int i = 1; i < xs.length; i++) {
				this.addSmoothPoint(xs[i], ys[i], false);
			}
			
			if (close) {
				this.close();
			}
		}
	}
	
	public int getPointCount() {
		return pointCount;
	}
}
