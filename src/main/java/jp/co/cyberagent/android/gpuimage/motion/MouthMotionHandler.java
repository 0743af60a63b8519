/*
 * Plays the sticker animation only while the detected face's mouth is open.
 */
package jp.co.cyberagent.android.gpuimage.motion;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer.DetectedFace;

public class MouthMotionHandler extends MotionHandler {

    @Override
    public boolean isMotionOn(DetectedFace detectedFace) {
        return detectedFace.isMouthOpened;
    }
}
