package com.gallevio.imagelib.freecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's picture, fitted to the view, under a square CropBox: a drag inside the box
 * moves it, a corner handle scales it (the bottom right one also turns it), two fingers scale and
 * turn it. crop() gives the part of the picture under the box.
 */
public class CropView extends View {
    final CropTransformer transformer = new CropTransformer();
    final CropBox box = new CropBox(this, transformer);
    private Bitmap bitmap;
    private int edge;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bitmap with the box on its largest centred square. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = (bitmap.getWidth() - side) / 2f;
        float top = (bitmap.getHeight() - side) / 2f;
        box.setImage(bitmap, new Matrix(), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(left, top, left + side, top + side), true);
        fit();
    }

    private void fit() {
        if (bitmap != null && getWidth() > 0) {
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            transformer.setDisplayScale(scale, scale);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.concat(transformer.getDisplayMatrix());
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.concat(transformer.getImageMatrix());
            box.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                edge = box.hitTest(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                box.hitTest(event.getX(0), event.getY(0));
                box.setStartAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    box.dragHandle(true, edge, 0, 0, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else {
                    // Moves are in the picture's pixels, the touches on the screen.
                    box.dragHandle(false, edge, (event.getX() - lastX) / transformer.scaleX, (event.getY() - lastY) / transformer.scaleY,
                            event.getX(), event.getY(), event.getX(), event.getY());
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** The picture under the box, as a square of the picture's pixels that it covers. */
    public Bitmap crop() {
        RectF rect = box.cropRect;
        int size = Math.max(1, Math.round(rect.width() * transformer.getScale()));
        Matrix boxToPicture = new Matrix(transformer.getImageMatrix());
        boxToPicture.preTranslate(rect.left, rect.top);
        boxToPicture.preScale(rect.width() / size, rect.height() / size);
        Matrix pictureToCrop = new Matrix();
        boxToPicture.invert(pictureToCrop);
        Bitmap crop = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(crop).drawBitmap(bitmap, pictureToCrop, new Paint(Paint.FILTER_BITMAP_FLAG));
        return crop;
    }
}
