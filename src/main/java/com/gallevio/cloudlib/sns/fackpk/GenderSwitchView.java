/*
 * Draws a two-position switch as a fixed background bitmap with a male or female icon slid across
 * it, sized exactly to the background image. A tap on a resting state moves to the matching
 * pressed state and fires the listener, which normally answers with switchToState to the opposite
 * resting state. Each state change records previousState, and onDraw picks the icon's slide path
 * from state - previousState. Animation runs by counting animProgress and switchProgress down by
 * 0.1 per frame and invalidating until both reach zero.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.gallevio.cloudlib.R;

/**
 * Only the two resting states, MALE_ID and FEMALE_ID, accept taps or can be set from outside; the
 * pressed states exist only between a tap and the listener's reply.
 */
public class GenderSwitchView extends View {
    private Bitmap backgroundBitmap;
    private Bitmap maleBitmap;
    private Bitmap femaleBitmap;

    /**
     * The ids are ordered so that state - previousState identifies the transition: female (4)
     * reached from male-pressed (2) gives 2, and male (1) reached from female-pressed (3) gives
     * -2.
     */
    public static final int MALE_ID = 1;
    public static final int MALE_PRESSED_ID = 2;
    public static final int FEMALE_PRESSED_ID = 3;
    public static final int FEMALE_ID = 4;

    /**
     * Horizontal icon offsets set in onSizeChanged: slotB and slotA are the left edge (both 0,
     * since originX is 0), slotMax is the right end, and slotMid is slotMax pulled in by arcInset.
     */
    private float slotA;
    private float slotB;
    private float slotMax;
    private float slotMid;

    /**
     * Both run from 1 down to 0 in onDraw; animProgress drives the icon position, while
     * switchProgress is set only for a gender change, keeps redraws going and blocks taps while
     * both are nonzero.
     */
    private float switchProgress;
    private float animProgress;
    private float originX;
    private float originY;
    private float trackWidth;
    private float trackHeight;
    private float contentWidth;
    private float knobStart;
    private float knobEnd;
    private float knobSize;
    private float arcRadius;
    private float arcInset;

    private float trackEnd;
    private float startOffset;

    final private Paint paint = new Paint();
    final private Path trackPath = new Path();
    private int viewWidth;
    private int viewHeight;

    private final AccelerateInterpolator interpolator = new AccelerateInterpolator(2f);

    public GenderSwitchView(Context context) {
        this(context, null);
    }

    public GenderSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_ic_face_gender_switch_bg);
        maleBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_ic_face_gender_switch_male);
        femaleBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_ic_face_gender_switch_female);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The switch starts at male, which is why FaceTopView sets the female state explicitly but
     * leaves male alone.
     */
    private int state = MALE_ID;
    private int previousState = state;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the view is exactly the background bitmap's size, and all the
        // geometry in onSizeChanged follows from that.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int parentWidth = w;
        final int parentHeight = h;

        viewWidth = parentWidth;
        viewHeight = parentHeight;

        originX = originY = 0;

        trackWidth = viewWidth - 0;
        trackHeight = viewHeight;

        contentWidth = trackWidth - originX;
        knobStart = startOffset = originX;
        knobEnd = trackEnd = trackHeight;
        knobSize = knobEnd - knobStart;

        // radius of 95% of half the track height
        arcRadius = (trackHeight - originY) / 2f * 0.95f;
        // inset of circle center
        arcInset = arcRadius * 0.2f;

        // With w = 120 and h = 40: knobSize is 40, arcRadius 19, arcInset 3.8, slotMax 80 and
        // slotMid 76.2.
        slotMax = contentWidth - knobSize;
        slotMid = slotMax - arcInset;
        slotB = 0;
        slotA = originX;

        final int width = this.viewWidth;
        // These fractions of the pixel width are passed to arcTo as start and sweep angles in
        // degrees; with w = 120 they are 30, 90 and 60, and width / 4 is integer division.
        quarterX = width / 4;
        threeQuarterX = width * 3 / 4;
        halfX = width / 2;
        // The first arc uses the square at the left end of the track, the second the same square
        // moved to the right end, and close joins them into one outline.
        final RectF rect = new RectF( originX, originY, trackHeight, trackHeight);
        trackPath.arcTo(rect, quarterX, halfX);
        rect.left = trackWidth - trackHeight;
        rect.right = trackWidth;
        trackPath.arcTo(rect, threeQuarterX, halfX);
        trackPath.close();
    }

    float quarterX;
    float threeQuarterX;
    float halfX;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        // The icon depends on the current state alone, so the pressed female state still shows the
        // female icon.
        boolean onRight = state == FEMALE_ID || state == FEMALE_PRESSED_ID;

        // draw background
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        // update
        switchProgress = switchProgress - 0.1f > 0 ? switchProgress - 0.1f : 0;
        // Each frame removes 0.1 from both counters, clamped at 0, so an animation that starts at
        // 1 lasts about ten frames.
        animProgress = animProgress - 0.1f > 0 ? animProgress - 0.1f : 0;
        // AccelerateInterpolator with factor 2 returns animProgress to the fourth power, so 0.9
        // gives about 0.656 and 0.5 gives 0.0625.
        final float v = interpolator.getInterpolation(animProgress);

        canvas.save();
        float offset = 0f;
        // As v falls from near 1 to 0, each case slides the icon from the old position to the new
        // one. Female from male-pressed (2) moves from slotA to slotMax; with slotMax 80, v =
        // 0.656 gives about 27.5. Male from female-pressed (-2) moves from slotMid back to slotB,
        // and pressing female (-1) nudges the icon from slotMax to slotMid. A difference of 0
        // leaves the offset at 0.
        switch (state - previousState) {
            case -3:
                offset = slotB + v * (slotMax - slotB);
                break;
            case -2:
                if (state == MALE_ID) {
                    offset = slotB + v * (slotMid - slotB);
                } else if (state == MALE_PRESSED_ID) {
                    offset = slotA + v * (slotMax - slotA);
                }
                break;
            case -1:
                if (state == FEMALE_PRESSED_ID) {
                    offset = slotMid + v * (slotMax - slotMid);
                } else if (state == MALE_ID) {
                    offset = slotB + v * (slotA - slotB);
                }
                break;
            case 1:
                if (state == MALE_PRESSED_ID) {
                    offset = slotA - v * (slotA - slotB);
                } else if (state == FEMALE_ID) {
                    offset = slotMax - v * (slotMax - slotMid);
                }
                break;
            case 2:
                if (state == FEMALE_ID) {
                    offset = slotMax - v * (slotMax - slotA);
                } else if (state == FEMALE_ID) {
                    offset = slotMid - v * (slotMid - slotB);
                }
                break;
            case 3:
                offset = slotMax - v * (slotMax - slotB);
                break;
        }
        // slotB is 0, so the translation equals offset.
        canvas.translate(offset - slotB, 0);
        if (onRight) {
            canvas.drawBitmap(femaleBitmap, new Matrix(), paint);
        } else {
            canvas.drawBitmap(maleBitmap, new Matrix(), paint);
        }
        canvas.restore();
        paint.reset();

        // Invalidating from onDraw keeps frames coming until both counters are zero.
        if (switchProgress > 0 || animProgress > 0) invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled only in a resting state and not while both counters are still running;
        // otherwise the event goes to the default View handling.
        if (state != FEMALE_ID && state != MALE_ID || switchProgress * animProgress != 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the later up or cancel event arrive here.
                return true;

            // A release and a cancel both commit the tap.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                previousState = state;
                if (state == MALE_ID) {
                    setStateInternal(MALE_PRESSED_ID);
                } else if (state == FEMALE_ID) {
                    setStateInternal(FEMALE_PRESSED_ID);
                }
                // animProgress = 1 plays the press movement; the listener then runs within this
                // event, and its switchToState call replaces the pressed state with the opposite
                // resting state.
                animProgress = 1;
                invalidate();
                if (stateListener != null) {
                    if (state == MALE_PRESSED_ID) {
                        stateListener.onPrimaryAction();
                    } else if (state == FEMALE_PRESSED_ID) {
                        stateListener.onSecondaryAction();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setStateInternal(int newState) {
        // State changes go through here so that previousState holds the state just left, which
        // onDraw needs for the transition; postInvalidate schedules a redraw.
        previousState = this.state;
        this.state = newState;
        postInvalidate();
    }

    /**
     * Gets the state of the switch.
     *
     * @return The current state of the switch.
     */
    public int getState() {
        return state;
    }

    /**
     * Set the current state of the switch
     *
     * @param checked <code>true</code> to check the switch,
     *                <code>false</code> to uncheck the switch
     */
    public void setState(boolean checked) {
        // true means female; no counters are set, so the icon jumps to the new position when no
        // animation is running.
        setStateInternal(checked ? FEMALE_ID : MALE_ID);
    }

    public synchronized final void setStateWithAnimation(int newState, boolean animate) {
        // Pressed states are rejected, so callers can only ask for a resting state.
        if (newState != FEMALE_ID && newState != MALE_ID) {
            return;
        }
        // Without animation both counters are zeroed, so the next frame draws the final position
        // directly.
        if (!animate) {
            switchProgress = animProgress = 0;
            setStateInternal(newState);
            return;
        }
        // switchProgress starts only for a change of gender, judged from previousState, which here
        // is the state before the current one; after a tap, that is the resting state the tap
        // left.
        if ((newState == FEMALE_ID
                && (previousState == MALE_ID || previousState == MALE_PRESSED_ID)
                || (newState == MALE_ID && (previousState == FEMALE_ID || previousState == FEMALE_PRESSED_ID)))) {
            switchProgress = 1;
        }
        animProgress = 1;
        setStateInternal(newState);
    }

    public synchronized final void switchToState(int newState) {
        // The listeners call this to finish a tap, always with animation.
        setStateWithAnimation(newState, true);
    }

    /**
     * Register a callback to called when the switch state is changed
     *
     * @param listener The callback that will run
     */
    public void setOnStateChangedListener(FacePKListener listener) {
        // Null is refused, so stateListener cannot become null.
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        stateListener = listener;
    }

    /**
     * Default listener used until another is set: a tap in male turns the switch to female, and a
     * tap in female turns it to male.
     */
    private FacePKListener stateListener = new FacePKListener(){

        @Override
        public void onPrimaryAction() {
            // male -> female
            switchToState(FEMALE_ID);
        }

        @Override
        public void onSecondaryAction() {
            // female -> male
            switchToState(MALE_ID);
        }
    };

}
