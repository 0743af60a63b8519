/*
 * Draws a lottery-wheel entrance widget with an outer disc, ten sectors in two alternating colors,
 * a center hub with a triangular pointer, and either twelve rotating ray lines or twelve blinking
 * rim lights. For each frame, onDraw picks which parts to paint from bits in mDrawModule, and it
 * takes sizes and angles from fields that the animator callbacks write before they call
 * invalidate. The first show() call from STOPPED moves the state to STARTED and starts one of
 * three paths: a long rich sequence, a shorter zoom-and-spin sequence, or the static wheel with no
 * animation. When an animator set ends, a shared listener either posts a repeat after mPeriod or
 * terminates, and terminating notifies the listener and resets to the static look through
 * disableVisualShow. All geometry is computed in onMeasure, so drawing depends on a measure pass
 * having run first.
 */
package com.alterel.lotterysdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LotteryEntranceView extends View {

    /**
     * Values of mState: show() only acts from STOPPED, and disableVisualShow passes through
     * STOPPING before ending at STOPPED.
     */
    private static final int STARTED = 1;
    private static final int STOPPING = 2;
    private static final int STOPPED = 3;

    /**
     * Styles accepted by show(): RICH and SIMPLE play animator sets, while DIRECT skips animation
     * and shows the static wheel at once.
     */
    public static final int STYLE_RICH_SHOW = 1;
    public static final int STYLE_SIMPLE_SHOW = 2;
    public static final int STYLE_DIRECT_SHOW = 3;

    /**
     * Half the width of the padded viewport, set in onMeasure; every other radius in the view is a
     * fraction of it.
     */
    private int mRadius;

    // 步骤二 : 定义所有状态 灯圈 + 中间圈&指针
    private static final int SECTOR_COUNT = 10;

    private static final int LIGHT_COUNT = 12;

    /**
     * Fractions of mRadius for the sector disc, the red hub and the white ring around the hub; for
     * example, mRadius 100 gives 78, 28 and 33.
     */
    private static final float INNER_CIRCLE_SCALE = 0.78f;
    private static final float CENTER_CIRCLE_SCALE = 0.28f;
    private static final float CENTER_OUTSIDE_CIRCLE_SCALE = 0.33f;

    // step 0
    // 整体缩放
    float mLocalScale;

    // step 1
    float mRayCoefficient;

    // step 2
    float mPointerLengthCoefficient;

    /**
     * mPointerLength caches the tip length the pointer path was last built for, so drawPointer
     * rebuilds the path only when that length changes.
     */
    private int mPointerRadius;
    private int mCenterOutsideRadius;
    private float mPointerLength;
    private float mLightRadius;

    /**
     * Read and written by show(), the animator callbacks and the posted runnables; compareAndSet
     * in show() lets a run start only from STOPPED.
     */
    AtomicInteger mState = new AtomicInteger(STOPPED);

    /**
     * mStyle is the style passed to show(), while mRepeatStyle and mPeriod decide what the end
     * listener does after each run.
     */
    private int mStyle;
    int mRepeatStyle;
    long mPeriod;

    OnVisualShowListener mListener;

    /**
     * One bit for each DrawModule value, stored at index value - 1 as isDraw reads it; the
     * animators turn bits on and off to choose what onDraw paints.
     */
    final BitSet mDrawModule = new BitSet(DrawModule.END - 1);

    /**
     * Built once, lazily, in ensureAnimatorInitialized, then reused for every run and repeat; the
     * flag records that they exist.
     */
    AnimatorSet mSimpleAnimator;
    AnimatorSet mRichAnimator;
    boolean mVisualAnimatorInitialized = false;

    /**
     * Rotation angles in whole degrees, written by the rotation animators and read by drawSector
     * and drawPointer.
     */
    final RotationConfig mSectorConfig = new RotationConfig(this);
    final RotationConfig mPointerConfig = new RotationConfig(this);

    // paint
    private Paint mOutsidePaint = new Paint();
    /**
     * Two fills that drawSector uses by sector index parity, so neighboring sectors differ.
     */
    private final Paint[] mSectorPaint = new Paint[]{new Paint(), new Paint()};
    private final Paint mPointerPaint = new Paint();
    private final Paint mRayPaint = new Paint();
    private Paint mDefaultPaint = new Paint();
    private Paint mLightPaint = new Paint();

    /**
     * Both constants are 360 / SECTOR_COUNT, one in degrees and one in radians, so they must
     * change together with SECTOR_COUNT.
     */
    private static final float SECTOR_ANGLE = 36.0f;                            //扇形角度
    private static final float SECTOR_RADIAN = (float) (2 * Math.PI / SECTOR_COUNT); //扇形面积的弧度

    private final RectF mInnerRect = new RectF();
    private PointF mStartPoint = new PointF();
    private PointF mEndPoint = new PointF();
    private Path mPointerPath = new Path();
    /**
     * Absolute centers of the rim lights, filled in by initLightPos after each measure.
     */
    private PointF[] mLightPos = new PointF[LIGHT_COUNT];

    /**
     * Colors swapped between neighboring lights; mBlink shifts which light index gets which color.
     */
    private int[] mLightColor = {0xFFF9B25F, 0xFFFFFF9A};
    boolean mBlink = false;

    /**
     * Delay in milliseconds between blink toggles of mLightRunnable.
     */
    private static final int LIGHT_REFRESH_FREQUENCY = 350;

    public LotteryEntranceView(Context context) {
        super(context);
        initView();
    }

    public LotteryEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Only the paints are set up here, because the geometry needs the view size that onMeasure
     * provides; the state starts at STOPPED so the first show() can run.
     */
    private void initView() {
        mState.set(STOPPED);
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setDither(true);
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setColor(0xFFFFFFFF);

        mOutsidePaint.setAntiAlias(true);
        mOutsidePaint.setDither(true);
        mOutsidePaint.setAntiAlias(true);
        mOutsidePaint.setColor(0xFFF36524);

        mSectorPaint[0].setAntiAlias(true);
        mSectorPaint[0].setDither(true);
        mSectorPaint[0].setAntiAlias(true);
        mSectorPaint[0].setStyle(Paint.Style.FILL);
        mSectorPaint[0].setColor(0xFFFFEF83);

        mSectorPaint[1].setAntiAlias(true);
        mSectorPaint[1].setDither(true);
        mSectorPaint[1].setAntiAlias(true);
        mSectorPaint[1].setStyle(Paint.Style.FILL);
        mSectorPaint[1].setColor(0xFFFFC75A);

        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setDither(true);
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setColor(0xFFDB361B);

        mLightPaint.setAntiAlias(true);
        mLightPaint.setDither(true);
        mLightPaint.setAntiAlias(true);

        mRayPaint.setAntiAlias(true);
        mRayPaint.setDither(true);
        mRayPaint.setAntiAlias(true);
        mRayPaint.setStrokeWidth(5f);
        mRayPaint.setColor(0xFFF9B25F);
    }

    /**
     * 初始化扇形区域
     */
    private void initSector() {
        // With mRadius 100, fan_r is 78 and the rect spans -78..78 around the origin, because
        // drawSector translates the canvas to the viewport center before using it.
        int fan_r = (int) (mRadius * INNER_CIRCLE_SCALE);
        mInnerRect.set(-fan_r, -fan_r, fan_r, fan_r);
    }

    /**
     * 中心
     */
    private void initCenterPointer() {
        // The pointer base points sit on the hub circle at one and four sector angles (36 and 144
        // degrees), below the center since canvas y grows downward; with mRadius 100 this gives
        // about (22.7, 16.5) and (-22.7, 16.5).
        mPointerRadius = (int) (mRadius * CENTER_CIRCLE_SCALE);
        mCenterOutsideRadius = (int) (mRadius * CENTER_OUTSIDE_CIRCLE_SCALE);
        float x = mPointerRadius * (float) Math.cos(SECTOR_RADIAN);
        float y = mPointerRadius * (float) Math.sin(SECTOR_RADIAN);
        mStartPoint.set(x, y);
        float x2 = mPointerRadius * (float) Math.cos(4 * SECTOR_RADIAN);
        float y2 = mPointerRadius * (float) Math.sin(4 * SECTOR_RADIAN);
        mEndPoint.set(x2, y2);
        // A negative length cannot match any length drawPointer computes from a non-negative
        // coefficient, so the next draw always rebuilds the path.
        mPointerLength = -1.0f;
    }

    private void initLightPos() {
        // The lights lie midway between the sector edge and the outer circle; with mRadius 100, r
        // is 89 and each light's radius is (100 - 78) / 2 * 0.45 = 4.95.
        float r = (INNER_CIRCLE_SCALE * mRadius + mRadius) / 2.0f;
        for (int i = 0; i < mLightPos.length; i++) {
            // Lights are 30 degrees apart, and i = 3 gives an angle of pi/2, which is directly
            // below the center on screen.
            float x = (float) Math.cos(i * (float) (2 * Math.PI) / mLightPos.length) * r + mViewport.centerX();
            float y = (float) Math.sin(i * (float) (2 * Math.PI) / mLightPos.length) * r + mViewport.centerY();
            mLightPos[i] = new PointF(x, y);
        }
        mLightRadius = (mRadius - INNER_CIRCLE_SCALE * mRadius) / 2.0f * 0.45f;
    }

    private final Rect mViewport = new Rect();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // set square
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The view is shrunk to a square on its shorter side and then padded; for example, 300x200
        // with padding 10 gives a viewport of 10..190 and mRadius 90.
        int shortEdge = Math.min(w, h);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = shortEdge - getPaddingRight();
        int bottom = shortEdge - getPaddingBottom();
        mViewport.set(left, top, right, bottom);
        mRadius = mViewport.width() / 2;
        setMeasuredDimension(shortEdge, shortEdge);
        // These steps must run after mViewport and mRadius are updated, because each one reads
        // them.
        initSector();
        initCenterPointer();
        initLightPos();
    }

    private void drawOutsideCircle(Canvas canvas) {
        if (isDraw(DrawModule.OUTSIDE_CIRCLE)) {
            // mLocalScale grows from 0 to 1 during the rich show, and the simple and direct paths
            // set it to 1.
            canvas.drawCircle(mViewport.centerX(), mViewport.centerY(), mRadius * mLocalScale, mOutsidePaint);
        }
    }

    private void drawSector(Canvas canvas) {
        //环形绘制颜色不同的扇形
        if (isDraw(DrawModule.SECTOR)) {
            //保存画布状态
            canvas.save();
            //确定画扇形的中心
            canvas.translate(mViewport.centerX(), mViewport.centerY());
            // 旋转
            canvas.rotate(234 + mSectorConfig.angle);
            //画扇形的方形区域,以中心为原点的方形区域
            RectF rectF = new RectF();
            // The disc is scaled by mLocalScale so the sectors grow together with the outer
            // circle.
            float fan_r = mInnerRect.width() / 2 * mLocalScale;
            rectF.set(-fan_r, -fan_r, +fan_r, +fan_r);
            //间隔着交替画颜色
            for (int i = 0; i < SECTOR_COUNT; i++) {
                // Rotations add up inside the save/restore, and restore undoes the translate, the
                // base rotation and all ten steps.
                canvas.rotate(SECTOR_ANGLE);
                canvas.drawArc(rectF, SECTOR_ANGLE / 2, SECTOR_ANGLE, true, mSectorPaint[i % 2]); // 用于画弧或扇形
            }
            //恢复画布状态
            canvas.restore();
        }
    }

    private void drawCenter(Canvas canvas) {
        if (isDraw(DrawModule.CENTER)) {
            // The white ring is drawn first so the smaller red hub covers its middle.
            canvas.drawCircle(mViewport.centerX(), mViewport.centerY(), mCenterOutsideRadius * mLocalScale, mDefaultPaint);
            canvas.drawCircle(mViewport.centerX(), mViewport.centerY(), mPointerRadius * mLocalScale, mPointerPaint);
        }
    }

    private void drawPointer(Canvas canvas) {
        if (isDraw(DrawModule.POINTER)) {
            canvas.save();
            canvas.translate(mViewport.centerX(), mViewport.centerY());
            canvas.rotate(mPointerConfig.angle);
            // With mPointerRadius 28 and a coefficient of 1, the tip lies 50.4 above the center;
            // the overshoot interpolator can briefly push the coefficient above 1, which makes the
            // tip longer.
            final float length = mPointerRadius * 1.8f * mPointerLengthCoefficient;
            // The length changes only while pointerLengthAnimator runs; at other times the cached
            // path is reused.
            if (length != mPointerLength) {
                mPointerPath.reset();
                mPointerPath.moveTo(mStartPoint.x, mStartPoint.y);
                mPointerPath.lineTo(0, -length);
                mPointerPath.lineTo(mEndPoint.x, mEndPoint.y);
                mPointerPath.close();
                mPointerLength = length;
            }
            canvas.drawPath(mPointerPath, mPointerPaint);
            canvas.restore();
        }
    }

    private void drawNeon(Canvas canvas) {
        if (isDraw(DrawModule.NEON_RAY)) {
            //保存画布状态
            canvas.save();
            canvas.translate(mViewport.centerX(), mViewport.centerY());
            // Pre-rotating by -30 means the first 30 degree step brings the first ray back to 0,
            // so twelve rays cover the circle.
            canvas.rotate(-30f);
            // The ray's outer end is t = coef * mRadius and its length grows with the coefficient
            // up to 0.7, then shrinks as 1 - coef; with mRadius 100, coef 0.5 draws 0..50 and coef
            // 0.9 draws 80..90.
            float sh = mRayCoefficient > 0.7f ? 1.0f - mRayCoefficient : mRayCoefficient;
            sh *= mRadius;
            float t = mRayCoefficient * mRadius;
            float y = t - sh;
            if (y < 0) {
                y = 0;
            }
            float w = t;
            for (int i = 0; i < LIGHT_COUNT; i++) {
                canvas.rotate(30f);
                canvas.drawLine(0, y, 0, w, mRayPaint);
            }
            //恢复画布状态
            canvas.restore();
        } else if (isDraw(DrawModule.NEON_LIGHT)) {
            // Each blink toggle swaps the colors of even and odd lights.
            int seed = mBlink ? 1 : 0;
            for (int i = 0; i < LIGHT_COUNT; i++) {
                mLightPaint.setColor(mLightColor[(i + seed) % 2]);
                PointF point = mLightPos[i];
                canvas.drawCircle(point.x, point.y, mLightRadius, mLightPaint);
            }
        }
    }

    private boolean isDraw(int module) {
        // DrawModule values are one-based, so the bit index is the value minus one.
        return mDrawModule.get(module - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // An exception while drawing is printed and leaves the frame partly drawn instead of
            // propagating.
            try {
                drawOutsideCircle(canvas);
                drawSector(canvas);
                drawCenter(canvas);
                drawPointer(canvas);
                drawNeon(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the blink, redraws and reposts itself every 350 ms until disableVisualShow or
     * terminate removes it.
     */
    Runnable mLightRunnable = new Runnable() {
        @Override
        public void run() {
            mBlink = !mBlink;
            invalidate();
            postDelayed(mLightRunnable, LIGHT_REFRESH_FREQUENCY);
        }
    };

    /**
     * When called from showInternal, mStyle is already DIRECT, so disableVisualShow sends
     * onStopped.
     */
    private void directShow(boolean repeat) {
        if (repeat) {
            mStyle = STYLE_DIRECT_SHOW;
        }
        disableVisualShow();
    }

    /**
     * Resets to the static look: it cancels running sets, pins the scale and pointer length to 1,
     * turns rays off and lights on, and stops blinking and pending repeats. Cancelling fires
     * mAnimatorListener.onAnimationEnd while the state is STOPPING, so that path terminates rather
     * than repeats.
     */
    final void disableVisualShow() {
        mState.set(STOPPING);
        if (mRichAnimator != null && mRichAnimator.isRunning()) {
            mRichAnimator.cancel();
        }
        if (mSimpleAnimator != null && mSimpleAnimator.isRunning()) {
            mSimpleAnimator.cancel();
        }
        mLocalScale = 1.0f;
        mPointerLengthCoefficient = 1.0f;
        mDrawModule.clear(DrawModule.NEON_RAY - 1);
        // BitSet.set excludes the upper bound, so bits from NEON_LIGHT - 1 through END - 2 are
        // turned on.
        mDrawModule.set(DrawModule.NEON_LIGHT - 1, DrawModule.END - 1, true);
        invalidate();
        removeCallbacks(mLightRunnable);
        removeCallbacks(mRepeatRunnable);
        // Only the direct style is notified here; the animated styles receive onStopped from
        // terminate.
        if (mStyle == STYLE_DIRECT_SHOW && mListener != null) {
            mListener.onStopped();
        }
        mState.set(STOPPED);
    }

    /**
     * synchronized together with the flag builds the animator graph only once, even if it is
     * entered from both show() and a repeat.
     */
    final synchronized void ensureAnimatorInitialized() {
        if (!mVisualAnimatorInitialized) {
            //光束拉伸缩放动画
            ValueAnimator rayAnimator = new ValueAnimator();
            // Linear 0 to 1 over 500 ms drives mRayCoefficient, which sets the ray lengths in
            // drawNeon.
            rayAnimator.setFloatValues(0.0f, 1.0f);
            rayAnimator.setInterpolator(new LinearInterpolator());
            rayAnimator.setDuration(500);
            rayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRayCoefficient = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            rayAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(final Animator animator) {
                    // Turns on every bit from NEON_RAY - 1 up to END - 2, then hides the pointer
                    // until its growth animation starts.
                    mDrawModule.set(DrawModule.NEON_RAY - 1, DrawModule.END - 1, true);
                    mDrawModule.clear(DrawModule.POINTER - 1);
                }

                public void onAnimationEnd(Animator animator) {
                    // Clearing the ray bit makes drawNeon fall back to the rim lights.
                    mDrawModule.clear(DrawModule.NEON_RAY - 1);
                }
            });

            //局部缩放
            ValueAnimator scaleAnimator = new ValueAnimator();
            // Runs with the ray animator through scaleSet, growing the wheel from 0 to full size
            // over 1000 ms after a 200 ms delay.
            scaleAnimator.setFloatValues(0.0f, 1.0f);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimator.setDuration(1000);
            scaleAnimator.setStartDelay(200);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mLocalScale = (Float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            //组合缩放动画
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.play(rayAnimator).with(scaleAnimator);
            //指针变大动画
            ValueAnimator pointerLengthAnimator = new ValueAnimator();
            pointerLengthAnimator.setFloatValues(0.0f, 1.0f);
            pointerLengthAnimator.setInterpolator(new OvershootInterpolator(0.8f));
            pointerLengthAnimator.setDuration(800);
            pointerLengthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mPointerLengthCoefficient = (Float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            pointerLengthAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(final Animator animator) {
                    // The pointer reappears as its growth starts; the blink loop is removed before
                    // being reposted so only one loop stays pending.
                    mDrawModule.set(DrawModule.POINTER - 1);
                    removeCallbacks(mLightRunnable);
                    postDelayed(mLightRunnable, LIGHT_REFRESH_FREQUENCY);
                }
            });
            //扇面和指针旋转动画
            ValueAnimator rotationAnimator = new ValueAnimator();
            rotationAnimator.setFloatValues(0.0f, 1.0f);
            rotationAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.8f));
            rotationAnimator.setDuration(3000);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    // Sectors turn three full turns while the pointer turns one the other way, so
                    // value 0.5 gives 540 and -180; the anticipate-overshoot interpolator briefly
                    // takes values below 0 and above 1.
                    mSectorConfig.angle = (int) (1080 * value);
                    mPointerConfig.angle = (int) (value * -360);
                    invalidate();
                }
            });
            //缩放动画
            ValueAnimator zoomAnimator = new ValueAnimator();
            // The whole view is scaled through setScaleX and setScaleY, starting at 1.1 and
            // overshooting slightly below 1 before it settles.
            zoomAnimator.setFloatValues(1.1f, 1.0f);
            zoomAnimator.setInterpolator(new OvershootInterpolator(0.5f));
            zoomAnimator.setDuration(1500);
            zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float scale = (Float) valueAnimator.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                    invalidate();
                }
            });
            //扇面和指针旋转动画
            ValueAnimator rotationDelayedAnimator = new ValueAnimator();
            rotationDelayedAnimator.setFloatValues(0.0f, 1.0f);
            rotationDelayedAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.8f));
            rotationDelayedAnimator.setDuration(3000);
            // A delayed copy of the rotation that starts 500 ms into the zoom, so zoomSet both
            // bounces and spins.
            rotationDelayedAnimator.setStartDelay(500);
            rotationDelayedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    mSectorConfig.angle = (int) (1080 * value);
                    mPointerConfig.angle = (int) (value * -360);
                    invalidate();
                }
            });
            //组合缩放动画
            AnimatorSet zoomSet = new AnimatorSet();
            zoomSet.play(zoomAnimator).with(rotationDelayedAnimator);
            //简单动画
            mSimpleAnimator = new AnimatorSet();
            // The simple show plays only zoomSet; both sets share mAnimatorListener for start and
            // end.
            mSimpleAnimator.play(zoomSet);
            mSimpleAnimator.addListener(mAnimatorListener);
            //丰富动画
            mRichAnimator = new AnimatorSet();
            // The rich show plays its steps in order: ray plus scale (about 1200 ms), pointer
            // growth (800 ms), rotation (3000 ms), then zoomSet, which lasts about 3500 ms and
            // spins the wheel again.
            mRichAnimator.playSequentially(scaleSet, pointerLengthAnimator, rotationAnimator, zoomSet);
            mRichAnimator.addListener(mAnimatorListener);
            mVisualAnimatorInitialized = true;
        }
    }

    /**
     * Shared start and end handler for both sets; onStarted is posted to the view's message queue
     * rather than called inline.
     */
    private final AnimatorListenerAdapter mAnimatorListener = new AnimatorListenerAdapter() {
        public void onAnimationStart(final Animator animator) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStarted();
                    }
                }
            });
        }

        public void onAnimationEnd(Animator animator) {
            // A repeat is scheduled only while STARTED, with a non-direct repeat style and a
            // positive period; every other case, including a cancel from stop(), terminates.
            if (mState.get() == STARTED && mRepeatStyle != STYLE_DIRECT_SHOW && mPeriod > 0) {
                repeat();
            } else {
                terminate();
            }
        }
    };

    private void visualShow(int style) {
        ensureAnimatorInitialized();
        // A new wrapper set is made on every call, while the cached child sets inside it are
        // reused; a style other than RICH or SIMPLE starts an empty set.
        AnimatorSet actualAnimator = new AnimatorSet();
        switch (style) {
            case STYLE_RICH_SHOW:
                actualAnimator.play(mRichAnimator);
                break;
            case STYLE_SIMPLE_SHOW:
                // The simple show skips the ray, scale and pointer growth steps, so their end
                // values and the light bits are set here before it starts.
                mLocalScale = 1.0f;
                mPointerLengthCoefficient = 1.0f;
                mDrawModule.clear(DrawModule.NEON_RAY - 1);
                mDrawModule.set(DrawModule.NEON_LIGHT - 1, DrawModule.END - 1, true);
                actualAnimator.play(mSimpleAnimator);
                break;
        }
        actualAnimator.start();
    }

    final void repeat() {
        // mState stays STARTED during the wait, and disableVisualShow removes this pending
        // runnable.
        postDelayed(mRepeatRunnable, mPeriod);
    }

    private final Runnable mRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                ensureAnimatorInitialized();
                AnimatorSet actualAnimator = new AnimatorSet();
                // Repeats use mRepeatStyle rather than mStyle, and a DIRECT repeat style ends the
                // show instead.
                switch (mRepeatStyle) {
                    case STYLE_RICH_SHOW:
                        actualAnimator.play(mRichAnimator);
                        break;
                    case STYLE_SIMPLE_SHOW:
                        actualAnimator.play(mSimpleAnimator);
                        break;
                    case STYLE_DIRECT_SHOW:
                        terminate();
                        return;
                }
                actualAnimator.start();
            }
    };

    final void terminate() {
        // Posted so that it runs after the current animator callback returns, notifying first and
        // then resetting to the static look.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStopped();
                }
                removeCallbacks(mLightRunnable);
                disableVisualShow();
            }
        });
    }

    private void showInternal(int style, int repeat, long period) {
        mStyle = style;
        mRepeatStyle = repeat;
        mPeriod = period;

        // The direct style shows the static wheel at once; the listener gets onStopped but never
        // onStarted.
        if (mStyle == STYLE_DIRECT_SHOW) {
            directShow(false);

        } else {
            visualShow(mStyle);
        }
    }

    public void show(int style) {
        // A one-shot show: the DIRECT repeat style and a zero period make the end listener
        // terminate after the first run.
        show(style, STYLE_DIRECT_SHOW, 0);
    }

    /**
     * period <= 0                     : one time
     * period > 0                      : repeat after period
     *
     * @param style      visual show style
     * @param showPeriod repeat show style
     * @param period     repeat period
     */
    public void show(int style, int showPeriod, long period) {
        // Calls made while the view is started or stopping are ignored.
        if (mState.compareAndSet(STOPPED, STARTED)) {
            showInternal(style, showPeriod, period);
        }
    }

    public void stop() {
        // Cancels any running set and resets at once, with the state ending at STOPPED.
        disableVisualShow();
    }

    public boolean isStopped() {
        // STOPPING counts as not stopped.
        return mState.get() == STOPPED;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setOnVisualShowListener(OnVisualShowListener listener) {
        mListener = listener;
    }

    /**
     * onStarted is posted when an animator set starts; onStopped follows the end of a run or a
     * direct show.
     */
    public interface OnVisualShowListener {
        void onStarted();

        void onStopped();
    }

}
