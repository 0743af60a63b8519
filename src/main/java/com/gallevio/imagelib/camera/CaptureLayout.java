/*
 * Hosts the capture button and a timer-close icon, both inflated from a layout resource, and
 * forwards the button's drawer events to a CaptureListener. While the attached CaptureController
 * has an unfinished session, each draw pass of this view advances the controller's progress and
 * copies it into the button. If the session finishes during that pass, zero is shown instead. Most
 * other methods pass a value straight through to the CaptureButton.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevio.baselib.view.CaptureButton;
import com.gallevio.baselib.view.DrawerListener;
import com.gallevio.imagelib.R;

public class CaptureLayout extends FrameLayout {

    /**
     * Shared session state, attached through setController. While it is null, drawing never
     * touches progress.
     */
    private CaptureController controller;
    private ImageView timerCloseView;
    private CaptureButton captureButton;
    /**
     * Set through setOnCaptureButtonListener. Drawer events that arrive while it is null are
     * dropped.
     */
    CaptureListener captureListener;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
		// This view and its children are drawn in software rather than through hardware
		// acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        LayoutInflater.from(context).inflate(R.layout.gallevio_imagelib_camera_capture_button_layout, this);

        timerCloseView = (ImageView) findViewById(R.id.timer_close);
        captureButton = (CaptureButton) findViewById(R.id.capture_button);
        // The ring starts empty until a session supplies progress.
        captureButton.setProgress(0);
        // Maps the button's drawer callbacks to listener calls: a state change becomes
        // onModeChanged, closing becomes onCaptureStart, a touch becomes onTouch and scrolling
        // becomes onTouchPositionChanged.
        captureButton.setOnCaptureButtonListener(new DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                if (captureListener != null) {
                    captureListener.onModeChanged(newState);
                }
            }

            @Override
            public void onDrawerClosed() {
                if (captureListener != null) {
                    captureListener.onCaptureStart();
                }
            }

            @Override
            public void onDrawerTouch(MotionEvent motionEvent) {
                if (captureListener != null) {
                    captureListener.onTouch(motionEvent);
                }
            }

            @Override
            public void onDrawerScrolled(int status, int target) {
                if (captureListener != null) {
                    captureListener.onTouchPositionChanged(status, target);
                }
            }
        });
    }

    public void setOnCaptureButtonListener(CaptureListener listener){
        captureListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, and then the ring value is updated for the session.
        super.dispatchDraw(canvas);
        // This method requests no further frame itself, so progress advances only while something
        // keeps invalidating this view.
        if (controller != null && !controller.isFinished()) {
            controller.updateProgress();
            // updateProgress may have just finished the session on timeout. Example: at 30500 ms
            // the progress would be about 101.7, so it is cleared to 0 before being shown.
            if (!controller.isFinished()) {
				captureButton.setProgress(controller.getProgress());
            } else {
				controller.resetProgress();
				captureButton.setProgress(controller.getProgress());
            }
        }
    }

    public void setController(CaptureController controller) {
        this.controller = controller;
    }

	public final void setButtonColors(int progress, int outerRing) {
		if(null != captureButton){
			captureButton.setInnerCircleColor(progress, outerRing);
		}
	}

	public final void setRingRange(int ringFrom, int ringTo){
		if(null != captureButton){
			captureButton.setProgressColor(ringFrom, ringTo);
		}
	}

	public final void setRingVisible(boolean visible){
		if(null != captureButton){
			captureButton.setProgressVisible(visible);
		}
	}

	public void setOnDrawUpdateFlag(boolean onDrawUpdateFlag) {
		if(null != captureButton){
			captureButton.setOnDrawUpdateFlag(onDrawUpdateFlag);
		}
	}

	public final void setTimerRange(int timerFrom, int timerTo){
		if(null != captureButton){
			captureButton.setRingBackgroundColor(timerFrom, timerTo);
		}
	}

	public final void setCountRange(int textFrom, int textTo) {
		if(null != captureButton){
			captureButton.setFillColor(textFrom, textTo);
		}
	}

	public void setProgressBarWidth(float progressBarWidth){
		if(null != captureButton){
			captureButton.setProgressBarWidth(progressBarWidth);
		}
	}

	public void setOuterRingArcWidth(float bg_progress_width){
		if(null != captureButton){
			captureButton.setOuterRingArcWidth(bg_progress_width);
		}
	}

	public void setInnerCircleMargin(float innerCircleMargin){
		if(null != captureButton){
			captureButton.setInnerCircleMargin(innerCircleMargin);
		}
	}

	public void setButtonWidth(float width) {
		if(null != captureButton){
			captureButton.setButtonWidth(width);
		}
	}

	public void setButtonIncreaseWidth(float increaseWidth) {
		if(null != captureButton){
			captureButton.setButtonIncreaseWidth(increaseWidth);
		}
	}

	/**
	 * Called by CaptureController.setAllButtonMode for each registered layout.
	 */
	public void setButtonMode(int mode){
		if(null != captureButton){
			captureButton.setButtonMode(mode);
		}
	}

	public final void setInnerVisible(boolean visible) {
		if(null != captureButton){
			captureButton.setLongPressed(visible);
		}
	}

	public void setRectRoundCorners(float round) {
		if(null != captureButton){
			captureButton.setRectRoundCorners(round);
		}
	}

	public final void setStrokeWidths(float recordingW, float recordingH) {
		if(null != captureButton){
			captureButton.setRoundRectSize(recordingW, recordingH);
		}
	}

	/**
	 * Called by CaptureController.resetAll and by updateTimerClose. It resets the button only, not
	 * the controller.
	 */
	public final void resetProgress() {
		if(null != captureButton){
			captureButton.reset();
		}
	}

    public final void setRingAlpha(int ringAlpha, float scale) {
        if (null != captureButton) {
            captureButton.updateScale(ringAlpha, scale);
        }
    }

    public void setCurrentStatus(int currentStatus) {
        if(null != captureButton){
            captureButton.setCurrentStatus(currentStatus);
        }
    }

    /**
     * CaptureController.start calls this with false on every layout when a session begins.
     */
    public void setIsFinished(boolean isFinished) {
        if(null != captureButton){
            captureButton.setIsFinished(isFinished);
        }
    }

    public void setCanTouchable(boolean canTouchable) {
        if(null != captureButton){
            captureButton.setCanTouchable(canTouchable);
        }
    }

    public final void updateTimerClose(boolean visible, boolean isLight){
        // Hiding the timer icon also resets the button's progress. isLight chooses between the two
        // icon drawables.
        if(false == visible){
            resetProgress();
        }
        timerCloseView.setImageResource(isLight ? R.drawable.timer_close : R.drawable.timer_close_black);
        timerCloseView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A disabled button takes no touches and shows dimmed. */
    public void setDisabled(boolean disabled) {
        // The alpha applies to the whole layout, including the timer icon, while touch blocking
        // applies only to the button.
        setCanTouchable(!disabled);
        setAlpha(disabled ? 0.5f : 1f);
    }

    public void setTimerStartStatus(boolean started) {
        // There is no null check here. captureButton is assigned in the constructor, which already
        // calls setProgress on it, so it is non-null whenever construction succeeded.
        captureButton.setCanLongClickable(started);
    }
}
