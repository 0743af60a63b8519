/*
 * Wraps a native landmark tracker and manages the rotation passed to it. The caller's rotation is
 * used until getlandmark returns 0 on a frame whose count is a multiple of 6. From then on the
 * caller's value is ignored, and at each such frame the stored rotation advances by one, wrapping
 * within 0 to 3. All methods lock the instance, so release cannot run in the middle of a track
 * call.
 */
package com.gallevio.imagelib.camera;

import android.content.Context;

import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileApiBridge;
import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileMultiTrack61;

final class FaceTracker {
    private CMMobileMultiTrack61 tracker;
    private int rotation = 0;
    private int frameCount = 0;
    private boolean rotationLocked = false;

    FaceTracker(Context ctx, int width, int height) {
        tracker = new CMMobileMultiTrack61();
        tracker.trackerinitial(ctx, width, height, 4);
    }

    synchronized final int track(byte[] data, int width, int height, int rotation, CMMobileApiBridge.cm_mobile_106_t[] faceLandmark106, float[] mShape) {
        if (!rotationLocked) {
            this.rotation = rotation;
        }
        // frameCount is incremented before use, so the first frame is numbered 1.
        tracker.track(data, width, height, ++frameCount, this.rotation);
        int getlandmarkcode = tracker.getlandmark(faceLandmark106, mShape);
        if (getlandmarkcode == 0 && frameCount > 0 && frameCount % 6 == 0) {
            rotationLocked = true;
            // Example: rotation 3 with code 0 on frame 12 becomes (3 + 1) % 4 = 0.
            this.rotation = (this.rotation + 1) % 4;
        }
        return getlandmarkcode;
    }

    synchronized final int getRotation() {
        return rotation;
    }

    /**
     * Must be the last call. tracker is null afterwards, so a later track or release would throw a
     * NullPointerException.
     */
    synchronized final void release() {
        tracker.trackerclear();
        tracker = null;
    }
}
