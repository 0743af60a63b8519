/*
 * File layout and readiness checks for downloaded face stickers. Packages live under stickerDir by
 * package name, and each layout file lives under stickerDir by sticker id. Layout files hold a
 * JSON array of FaceBean items, and readLayoutJson wraps that array so Gson can parse it. The
 * readiness checks go from cheap (a state flag, then the package directory) to strict (every organ
 * folder and every frame PNG). The stricter checks delete a package's files when they find it
 * incomplete. getDrawableForId maps built-in sticker ids to bundled icons.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DebugConfig;
import com.gallevio.baselib.resources.ResourcePaths;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.imagelib.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.face.FaceBean;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer;

public final class FaceStickerFiles {
    public static final String stickerDir = ResourcePaths.rootDir + "/.FaceSticker/";
    public static final String favoriteDir = ResourcePaths.rootDir + "/.Favorite/";
    /**
     * Debug builds use a different default host and path for the camera sticker list; in both
     * cases the cdn.url system property replaces the host.
     */
    public static final String cameraStickerUrl = DebugConfig.isDebug() ? System.getProperty("cdn.url", "http://10.33.144.18") + "/resource/sticker/camera_sticker.json" : System.getProperty("cdn.url", "http://stickers.example") + "/camera_sticker.json";

    public static File getInfoFile(int index) {
        // The file is kept in the app's private files directory; for example, index 1 gives
        // face_sticker_new_info1.json.
        return AppContext.getContext().getFileStreamPath("face_sticker_new_info" + index + ".json");
    }

    public static String getStickerDir(String packageName) {
        // A package name of "cat" gives stickerDir + "cat/", and organ folders sit directly inside
        // it.
        return stickerDir + packageName + File.separator;
    }

    public static File getSuitesFile(int index) {
        return AppContext.getContext().getFileStreamPath("diy_suites" + index + ".json");
    }

    public static File getFavoriteListFile() {
        return new File(FaceStickerFiles.favoriteDir, "favorite_list.json");
    }

    public static String getStickerRootDir() {
        return FaceStickerFiles.stickerDir;
    }

    public static boolean hasLayout(String id) {
        // The layout is looked up by sticker id, not by package name, so it sits in a different
        // folder from the package's frames.
        return new File(FaceStickerFiles.stickerDir, id + File.separator + "layout").exists();
    }

    public static String readLayoutJson(File file) {
        // The method returns null when the file is null, missing or cannot be read, and callers
        // check for that before parsing.
        String json = null;
        if (file != null && file.exists()) {
            try {
                json = StreamUtils.readStream(new FileInputStream(file), "utf-8");
                // the layout file holds a bare array; wrap it so it parses as a FaceBean
                json = "{itemList:" + json + "}";
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public static List<FaceBean.Item> loadFaceBeanItems(FaceStickerInfo info) {
        // A null result here means there is no layout, an unparsable layout or an empty item list,
        // and callers treat all three as "not ready".
        String json = readLayoutJson(new File(stickerDir, info.id + File.separator + "layout"));
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        FaceBean bean;
        try {
            bean = new Gson().fromJson(json, FaceBean.class);
        }
        catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if (bean == null) {
            return null;
        }

        List<FaceBean.Item> items = bean.itemList;
        if (items == null || items.size() == 0) {
            return null;
        }
        if (info.organList == null) {
            // keep only the first item whose folder matches the organ
            items = new ArrayList<>();
            Iterator<FaceBean.Item> iterator = bean.itemList.iterator();
            while (iterator.hasNext()) {
                FaceBean.Item item = iterator.next();
                if (item.folderName.equalsIgnoreCase(info.organName)) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    public static boolean isItemsReady(List<FaceBean.Item> items, FaceStickerInfo info, boolean checkFrames) {
        // Only items whose folder equals organName or contains "background" are checked; with no
        // such items, an empty list still returns true.
        if (items != null && !TextUtils.isEmpty(info.organName)) {
            for (FaceBean.Item item : items) {
                String folderName = item.folderName;

                if (!TextUtils.equals(folderName, info.organName) && !folderName.contains("background")) {
                    continue;
                }

                String dir = getStickerDir(info.packageName) + folderName + File.separator;

                if (!StreamUtils.exists(dir, true)) {
                    return false;
                }
                if (checkFrames) {
                    // Frames are expected as 0.png up to (frameCount-1).png; for frameCount 3 that
                    // is 0.png, 1.png and 2.png.
                    int frameCount = item.frameCount;
                    for (int i = 0; i < frameCount; i++) {
                        if (new File(dir + i + ".png").exists()) {
                            continue;
                        }
                        // A missing frame deletes that organ's whole folder, so the next download
                        // starts over without partial frames.
                        StreamUtils.delete(new File(dir));
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isStickerReady(FaceStickerInfo info, boolean checkFrames) {
        if (info.isNative()) {
            // Native stickers come bundled, so they need no files on disk.
            return true;
        }
        else {
            List<FaceBean.Item> items = FaceStickerFiles.loadFaceBeanItems(info);
            return (items == null) ? false : isItemsReady(items, info, checkFrames);
        }
    }

    public static boolean isOrgansReady(FaceStickerInfo info) {
        // A null or empty organs array counts as not ready; otherwise every entry must be
        // non-empty and have its folder.
        if (info.organs != null && info.organs.length > 0) {
            for (String organ : info.organs) {
                if (TextUtils.isEmpty(organ) || !StreamUtils.exists(getStickerDir(info.packageName) + organ + File.separator, true)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isArchiveReady(FaceStickerInfo info) {
        boolean ready = false;

        if (info != null) {
            // State 3 skips every file check, both here and in isReady.
            if (info.archieveState == 3) {
                ready = true;
            }
            else if (StreamUtils.exists(getStickerDir(info.packageName), true) && hasLayout(info.id)
                    && !TextUtils.isEmpty(info.organName)) {
                if (TextUtils.equals(info.organName, "suite")) {
                    // For a "suite" sticker, each entry of organs must name an existing folder; a
                    // single organ sticker needs only its own organ folder.
                    for (String organ : info.organs) {
                        if (TextUtils.isEmpty(organ)
                                || !StreamUtils.exists(getStickerDir(info.packageName) + organ + File.separator, true)) {
                            return false;
                        }
                    }
                }
                else if (!StreamUtils.exists(getStickerDir(info.packageName) + info.organName + File.separator, true)) {
                    return false;
                }
                ready = true;
            }
        }

        return ready;
    }

    public static boolean isReady(FaceStickerInfo info, boolean verify) {
        boolean ready = false;

        if (info != null) {
            if (info.archieveState == 3) {
                ready = true;
            }
            else if (StreamUtils.exists(FaceStickerFiles.getStickerDir(info.packageName), true)) {
                // Without verify, only the package directory is checked; with verify, an
                // incomplete package is deleted as a side effect.
                if (!verify) {
                    return true;
                }
                else {
                    return FaceStickerFiles.verifyLayoutFiles(info);
                }
            }
        }

        return ready;
    }

    // deletes the sticker's files when its layout or frames are incomplete
    private static boolean verifyLayoutFiles(FaceStickerInfo info)
    {
        if (info == null)
        {
            return false;
        }

        // isValid becomes true only when the iterator runs out; every break leaves it false, and
        // the package is then deleted.
        boolean isValid = false;
        // The sticker id must be numeric, because Integer.valueOf throws on any other text.
        String json = FaceLayer.getFaceJsonFromSdcard(Integer.valueOf(info.id));
        List<FaceBean.Item> items = null;

        if (TextUtils.isEmpty(json) == false)
        {
            FaceBean bean = null;

            try
            {
                bean = new Gson().fromJson(json, FaceBean.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (bean != null && (items = bean.itemList) != null && items.size() != 0)
            {
                Iterator<FaceBean.Item> iterator = items.iterator();
                while (true)
                {
                    if (iterator.hasNext() == false)
                    {
                        isValid = true;
                        break;
                    }

                    FaceBean.Item item = iterator.next();
                    String folderName = item.folderName;

                    // An item with an empty folder name makes the whole sticker invalid; unlike
                    // isItemsReady, every item is checked here, whatever organ it is for.
                    if (TextUtils.isEmpty(folderName) == false)
                    {
                        StringBuilder builder = new StringBuilder();
                        builder.append(FaceStickerFiles.getStickerDir(info.packageName));
                        builder.append(folderName);
                        builder.append(File.separator);
                        String dir = builder.toString();
                        if (!StreamUtils.exists(dir, true))
                        {
                            break;
                        }

                        int frameCount = item.frameCount;
                        int frame = 0;

                        // frame counts the consecutive frames that exist from 0 and stops at the
                        // first gap: with frameCount 4 and 2.png missing, frame ends at 2 and the
                        // check fails.
                        while (frame < frameCount)
                        {
                            File frameFile = new File(dir + frame + ".png");
                            if (!frameFile.exists())
                            {
                                break;
                            }
                            else
                            {
                                frame++;
                            }
                        }

                        if (frame != frameCount)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }

        // A missing or unparsable layout deletes the package directory as well, not only a package
        // with missing frames.
        if (!isValid)
        {
            FaceStickerFiles.deleteStickerFiles(info);
        }

        return isValid;
    }

    public static boolean deleteStickerFiles(FaceStickerInfo info) {
        boolean result = false;

        if (info != null) {
            StreamUtils.delete(new File(FaceStickerFiles.getStickerDir(info.packageName)));
            // true means only that info was non-null; it does not report whether the delete
            // succeeded.
            result = true;
        }

        return result;
    }

    public static int getDrawableForId(String id) {
        int drawableId;

        if (TextUtils.isEmpty(id)) {
            // A null or empty id gives 0, while a numeric id with no bundled icon gives -1, so
            // callers can tell these two cases apart; a non-numeric id throws
            // NumberFormatException.
            drawableId = 0;
        }
        else {
            switch (Integer.valueOf(id)) {
                case 1021:
                    drawableId = R.drawable.camera_sticker_cat;
                    break;
                case 1022:
                    drawableId = R.drawable.camera_sticker_paw_ico;
                    break;
                case 1023:
                    drawableId = R.drawable.camera_sticker_rabbit_ico;
                    break;
                case 1024:
                    drawableId = R.drawable.camera_sticker_rainbow_ico;
                    break;
                case 1025:
                    drawableId = R.drawable.camera_sticker_musicdj;
                    break;
                case 1026:
                    drawableId = R.drawable.camera_sticker_sprout;
                    break;
                case 1027:
                    drawableId = R.drawable.camera_sticker_smalleyes;
                    break;
                case 1028:
                    drawableId = R.drawable.camera_sticker_doge;
                    break;
                case 1029:
                    drawableId = R.drawable.camera_sticker_wedding;
                    break;
                case 1030:
                    drawableId = R.drawable.camera_sticker_realcat;
                    break;
                case 1031:
                    drawableId = R.drawable.camera_sticker_noodle;
                    break;
                case 1032:
                    drawableId = R.drawable.camera_sticker_panda;
                    break;
                case 1033:
                    drawableId = R.drawable.camera_sticker_money;
                    break;
                case 1034:
                    drawableId = R.drawable.camera_sticker_ghost;
                    break;
                case 1035:
                    drawableId = R.drawable.camera_sticker_injured;
                    break;
                case 1036:
                    drawableId = R.drawable.camera_sticker_micky;
                    break;
                case 1037:
                    drawableId = R.drawable.camera_sticker_weirdface1;
                    break;
                case 1038:
                    drawableId = R.drawable.camera_sticker_weirdface2;
                    break;
                case 1039:
                    drawableId = R.drawable.camera_sticker_bigeyes;
                    break;
                default:
                    drawableId = -1;
                    break;
            }
        }

        return drawableId;
    }
}
