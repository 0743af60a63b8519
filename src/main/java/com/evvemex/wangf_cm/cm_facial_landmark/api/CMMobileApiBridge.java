/*
 * Binds, through JNA, to the native face-landmark tracker in the library loaded as native-lib, and
 * maps its per-face result record to a Java structure. CMMobileMultiTrack61 calls these functions
 * in sequence: trackerinitial with model file paths and the image size, then per-frame tracking,
 * then the landmark fetch, and trackerclear to release. cm_mobile_106_t mirrors the native record
 * field by field and adds helpers that copy its data into Android point, rectangle and array
 * types.
 */
package com.evvemex.wangf_cm.cm_facial_landmark.api;

import android.graphics.PointF;
import android.graphics.Rect;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public interface CMMobileApiBridge extends Library {
    /**
     * The library is loaded once, when the interface is first initialized, so a missing library
     * fails at that point.
     */
    CMMobileApiBridge FACESDK_INSTANCE = (CMMobileApiBridge) Native.loadLibrary("native-lib", CMMobileApiBridge.class);
    boolean trackerinitial(String settingsFile, String faceModel, String modelDef, String modelFile, String meanShapeFile, String avgHogFeatureFile,
                               int imgwidth, int imgheight, int numthreads);
    int trackertracking_cnn(byte[] imgs, int channels, int w, int h, int ws, int hs, int orientation);  // 追踪的入口函数

    /**
     * Fills the caller's array of records and the array of scores; the caller creates and sizes
     * both arrays.
     */
    int trackergetlandmarks(cm_mobile_106_t[] faces,float[] scores);
    void trackerclear();  // 清空

    public class cm_mobile_106_t extends Structure {
        public cm_mobile_106_t(Pointer pointer) {
            super(pointer);
        }

        public cm_mobile_106_t() {
            super();
        }

        public float score;
        /**
         * The 212 floats hold 106 points stored as consecutive x,y pairs.
         */
        public float[] points_array = new float[212];
        public int eye_dist;
        public int ID;
        /**
         * getFaceRect reads these four values as left, top, right and bottom.
         */
        public int[] facerect = new int[4];
        public float[] poseinfo = new float[3];

        @Override
        protected List getFieldOrder() {
            // JNA lays the fields out in this order, so it must match the native struct, and each
            // name must equal a Java field name.
            return Arrays.asList("score", "points_array",  "eye_dist", "ID", "facerect", "poseinfo");
        }

        @Override
        public cm_mobile_106_t clone() {
            cm_mobile_106_t instance = new cm_mobile_106_t();
            instance.score = score;
            instance.points_array = points_array.clone();
            instance.eye_dist = eye_dist;
            instance.ID = ID;
            instance.facerect[0] = facerect[0];
            instance.facerect[1] = facerect[1];
            instance.facerect[2] = facerect[2];
            instance.facerect[3] = facerect[3];
            instance.poseinfo[0] = poseinfo[0];
            instance.poseinfo[1] = poseinfo[1];
            instance.poseinfo[2] = poseinfo[2];
            return instance;
        }

        public static cm_mobile_106_t[] arrayCopy(cm_mobile_106_t[] src) {
            cm_mobile_106_t[] dest = new cm_mobile_106_t[src.length];
            for (int i = 0; i < src.length; i++) {
                // Every element must be non-null, because clone is called on it.
                dest[i] = src[i].clone();
            }
            return dest;
        }

        public PointF[] getPointsArray() {
            PointF[] localpoint = new PointF[106];
            for (int i = 0; i < 106; i++) {
                localpoint[i] = new PointF();
                // Point i reads indices 2i and 2i+1; for example, point 5 uses indices 10 and 11.
                localpoint[i].x = points_array[2 * i];
                localpoint[i].y = points_array[2 * i + 1];
            }
            return localpoint;
        }

        public Rect getFaceRect() {
            Rect rect = new Rect();
            rect.left = facerect[0];
            rect.top = facerect[1];
            rect.right = facerect[2];
            rect.bottom = facerect[3];
            return rect;
        }

        public float[] getPoseinfo() {
            float[] pose = new float[3];
            pose[0] = poseinfo[0];
            pose[1] = poseinfo[1];
            pose[2] = poseinfo[2];
            return pose;
        }

        public float getScore() {
            return score;
        }

        /**
         * Marks the record to be passed to native code as a pointer rather than by value.
         */
        public class ByReference extends cm_mobile_106_t implements Structure.ByReference {
        }
    }
}
