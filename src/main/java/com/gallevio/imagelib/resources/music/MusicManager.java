/*
 * Keeps one shared manager for music packages and gives BaseResourcesManager the list file name,
 * the cache and resource paths under ResourcesCache.rootDir's music folder, and its keys. The
 * downloaded list is read lazily from its JSON file with Gson and kept in memory. A track counts
 * as valid only while MusicArchiveUtils finds it archived with its files on disk, and
 * cleanDownloadedList uses the same test to prune the list and rewrite the file.
 */
package com.gallevio.imagelib.resources.music;

import android.text.TextUtils;

import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.baselib.resources.BaseResourcesManager;
import com.gallevio.baselib.resources.ResourcesCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/** The music packages: download (BaseResourcesManager's) and the list of tracks kept locally. */
public final class MusicManager extends BaseResourcesManager {

    private static MusicManager instance;

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two managers.
     */
    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    private MusicManager() {
        super("music_downloaded_list_file");
    }

    @Override
    public LinkedList<MusicInfo> getDownloadedList() {
        synchronized (this) {
            // The file is read once; later calls return the list held in memory, including changes
            // made to it since.
            if (downloadedList == null) {
                String text = StreamUtils.readFile(getDownloadedListFile(), "UTF-8");
                // On an empty read downloadedList stays null, so the next call tries the file
                // again.
                if (TextUtils.isEmpty(text)) {
                    return null;
                }
                downloadedList = new Gson().fromJson(text, new TypeToken<LinkedList<MusicInfo>>() {
                }.getType());
            }
            return downloadedList;
        }
    }

    /** The tracks kept locally, newest first; null before any is saved. */
    public LinkedList<MusicInfo> getLocalMusicList() {
        return getDownloadedList();
    }

    /** Keeps the track in the local list (replacing an entry of the same package). */
    public boolean saveLocalMusic(MusicInfo info) {
        return addDownloaded(info);
    }

    @Override
    protected boolean isResourceValid(BaseResourcesInfo info, boolean isUpdate) {
        // Passing true makes the archive path have to exist on disk, not just be set; bundled
        // tracks (state 3) pass either way.
        return MusicArchiveUtils.isArchived((MusicInfo) info, true);
    }

    @Override
    protected File getCacheFile(int verId) {
        return new File(ResourcesCache.rootDir + "/music/", "music_info_" + verId);
    }

    @Override
    protected String getResourcePath(BaseResourcesInfo info) {
        // Each version gets its own folder, for example music/<package>_5/ for versionCode 5.
        return ResourcesCache.rootDir + "/music/" + info.packageName + "_" + info.versionCode + "/";
    }

    @Override
    protected String getCheckCycleKey() {
        return "music_check_cycle";
    }

    @Override
    protected String getCacheKey() {
        return "music_info";
    }

    @Override
    protected String getApiUrl() {
        return System.getProperty("cdn.url", "https://cdn.photoapp.example")
                + "/api/android_music_json?new=%d&page=%d&pagesize=%d&local=%d&country=%s";
    }

    /** Drops the tracks whose files are gone. */
    @Override
    public void cleanDownloadedList() {
        LinkedList<MusicInfo> list = getDownloadedList();
        if (list == null) {
            return;
        }
        synchronized (this) {
            for (Iterator<MusicInfo> it = list.iterator(); it.hasNext(); ) {
                // With checkFiles true, a track whose archive folder is gone is removed here, and
                // the trimmed list is then written back to the list file as JSON.
                if (!MusicArchiveUtils.isArchived(it.next(), true)) {
                    it.remove();
                }
            }
            StreamUtils.writeString(new Gson().toJson(list), getDownloadedListFile(), "UTF-8");
        }
    }
}
