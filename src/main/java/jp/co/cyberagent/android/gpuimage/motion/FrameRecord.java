/*
 * Tracks which animation frame a face's sticker shows. step maps the time since the first step
 * after a reset to a frame index, using the shared handler's current item. isSuspended reports
 * whether that index is unchanged since it was last checked.
 */
package jp.co.cyberagent.android.gpuimage.motion;

import android.os.SystemClock;

import jp.co.cyberagent.android.gpuimage.face.FaceBean.Item;

class FrameRecord {

    final MotionHandler handler;

    public long mFirstFrameTime;

    public int mCurrentFrame;

    public int mLastFrame;
    private boolean mIsStarted;

    FrameRecord(MotionHandler motionHandler) {
        handler = motionHandler;

        mFirstFrameTime = 0;
        mCurrentFrame = 0;
        mLastFrame = -1;

        mIsStarted = false;
    }

    public void reset() {

        mFirstFrameTime = 0;
        mCurrentFrame = 0;
        mLastFrame = -1;

        mIsStarted = false;
    }

    public void step() {
        long currentTime = SystemClock.uptimeMillis();
        if (!mIsStarted) {
            mFirstFrameTime = currentTime;
            mIsStarted = true;
        }

        int currentFrame = 0;
        Item item = handler.mFaceBeanSlice.mItem;

        if (item.frameCount > 1 && item.frameDuration > 0) {
            // Items with one frame or zero duration stay on frame 0. With frameDuration 100,
            // frameCount 5 and 730 ms elapsed, frame is 7 and currentFrame is 2; with animateLoop
            // 1, 7 >= 5, so frame 4 is held.
            int frame = (int) ((currentTime - mFirstFrameTime) / item.frameDuration);
            currentFrame = frame % item.frameCount;

            // Hold the last frame once all loops have played.
            if (item.animateLoop > 0) {
                if (frame >= item.animateLoop * item.frameCount) {
                    currentFrame = item.frameCount - 1;
                }
            }
        }

        mCurrentFrame = currentFrame;
    }

    public boolean isSuspended() {
        // Also records the frame, so a second call before the frame advances returns true. After a
        // reset mLastFrame is -1, so the first check returns false.
        if (mCurrentFrame == mLastFrame) {
            return true;
        } else {
            mLastFrame = mCurrentFrame;
            return false;
        }
    }

    public int getCurrentFrame() {
        return mCurrentFrame;
    }
}
