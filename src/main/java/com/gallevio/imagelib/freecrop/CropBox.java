/*
 * Draws a crop rectangle over an image with corner handles, and turns touches on it into rotate,
 * scale and move calls on a CropTransformer. setImage must run first, because it supplies the
 * cropRect that draw, hitTest and dragHandle all read. hitTest classifies a touch-down against the
 * screen-mapped corners, records the starting angle and clears lastDistance. dragHandle then uses
 * that code and those two fields on each move: it rotates by the change in angle and scales by the
 * ratio of successive distances, within limits set from the screen size.
 */
package com.gallevio.imagelib.freecrop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.gallevio.imagelib.R;

public final class CropBox {

	/** active mode for the CropBox */
	private int mode = CropBoxMode.NORMAL;
	private RectF imageRect;
	/**
	 * Drawn at the top-left, top-right and bottom-left corners, or alone at the diagonal point
	 * when rotated is set.
	 */
	private Drawable handleDrawable;
	/**
	 * Drawn at the bottom-right corner, the one hitTest reports as 4 and dragHandle treats as
	 * rotate-and-scale.
	 */
	private Drawable moveDrawable;
	
    /** when set, a single rotated handle is drawn instead of the corner handles */
	private boolean rotated = false;
	
	private final Paint dimPaint = new Paint();

	/** points defining the crop region */
	public RectF cropRect;

	/** copy of the matrix passed to setImage */
	public Matrix imageMatrix;

	/** bitmap passed to setImage */
	private Bitmap bitmap;

	/** width to height ratio of the crop region */
	private float aspectRatio;
	
	/** paint to be used to outline the cropRegion */
	private final Paint borderPaint = new Paint();
	
	private final Paint maskPaint = new Paint();
	
	private boolean fixedRatio = false;

	
	/** when set, nothing is drawn */
	private boolean locked;

	/**
	 * Angle in degrees from the previous touch event. dragHandle rotates by the difference to the
	 * new angle and then stores the new one, so rotation builds up step by step.
	 */
	private float startAngle;

	/**
	 * Finger distance from the previous event. Zero means there is no baseline yet, so the next
	 * drag step only records a distance and does not scale. hitTest sets it to zero on each
	 * touch-down.
	 */
	private float lastDistance = 1f ;

	/**
	 * May be null. hitTest then reports 0, draw skips the handle counter-scaling, and the
	 * multitouch and corner branches of dragHandle do nothing.
	 */
	private CropTransformer transformer;

	View view;

	/**
	 * Longer side of the display in pixels, e.g. 1920 on a 1080x1920 screen. Zooming in stops once
	 * the box passes 1.5 times this (2880), and zooming out stops below 0.1 times it (192).
	 */
	private int maxSize = 0;

	public CropBox(View view, CropTransformer transformer) {
		this.view = view;
		this.transformer = transformer;
		Resources res = this.view.getResources();
		int w = this.view.getResources().getDisplayMetrics().widthPixels;
		int h = this.view.getResources().getDisplayMetrics().heightPixels;
		maxSize = (w > h) ? w : h;
		handleDrawable = res.getDrawable(R.drawable.gallevio_imagelib_icon_handle);
		moveDrawable = res.getDrawable(R.drawable.gallevio_imagelib_icon_move_r);
	}


	/**
	 * Draws nothing while locked. Otherwise it outlines cropRect with borderPaint and, in NORMAL
	 * or EDIT mode, adds the handles. Color and anti-aliasing are set on every call, while stroke
	 * width and style come from setImage.
	 */
	public void draw(Canvas canvas) {
		if (!locked) {

			Path clip = new Path();
			
			clip.addRect(new RectF(cropRect), Path.Direction.CW);			
			borderPaint.setColor(0x880000ff);
			borderPaint.setAntiAlias(true);
			canvas.drawPath(clip, borderPaint);
			
			if (mode == CropBoxMode.NORMAL || mode == CropBoxMode.EDIT) {
				// draw the handles
				if (rotated) {
					
					int sw = handleDrawable.getIntrinsicWidth();
					int sh = handleDrawable.getIntrinsicHeight();
					
					// Puts the single handle on a circle of radius half the box width, 45 degrees
					// up and right of the centre, with the icon centred on that point. A box 200
					// wide gives radius round(0.7071 * 100) = 71.
					int radius = (int) Math.round(Math.cos(Math.PI/4) * (cropRect.width() / 2));
					int cx = (int) (cropRect.left + cropRect.width() / 2 + radius - sw/2);
					int cy = (int) (cropRect.top + cropRect.height() / 2 - radius - sh/2);
					
					handleDrawable.setBounds(cx, cy, (cx+handleDrawable.getIntrinsicWidth()), (cy+handleDrawable.getIntrinsicHeight()));
					handleDrawable.draw(canvas);
			
				} else {
					int l = (int) cropRect.left;
					int r = (int) cropRect.right;
					int t = (int) cropRect.top;
					int b = (int) cropRect.bottom;
	
					
					int sw = handleDrawable.getIntrinsicWidth()/2;
					int sh = handleDrawable.getIntrinsicHeight()/2;
					
					// Each corner is drawn in its own save/restore, with the canvas scaled about
					// that corner by the inverse of the transformer's scale. The icon therefore
					// keeps roughly the same on-screen size at any zoom and stays centred on its
					// corner.
					canvas.save();
					if (transformer != null) {
						canvas.scale(1/(transformer.getScale()*transformer.scaleX), 1/(transformer.getScale()*transformer.scaleY), l, t);
					}
					handleDrawable.setBounds(l - sw, t - sh, l + sw, t + sh);		
					handleDrawable.draw(canvas);
					canvas.restore();
					
					canvas.save();
					if (transformer != null) {
						canvas.scale(1/(transformer.getScale()*transformer.scaleX), 1/(transformer.getScale()*transformer.scaleY), r, t);
					}
					handleDrawable.setBounds(r - sw, t - sh, r + sw, t + sh);
					handleDrawable.draw(canvas);
					canvas.restore();
	
					canvas.save();
					if (transformer != null) {
						canvas.scale(1/(transformer.getScale()*transformer.scaleX), 1/(transformer.getScale()*transformer.scaleY), l, b);
					}
					handleDrawable.setBounds(l - sw, b - sh, l + sw, b + sh);
					handleDrawable.draw(canvas);
					canvas.restore();
								
					// The bottom-right corner uses the move icon, sized from that icon's own
					// intrinsic dimensions.
					sw = moveDrawable.getIntrinsicWidth()/2;
					sh = moveDrawable.getIntrinsicHeight()/2;
					canvas.save();
					if (transformer != null) {
						canvas.scale(1/(transformer.getScale()*transformer.scaleX), 1/(transformer.getScale()*transformer.scaleY), r, b);
					}
					moveDrawable.setBounds(r - sw, b - sh, r + sw, b + sh);
					moveDrawable.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Redraws only when the mode actually changes.
	 */
	public void setMode(int mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * Maps a copy of cropRect through the image matrix and then the display matrix, so cropRect
	 * itself is not changed. It then compares the longer side with 1.5 * maxSize. Needs a non-null
	 * transformer.
	 */
	private boolean exceedsMax() {
		RectF currentRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);

		Matrix imageToScreen = transformer.getImageMatrix();
		imageToScreen.mapRect(currentRect);
		Matrix image2International = transformer.getDisplayMatrix();
		image2International.mapRect(currentRect);
		float width = currentRect.width();
		float height = currentRect.height();		
		return (((width > height) ? width : height) > (maxSize * 1.5f));		
	}
	
	/**
	 * Uses the same mapping as exceedsMax, but is true when the longer side falls under 0.1 *
	 * maxSize.
	 */
	private boolean isBelowMin() {
		RectF currentRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);

		Matrix imageToScreen = transformer.getImageMatrix();
		imageToScreen.mapRect(currentRect);
		Matrix image2International = transformer.getDisplayMatrix();
		image2International.mapRect(currentRect);
		
		float width = currentRect.width();
		float height = currentRect.height();
		return (((width > height) ? width : height) < (maxSize * 0.1f));	
	}
	
	/**
	 * Rounds each edge to the nearest integer, e.g. 10.5 becomes 11.
	 */
	private Rect toRect() {
		RectF rect = new RectF(cropRect.left
				, cropRect.top
				, cropRect.right
				, cropRect.bottom);
		
		
		return new Rect(Math.round(rect.left)
				,Math.round(rect.top)
				,Math.round(rect.right)
				,Math.round(rect.bottom));
		
	}
	

	
	/**
	 * Sets the baseline angle for the next dragHandle rotation from two points, such as two
	 * fingers.
	 */
	public void setStartAngle(float x0, float y0, float x1, float y1) {
		startAngle = angleBetween(new PointF(x0,y0), new PointF(x1,y1));
	}

	/**
	 * @return 1 to 4 for a corner handle, 5 for inside the box, 0 otherwise
	 */
	public int hitTest(float x0, float y0) {
		
		// Touch radius in screen pixels around each mapped corner.
		int threshold = 30;
		Rect rect = toRect();
		int retval;

		float cx = (cropRect.left + cropRect.right)/2;
		float cy = (cropRect.top + cropRect.bottom)/2;
		
		if (transformer != null) {
			 
			// The touch is mapped with the touch matrix and the box centre with the image matrix.
			// The angle between them becomes the baseline for a following bottom-right drag.
			PointF pf = mapPoint(x0,y0,transformer.getTouchMatrix());
			PointF ct = mapPoint(cx,cy,transformer.getImageMatrix());
			
			startAngle = angleBetween(new PointF(pf.x, pf.y), new PointF(ct.x, ct.y));
			
			// m starts as identity, so after the two concatenations it holds display * image. This
			// is the same image-to-screen mapping that exceedsMax applies in two steps.
			Matrix m = new Matrix();
			m.setConcat(transformer.getImageMatrix(), m); 
			m.setConcat(transformer.getDisplayMatrix(), m);
			
			PointF top = mapPoint(cropRect.left,   cropRect.top, m);
			PointF bot = mapPoint(cropRect.right, cropRect.top, m);
			
			PointF bot2 = mapPoint(cropRect.right, cropRect.bottom, m);
			PointF bot3 = mapPoint(cropRect.left, cropRect.bottom, m);
			
			
			// Corners are tested in the order top-left, top-right, bottom-right, bottom-left, so
			// in a small box the first corner within 30 pixels wins. Bottom-right gives 4 and
			// bottom-left gives 3, matching the cases in dragHandle.
			if (distance(x0, y0, top.x, top.y) < threshold) {
				retval = 1;
			}
			else if (distance(x0, y0, bot.x, bot.y) < threshold) {
				retval = 2;
			}
			else if (distance(x0, y0, bot2.x, bot2.y) < threshold) {
				retval = 4;
			}
			else if (distance(x0, y0, bot3.x, bot3.y) < threshold) {
				retval = 3;
			}
			else {
				retval = 0;
				
			}
			// The box is tested only when no corner matched. It uses the axis-aligned bounds of
			// the mapped box, and a touch inside them gives 5.
			RectF rectf = new RectF();			
			m.mapRect(rectf, cropRect);

			if (retval == 0) {
			if (rectf.contains(x0, y0)) {
				retval = 5;
			}
			}
			
			// Clears the distance baseline so the first drag step after this touch-down does not
			// scale.
			lastDistance = 0f;
			
		} else {
			retval = 0;
		}
		
		return retval;
	}

	/**
	 * With miltitouch set, (oldX, oldY) and (moveX, moveY) are the two finger positions and
	 * motionEdge is ignored. Otherwise motionEdge is the hitTest code: case 5 uses xDiff and
	 * yDiff, and the corner cases use (oldX, oldY).
	 */
	public void dragHandle(boolean miltitouch, int motionEdge, float xDiff, float yDiff, float oldX, float oldY, float moveX, float moveY) {
		
		Rect rect = toRect();
		
		if (miltitouch) {
			if (transformer != null) {
				float cx = (cropRect.left + cropRect.right)/2;
				float cy = (cropRect.top + cropRect.bottom)/2;
				
                PointF p0 = mapPoint(oldX, oldY, transformer.getTouchMatrix());
                PointF p1 = mapPoint(moveX, moveY, transformer.getTouchMatrix());
				PointF ct = mapPoint(cx, cy, transformer.getImageMatrix());
				
				// Rotation is the change, since the last event, in the angle of the line between
				// the fingers, applied about the mapped box centre. For example, startAngle 30 and
				// a new angle of 20 rotate by 10.
				float angle = angleBetween(new PointF(p0.x, p0.y), new PointF(p1.x, p1.y));
                float rd = (startAngle - angle);
				transformer.rotate(rd, ct.x, ct.y);
				startAngle = angle;
				
                // Scale is the current finger gap divided by the previous one, e.g. 120 / 100 =
                // 1.2. It is reset to 1 when growing would pass the upper limit or shrinking would
                // pass the lower one, checked on the size before this step.
                float dist0 = distance(p0.x, p0.y, p1.x, p1.y);
                
                if (lastDistance != 0f) {
                	float scale = dist0/lastDistance;
                	
                    if (scale > 1) {//zoom in
                    	 if (exceedsMax()) {
                    		 scale = 1f;
                             
                    	 }
                    	 transformer.scale(scale, scale,ct.x, ct.y);
                    } else {//zoom out
                    	if (isBelowMin()) {
                    		scale = 1f;
                    	}
                    	transformer.scale(scale, scale,ct.x, ct.y);
                    }
                }
                
                // Stored after any scaling so the next event compares against this gap.
                lastDistance = dist0;
                
			}
		} else {
	        switch (motionEdge) {
	        case 0:
	          break;
	          
	        case 5: // inside the box: move
	        	// Moves the image by xDiff and yDiff as given and redraws, without mapping them
	        	// through any matrix.
	        	transformer.translate(xDiff, yDiff);
	        	view.invalidate();
	        	break;
	        	
	        case 4: // bottom right handle: rotate and scale
	        	if (transformer != null) {
	        		
	    			float cx = (cropRect.left + cropRect.right)/2;
	    			float cy = (cropRect.top + cropRect.bottom)/2;
	    				
					PointF p0 = mapPoint(oldX, oldY, transformer.getTouchMatrix());
					PointF ct = mapPoint(cx, cy, transformer.getImageMatrix());

					// Here angle and distance are measured between the single finger and the box
					// centre. Circling the handle around the centre rotates, and moving it outward
					// enlarges.
					float angle = angleBetween(new PointF(p0.x, p0.y), new PointF(ct.x, ct.y));
	        		float rd = (startAngle - angle);
	        		transformer.rotate(rd, ct.x, ct.y);
	        		startAngle = angle;
	        		
	                float dist0 = distance(p0.x, p0.y, ct.x, ct.y);
	                
	                if (lastDistance != 0f) {
	                	float scale = dist0/lastDistance;
	                	if (scale > 1) {//zoom in
	                		if (exceedsMax()) {
	                			scale = 1f;
	                		}
	                		transformer.scale(scale, scale,ct.x, ct.y);
	                	} else {//zoom out
	                    	if (isBelowMin()) {
	                    		scale = 1f;
	                    	}
	                		transformer.scale(scale, scale,ct.x, ct.y);
	                	}
	                }
	                
	                lastDistance = dist0;
	                
	        	}
	        	break;
	        
	        case 1: // other corner handles: scale
	        case 2:
	        case 3:

				if (transformer != null) {
				
			        float cx = (cropRect.left + cropRect.right)/2;
			        float cy = (cropRect.top + cropRect.bottom)/2;
			        
					PointF p0 = mapPoint(oldX, oldY, transformer.getTouchMatrix());
					PointF ct = mapPoint(cx, cy, transformer.getImageMatrix());

	                // Only the finger-to-centre distance is used, so these corners scale without
	                // rotating.
	                float dist0 = distance(p0.x, p0.y, ct.x, ct.y);
	                
	                if (lastDistance != 0f) {	                
	                	float scale = dist0/lastDistance;
	                	
	                    if (scale > 1) {//zoom in
	                    	if (exceedsMax()) {
	                    		scale = 1f;
	                    	}
	                    	transformer.scale(scale, scale,ct.x, ct.y);                       
	                    } else {//zoom out
	                    	if (isBelowMin()) {
	                    		scale = 1f;
	                    	}
	                    	transformer.scale(scale, scale,ct.x, ct.y);
	                    }
	                }
	                
	                lastDistance = dist0;
				}
	          break;

	        default:
	        }
		}
	}

	/**
	 * Returns the direction of a as seen from b, in degrees. asin of xDiff over the length gives
	 * -90..90, clamped against rounding, and the sign tests map it onto a full turn. For b = (0,
	 * 0): a = (10, 0) gives asin(1) = 90, then 360 - 90 = 270; a = (0, 10) gives 0, then 180.
	 * Identical points give a zero length and a NaN result.
	 */
	public static float angleBetween(PointF a, PointF b)
    {
        float xDiff = a.x - b.x;
        float yDiff = a.y - b.y;
        double v = xDiff/Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        if (v > 1) v = 1;
        if (v < -1) v = -1;
        float rd = (float) (180 * Math.asin(v)/Math.PI);
        
        if (xDiff >= 0 && yDiff <= 0) {
        	rd=  360 - rd;
        } else if (xDiff <=0 && yDiff <= 0) {
        	rd = -rd;
        } else if (xDiff <=0 && yDiff >= 0) {
        	rd = 180 + rd;
        } else if (xDiff >= 0 && yDiff >= 0) {
        	rd = 180 + rd;
        } else {
        	rd = 0;
        }

        return rd;
    }
	

	private static float distance(float x, float y, float x0, float y0) {
		float dx = x - x0;
		float dy = y - y0;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		return distance;
	}
	
	/**
	 * Maps one point through m using a two-element array and returns it as a new PointF. m itself
	 * is not changed.
	 */
	public static PointF mapPoint(float x, float y, Matrix m) {
		float[] ps = new float[2];
		ps[0] = x; ps[1] = y;
		m.mapPoints(ps);
		PointF pF = new PointF(ps[0], ps[1]);
		
		return pF;
	}
	
	/**
	 * Sets the bitmap and regions used by the cropBox
	 * 
	 * @param bm bitmap to be used for cropping
	 * @param m bitmap matrix, copied
	 * @param cropRect size of starting crop region
	 */
	public void setImage(Bitmap bm, Matrix m, RectF imageRect, RectF cropRect, boolean fixedRatio) {
		
		imageMatrix = new Matrix(m);
		bitmap = bm;
		// cropRect is kept as the same object, not copied, so later changes by the caller or
		// through the public field are seen by draw and the hit tests.
		this.cropRect = cropRect;
		this.imageRect = imageRect;
		this.fixedRatio = fixedRatio;

		// Width over height of the starting box, e.g. 300 x 200 gives 1.5. A zero height gives
		// infinity or NaN.
		aspectRatio = (float)this.cropRect.width()/(float)this.cropRect.height();

		dimPaint.setARGB(125, 50, 50, 50);
		
		// Stroke width is divided by the current scale so the outline is about 3 pixels on screen
		// at that zoom, e.g. 1.5 at scale 2.
		if (transformer != null) {
			borderPaint.setStrokeWidth(3/transformer.getScale());	
		} else {
			borderPaint.setStrokeWidth(3);			
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);	
		
		// Sets mode directly, without the invalidate that setMode triggers.
		mode = CropBoxMode.NORMAL;
	}
}
