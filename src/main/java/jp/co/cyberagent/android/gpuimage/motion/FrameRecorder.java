/*
 * Holds one FrameRecord per face index from 0 to FACE_COUNT - 1, all created up front and sharing
 * one handler, and forwards each call to the record for the given index.
 */
package jp.co.cyberagent.android.gpuimage.motion;

import java.util.HashMap;

class FrameRecorder {

    final MotionHandler handler;

    private HashMap<Integer, FrameRecord> mFrameRecordMap;

    public FrameRecorder(MotionHandler motionHandler) {
        handler = motionHandler;

        mFrameRecordMap = new HashMap<Integer, FrameRecord>();
        // An index outside this range has no record, so every method throws NullPointerException
        // for it.
        for (int n = 0; n < MotionHandler.FACE_COUNT; n++) {
            mFrameRecordMap.put(n, new FrameRecord(handler));
        }
    }

    public void reset(int faceIndex) {
        mFrameRecordMap.get(faceIndex).reset();
    }

    public void resetAll() {
        for (int n = 0; n < MotionHandler.FACE_COUNT; n++) {
            mFrameRecordMap.get(n).reset();
        }
    }

    public void step(int faceIndex) {
        mFrameRecordMap.get(faceIndex).step();
    }

    public boolean isSuspended(int faceIndex) {
        return mFrameRecordMap.get(faceIndex).isSuspended();
    }

    public int getCurrentFrame(int faceIndex) {
        return mFrameRecordMap.get(faceIndex).getCurrentFrame();
    }
}
