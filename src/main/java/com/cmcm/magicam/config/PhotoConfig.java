/*
 * Supplies the image library with candidate output sizes and the photo save folder. Both size
 * methods start from a fixed list of pixel lengths in descending order, adding 1920 for tall
 * bitmaps. They pass that list through BitmapFiles.filterSampleSizes with the context, the image
 * source and -1, and return what comes back. The save-folder method builds a path under external
 * storage from a string resource and creates that folder if it is not a directory. If anything
 * throws, it falls back to the app's internal files folder, while the default-folder method
 * returns the external path without touching the disk.
 */
package com.cmcm.magicam.config;

import android.content.Context;
import android.os.Environment;

import com.example.cloudconfig.R;
import com.gallevio.imagelib.AdUnit;
import com.gallevio.imagelib.common.BitmapFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class PhotoConfig implements AdUnit {

    /*
     * 获取默认分辨率组合
     * */
    @Override
    public final Integer[] getSampleSizes(final Context context, final String imageSource) {
        // Ordered from largest to smallest, and the filter receives the list in this order.
        Integer[] sampleSizes = new Integer[]{
                1660,
                1024,
                960,
                720,
                640,
                480,
                320
        };
        ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(sampleSizes));
        sampleSizes = new Integer[list.size()];
        list.toArray(sampleSizes);
        sampleSizes = BitmapFiles.filterSampleSizes(context, imageSource, sampleSizes,-1);
        final StringBuilder append = new StringBuilder("save min length is ").append(Arrays.toString(sampleSizes));
        return sampleSizes;
    }

    @Override
    public final Integer[] getSampleSizesForHeight(final Context context, final String imageSource ,int bitmapHeight) {
        Integer[] sampleSizes;
        // Heights of 1280 or more also offer 1920 as the top size, so a height of 1279 gets the
        // same seven sizes as getSampleSizes.
        if(bitmapHeight >=1280){
            sampleSizes = new Integer[]{
                    1920,
                    1660,
                    1024,
                    960,
                    720,
                    640,
                    480,
                    320
            };
        }else{
            sampleSizes = new Integer[]{
                    1660,
                    1024,
                    960,
                    720,
                    640,
                    480,
                    320
            };
        }
        ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(sampleSizes));
        sampleSizes = new Integer[list.size()];
        list.toArray(sampleSizes);
        sampleSizes = BitmapFiles.filterSampleSizes(context, imageSource, sampleSizes,-1);
        final StringBuilder append = new StringBuilder("save min length is ").append(Arrays.toString(sampleSizes));
        return sampleSizes;
    }

    /*
     * 保存路径
     * */
    @Override
    public final String getSaveDir(final Context context) {
        String savepath;
        try {
            // If the external-storage call or the resource lookup throws, control goes to the
            // catch block and the internal-storage path is used.
            savepath = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + context.getString(R.string.roid_directory);
            // 返回，ture：文件夹存在，false：文件夹不存在
            final File file = new File(savepath);
            if (!file.isDirectory()) {
                // mkdir creates only the last path element and its result is not checked, so the
                // returned path may name a folder that does not exist.
                file.mkdir();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback keeps the same folder name but places it under the app's internal files
            // folder.
            savepath = context.getFilesDir() + "/" + context.getString(R.string.roid_directory);
        }
        return savepath;
    }

    @Override
    public final String getDefaultSaveDir(final Context context) {
        // Same path as the first choice in getSaveDir, but with no folder creation and no
        // fallback, so the two methods can return different paths.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + context.getString(R.string.roid_directory);
    }
}
