/*
 * Shows an image cropped to a circle, with an optional fill behind it, a ring border and a colour
 * cover on top. Every image setter turns its input into a Bitmap, and updateShader then works out
 * a centre-crop BitmapShader and the circle radii from the view size, padding and border settings.
 * onDraw only paints circles using those cached paints and radii. Shader work is put off until
 * setup() has marked the view ready and until the view has a size.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallevio.baselib.R;

public class CircleImageView extends ImageView {

    /**
     * Scale type is fixed, because the shader matrix in updateShader does its own centre crop.
     */
    private static final ScaleType FORCED_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix    = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint coverPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;
    private int coverColor = Color.TRANSPARENT;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float circleRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    private boolean ready;
    /**
     * Set when updateShader is called before setup() has run, for example from an overridden image
     * setter invoked during the superclass constructor; setup() then runs the deferred update.
     */
    private boolean setupPending;
    private boolean    borderOverlay;

    public CircleImageView(Context context) {
        super(context);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = array.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = array.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = array.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = array.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        array.recycle();
        setup();
    }

    private void setup() {
        super.setScaleType(FORCED_SCALE_TYPE);
        ready = true;
        if (setupPending) {
            updateShader();
            setupPending = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return FORCED_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != FORCED_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn. The layers go fill, image, border and then cover, so
        // the cover tints the image circle but not the ring.
        if (null != bitmap) {
            if (fillColor != Color.TRANSPARENT) {
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, fillPaint);
            }
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, imagePaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
            }
            if (coverColor != Color.TRANSPARENT)
                canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, coverPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size changes are what finally produce a shader when an image was set before layout.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint changes here, because the radii do not depend on the colour; width and
        // overlay changes go through updateShader instead.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setCoverColor(int coverColor) {
        if (coverColor == this.coverColor) {
            return;
        }

        this.coverColor = coverColor;
        coverPaint.setColor(coverColor);
        invalidate();
    }

    public void setFillColorResource(int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap, and onDraw then draws nothing.
        bitmap = (uri != null) ? getBitmapFromDrawable(getDrawable()) : null;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference, so a new instance with equal settings is still
        // applied.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap = null;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so it is drawn into a 2x2 bitmap that the
                // shader then stretches over the circle.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // Drawables with no intrinsic size return -1 here; createBitmap then throws and
                // the catch below returns null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError oom) {
            return null;
        }
    }

    private void updateShader() {
        if (!ready) {
            setupPending = true;
            return;
        }

        // Returns only when both sides are zero; onSizeChanged calls again once the view has been
        // laid out.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (null == bitmap) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        
        coverPaint.setStyle(Paint.Style.FILL);
        coverPaint.setAntiAlias(true);
        coverPaint.setColor(coverColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        
        // The stroke is centred on its radius, so subtracting the width keeps the ring inside the
        // view. For a 100x100 area with width 4 the radius is 48 and the ring covers 46 to 50.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2.0f, (viewBounds.width() - borderWidth) / 2.0f);

        imageBounds.set(viewBounds);
        if (!borderOverlay) {
            // Without overlay the image is inset by the whole border width; in the same example
            // that gives bounds of 92 and an image radius of 46, which meets the ring's inner
            // edge.
            imageBounds.inset(borderWidth, borderWidth);
        }

        circleRadius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);

        shaderMatrix.set(null);

        float scale;
        float dx = 0;
        float dy = 0;
        // Centre crop: scale so that the shorter side fills the bounds, then centre the overflow.
        // A 200x100 bitmap in 50x50 bounds gives scale 50 / 100 = 0.5 and dx = (50 - 100) * 0.5 =
        // -25.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then moved to the bounds origin so that padding and
        // border inset are taken into account.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);

        shader.setLocalMatrix(shaderMatrix);

        invalidate();
    }
}
