/*
 * Copies the bundled face-sticker folders from assets to the sticker directory, and copies the
 * downloaded-list file there too. Both copies run when the app version is new or their saved
 * completion flag is unset. The asset copy runs on its own thread and resumes from the saved index
 * of the folder it reached. The list copy runs on the calling thread.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.FileCopyUtils;
import com.gallevio.imagelib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import comroidapp.baselib.util.DebugLogger;

/**
 * 貼圖文件從assets複製到sdcard中工具類
 */
public class StickerAssetCopier {

    private static StickerAssetCopier instance;

    /**
     * The second null check inside the class lock stops two racing first calls from each creating
     * an instance.
     */
    public static StickerAssetCopier getInstance() {
        if (instance == null) {
            synchronized (StickerAssetCopier.class) {
                if (instance == null)
                    instance = new StickerAssetCopier();
            }
        }

        return instance;
    }

    /**
     * Seven drawable ids, at indexes 0 to 6 for icons 1 to 7.
     */
    public static final int[] iconResIds = {
            R.drawable.gallevio_imagelib_icon_1,
            R.drawable.gallevio_imagelib_icon_2,
            R.drawable.gallevio_imagelib_icon_3,
            R.drawable.gallevio_imagelib_icon_4,
            R.drawable.gallevio_imagelib_icon_5,
            R.drawable.gallevio_imagelib_icon_6,
            R.drawable.gallevio_imagelib_icon_7
    };

    /**
     * 開始複製動作
     */
    public final void startStickerCopy() {
        if (needsAssetCopy()) {
            // The asset copy runs on a new thread, so startStickerCopy returns before the files
            // exist.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugLogger.log("copyAssetsStickerToSd");
                    long start = System.currentTimeMillis();

                    // resume from the last folder that was being copied
                    int lastCopy = AppPreferences.getInstance().getInt(
                            "key_last_copy_assets_sticker_index",
                            0);
                    DebugLogger.log("copyAssetsStickerToSd lastCopy:" + lastCopy);
                    for (int j = lastCopy; j < AppPreferences.stickerFolders.length; j++) {
                        AppPreferences.getInstance().putInt("key_last_copy_assets_sticker_index", j);
                        String from = "faceSticker" + File.separator + AppPreferences.stickerFolders[j];
                        String to = FaceStickerFiles.stickerDir + AppPreferences.stickerFolders[j];
                        copyAssetFolder(AppContext.getContext(), from, to);
                        DebugLogger.log("copyAssetsStickerToSd ooooooooooooooook:" + ((System.currentTimeMillis() - start) / 1000));
                    }

                    // Reached once the loop ends. copyAssetFolder catches its own exceptions, so
                    // failures inside a folder do not stop this point being reached.
                    AppPreferences.getInstance().putInt("key_last_copy_assets_sticker_index", 0);
                    AppPreferences.getInstance().putBoolean("key_copy_assets_sticker", true);
                    DebugLogger.log("copyAssetsStickerToSd ooooooooooooooook:" + ((System.currentTimeMillis() - start) / 1000));
                }
            }, "Thread-CopyAssetsStickerToSd").start();
        }

        // The flag is set only when copyFile returns true, so a failed copy is tried again on the
        // next call.
        if (needsDownloadedListCopy()) {
            File oldListFile = AppContext.getAppContext()
                    .getFileStreamPath("face_sticker_downloaded_list_file");
            File destFile = new File(FaceStickerFiles.stickerDir);
            boolean copied = FileCopyUtils.copyFile(oldListFile, destFile);
            if (copied) {
                AppPreferences.getInstance().putBoolean("key_copy_download_sticker_file", true);
            }
        }
    }

    /**
     * True for a new app version or when no full copy has been recorded; if the package lookup
     * fails, false skips the copy.
     */
    private static boolean needsAssetCopy() {
        try {
            if (AppPreferences.getInstance().isNewVersion(AppContext.getContext()))
                return true;
            return !AppPreferences.getInstance().getBoolean("key_copy_assets_sticker", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same rule as needsAssetCopy, using the downloaded-list flag.
     */
    private static boolean needsDownloadedListCopy() {
        try {
            if (AppPreferences.getInstance().isNewVersion(AppContext.getContext()))
                return true;
            return !AppPreferences.getInstance().getBoolean("key_copy_download_sticker_file", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recurses through the asset tree. A path that lists children is treated as a folder, and one
     * that lists none is opened as a file. For example, "faceSticker/x" holding "a.png" is written
     * to to + "/a.png".
     */
    public final void copyAssetFolder(Context context, String from, String to) {
        try {
            String[] children = context.getAssets().list(from);
            int childLen = children.length;
            if (childLen > 0) {
                File rootFolder = new File(to);
                // Children are copied into a folder that already exists too, so a copy cut off
                // partway is completed and a new version's files replace the old ones.
                if (!rootFolder.exists()) {
                    rootFolder.mkdirs();
                }
                for (String child : children) {
                    String src = from + "/" + child;
                    String dst = to + "/" + child;
                    copyAssetFolder(context, src, dst);
                }
            } else { // file
                // FileOutputStream truncates an existing file, so a new version's file replaces
                // the old one.
                File outFile = new File(to);
                InputStream in = context.getAssets().open(from);

                FileOutputStream out = new FileOutputStream(outFile);

                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                out.flush();
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // Any failure is only printed; the caller is not told, and copying of sibling entries
            // in the parent call goes on.
            e.printStackTrace();
        }
    }
}
