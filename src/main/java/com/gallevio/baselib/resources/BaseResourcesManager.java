package com.gallevio.baselib.resources;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.ui.FileDownloadDialog;
import com.gallevio.baselib.ui.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A kind of downloadable resource: its list from the server (cached for a check cycle), the list
 * of downloaded packages (a JSON file) and the download of one package with a progress dialog.
 */
public abstract class BaseResourcesManager {
    /** How long a cached server list is used before it is asked for again. */
    public static final long CHECK_CYCLE = 2 * 60 * 60 * 1000L;

    protected LinkedList downloadedList;
    private final String downloadedListFileName;

    /** Gets the list, or null when neither the server nor the cache had one. */
    public interface ListCallback {
        void onLoaded(AdUnit list);
    }

    protected BaseResourcesManager(String downloadedListFileName) {
        this.downloadedListFileName = downloadedListFileName;
    }

    public abstract LinkedList<? extends BaseResourcesInfo> getDownloadedList();

    protected abstract boolean isResourceValid(BaseResourcesInfo info, boolean isUpdate);

    protected abstract File getCacheFile(int verId);

    protected abstract String getResourcePath(BaseResourcesInfo info);

    protected abstract String getCheckCycleKey();

    protected abstract String getCacheKey();

    protected abstract String getApiUrl();

    public abstract void cleanDownloadedList();

    protected File getDownloadedListFile() {
        File file = new File(ResourcesCache.rootDir, downloadedListFileName);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Adds a package to the downloaded list (first), replacing an entry of the same package. */
    public boolean addDownloaded(BaseResourcesInfo info) {
        synchronized (this) {
            LinkedList list = getDownloadedList();
            if (list == null) {
                list = new LinkedList();
                downloadedList = list;
            }
            removeByPackage(list, info);
            list.addFirst(info);
            return StreamUtils.writeString(new Gson().toJson(list), getDownloadedListFile(), "UTF-8");
        }
    }

    /** Takes a package off the downloaded list; its files stay. */
    public boolean deleteDownloaded(BaseResourcesInfo info) {
        synchronized (this) {
            LinkedList list = getDownloadedList();
            if (list == null || !removeByPackage(list, info)) {
                return false;
            }
            return StreamUtils.writeString(new Gson().toJson(list), getDownloadedListFile(), "UTF-8");
        }
    }

    private static boolean removeByPackage(List list, BaseResourcesInfo info) {
        for (int i = 0; i < list.size(); i++) {
            BaseResourcesInfo item = (BaseResourcesInfo) list.get(i);
            if (item.packageName != null && item.packageName.equals(info.packageName)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads the package's zip with a progress dialog and unpacks it into its folder; on
     * success the package is marked downloaded and the callback gets the folder.
     */
    public void download(final BaseResourcesInfo info, FragmentManager fm, final DownloadCallback callback) {
        if (info == null || info.archivesUrl == null || fm == null) {
            if (callback != null) {
                callback.onFailure(-1, new IllegalArgumentException("nothing to download"));
            }
            return;
        }
        final String folder = getResourcePath(info);
        String zip = folder.replaceAll("/+$", "") + ".zip";
        FileDownloadDialog dialog = FileDownloadDialog.newInstance(info.archivesUrl, zip, folder, true, new ResultCallback() {
            @Override
            public void onResult(String decompressPath) {
                new File(zip).delete();
                info.archieveState = 2;
                info.archivesPath = decompressPath;
                if (callback != null) {
                    callback.onSuccess(decompressPath);
                }
            }
        });
        dialog.show(fm, "resource_download");
    }

    /** The list's URL for a mode: new=1, first page of 100, local=loadMode, the device country. */
    protected String getListUrl(int loadMode) {
        return String.format(Locale.US, getApiUrl(), 1, 1, 100, loadMode, Locale.getDefault().getCountry());
    }

    /**
     * Fills list from the cached answer while it is younger than CHECK_CYCLE, else from the
     * server (the answer is then cached); off the main thread, the callback on it.
     */
    public void loadList(final AdUnit list, final int loadMode, final ListCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdUnit result = loadListNow(list, loadMode) ? list : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(result);
                        }
                    }
                });
            }
        }, "ResourceListLoader").start();
    }

    /** The blocking part of loadList. */
    public boolean loadListNow(AdUnit list, int loadMode) {
        String key = getCacheKey() + loadMode;
        long checked = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getLong(getCheckCycleKey() + loadMode, 0);
        String cached = ResourcesCache.readCache(key);
        boolean fresh = cached != null && System.currentTimeMillis() - checked < CHECK_CYCLE;
        String json = fresh ? cached : fetch(getListUrl(loadMode));
        boolean isUpdate = !fresh && json != null;
        if (isUpdate) {
            ResourcesCache.writeCache(key, json);
            ResourcesCache.writeCache(getCacheKey(), json);
            PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit()
                    .putLong(getCheckCycleKey() + loadMode, System.currentTimeMillis()).apply();
        } else if (json == null) {
            json = cached;
        }
        if (json == null) {
            return false;
        }
        try {
            list.load(new JSONObject(json), isUpdate, !isUpdate, loadMode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            return StreamUtils.readStream(in, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
