/*
 * Maps a motion type to its handler. Type 1 gets one lazily created MouthMotionHandler shared by
 * every caller, so its enabled slice and sprites are shared too; other types return null.
 */
package jp.co.cyberagent.android.gpuimage.motion;

public class MotionHandlerFactory {

    private static MouthMotionHandler sMouthMotionHandler;

    public static MotionHandler get(int type) {
        MotionHandler handler = null;
        switch (type) {
            case 1: // mouth motion
                handler = getMouthMotionHandler();
                break;
            default:
                break;
        }
        return handler;
    }

    private static MotionHandler getMouthMotionHandler() {
        if (sMouthMotionHandler == null) {
            sMouthMotionHandler = new MouthMotionHandler();
        }
        return sMouthMotionHandler;
    }
}
