/*
 * Resolves the folder where photos are saved. It uses a SAVEPATH entry from the default shared
 * preferences, or, if none is stored, a folder under external storage named by a string resource.
 * The folder and any missing parents are created before the path is returned.
 */
package com.cmcm.magicam.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.example.cloudconfig.R;

import java.io.File;

public final class SavePathUtil {

    /*
     * 取得保存路径
     */
    public static String getSavePath(final Context context) {
        final String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + context.getString(R.string.roid_directory);
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored SAVEPATH takes precedence over the external default, whatever folder it names.
        final String s = defaultSharedPreferences.getString("SAVEPATH", defaultPath);
        final File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
        return defaultSharedPreferences.getString("SAVEPATH", defaultPath);
    }
}
