/*
 * Times one capture session that is shared by every registered CaptureLayout. start clears
 * progress, stamps the start time and marks each layout unfinished. Each layout's draw pass then
 * calls updateProgress, which turns the elapsed time into a percentage of 30 seconds. Going past
 * 100 fires onCaptureTimeout and finishes the session. The layout list is also used to broadcast
 * the button mode and resets to every button.
 */
package com.gallevio.imagelib.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;

public class CaptureController {

    private static final String TAG = CaptureController.class.getSimpleName();

    /**
     * singleton instance
     */
    private static CaptureController instance;

    /**
     * Starts as true, so CaptureLayout computes no progress until start is called.
     */
    private boolean finished = true;

    /**
     * Measured with uptimeMillis, so time spent in deep sleep is not counted toward the session.
     */
    private long startTime;

    private float progress;

    /**
     * the elapsed time from starting to ending
     */
    private long elapsed = 0;

    /**
     * progress listener
     */
    private CaptureProgressListener listener;

    /**
     * the collection  of capture layout
     */
    ArrayList<CaptureLayout> layouts = new ArrayList<CaptureLayout>();

    private CaptureController() {
    }

    public static synchronized CaptureController getInstance() {
        if (instance == null) {
            instance = new CaptureController();
        }

        return instance;
    }

    /**
     * add a CaptureLayout into the collection
     *
     * @param layout CaptureLayout
     */
    public final void addLayout(CaptureLayout layout) {
        // Layouts whose activity is finishing or destroyed are dropped here. Duplicates are allowed.
        Iterator<CaptureLayout> it = layouts.iterator();
        while (it.hasNext()) {
            CaptureLayout old = it.next();
            if (old == null || isActivityGone(old)) {
                it.remove();
            }
        }
        layouts.add(layout);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached. A context with no Activity
     * underneath counts as alive. isDestroyed is checked only from API 17, where it exists.
     */
    private static boolean isActivityGone(CaptureLayout layout) {
        Context context = layout.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity
                && (((Activity) context).isFinishing()
                        || Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed());
    }

    /**
     * reset the progress of every layout in the collection
     */
    public final void resetAll() {
        // Resets the buttons only. The controller's own progress and elapsed values are left
        // unchanged.
        for (CaptureLayout layout : layouts) {
            if (layout != null) {
                layout.resetProgress();
            }
        }
    }

    /**
     * postInvalidate may be called from any thread. The redraw it requests triggers each layout's
     * dispatchDraw, which is where progress gets advanced.
     */
    public final void start() {
        finished = false;
        progress = 0;
        startTime = SystemClock.uptimeMillis();
        for (CaptureLayout layout : layouts) {
            if (layout != null) {
                layout.setIsFinished(finished);
                layout.postInvalidate();
            }
        }
        if (listener != null) {
            listener.onCaptureStart();
        }
    }

    /**
     * Only sets the flag, so elapsed keeps its last value and isMinimumDurationReached still
     * describes the session that just ended.
     */
    public final void stop() {
        finished = true;
    }

    public final void setAllButtonMode(int newMode) {
        for (CaptureLayout layout : layouts) {
            if (layout != null) {
                layout.setButtonMode(newMode);
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final float getProgress() {
        return progress;
    }

    /**
     * evaluate the current progress
     */
    public final void updateProgress() {
        synchronized (this) {
            elapsed = SystemClock.uptimeMillis() - startTime;
            // Example: 15000 ms elapsed gives 15000 × 100 / 30000 = 50. Progress passes 100 only
            // after more than 30000 ms.
            progress = elapsed * 100f / 30000f;

            // The comparison is strictly greater, so a value of exactly 100 does not time out. The
            // listener is called before finished is set, so during onCaptureTimeout isFinished
            // still returns false.
            if (Float.compare(progress, 100) > 0) {
                if (listener != null) {
                    listener.onCaptureTimeout();
                }
                finished = true;
            }
        }
    }

    /**
     * set the appropriate {@link CaptureProgressListener}
     *
     * @param listener CaptureProgressListener
     */
    public final void setListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    /**
     * elapsed is refreshed only in updateProgress, so this reflects the last draw rather than the
     * current time. The check becomes true once more than one second has passed.
     */
    public final boolean isMinimumDurationReached() {
        return elapsed > 1000L;
    }

    /**
     * Milliseconds left until the one-second minimum is reached. The value goes negative
     * afterwards; for example, an elapsed time of 1500 gives -500.
     */
    public final long getRemainingTime() {
        return 1000L - elapsed;
    }


    /**
     * Clears progress only. elapsed and finished keep their values.
     */
    public final void resetProgress() {
        progress = 0;
    }
}
