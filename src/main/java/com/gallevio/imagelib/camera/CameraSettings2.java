/*
 * Holds camera, capture and filter state as mutable public static fields shared by the whole
 * process, with two helpers that test captureMode.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.common.CameraMode;
import com.gallevio.imagelib.common.FlashMode;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

/**
 * Camera settings kept in static fields.
 */
public final class CameraSettings2 {
    public static int facingIndex = 1;
    /**
     * Copies facingIndex once, when the class initializes, so later writes to facingIndex do not
     * change it.
     */
    public static int initialFacing = facingIndex;
    public static int previewFormat = 1;
    public static boolean autoEnabled = true;
    public static boolean torchEnabled = false;
    public static FlashMode autoModeType = FlashMode.AUTO;
    public static CameraMode captureMode = CameraMode.SMART_MODE;
    public static boolean hdrEnabled = false;
    public static boolean faceEnabled = false;
    public static int maxFps = 60;
    public static int modeIndex = 0;
    public static int stickerIndex = 0;
    public static int selectedIndex = 0;
    public static int currentIndex;
    public static String selectedName;
    public static FilterGroupInfo currentGroup = null;
    public static FilterGroupInfo previousGroup = null;
    public static IFilterInfo currentFilter = null;
    public static String selTypeKey = "DefaultSelType";
    public static boolean recordingEnabled = false;


    /**
     * With the default captureMode of SMART_MODE this returns true until some caller assigns
     * another mode.
     */
    public static boolean isSmartMode() {
        return captureMode == CameraMode.SMART_MODE;
    }

    public static boolean isVideoMode() {
        return captureMode == CameraMode.VIDEO_MODE;
    }


    /** While false the shutter takes nothing (a capture or save is still running). */
    public static boolean captureEnabled = true;
}
