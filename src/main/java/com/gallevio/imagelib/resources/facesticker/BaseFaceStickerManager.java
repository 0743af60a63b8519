/*
 * Shared machinery for a sticker catalog manager: it loads a JSON catalog list, keeps downloaded,
 * pending and favorite sticker lists, and builds download tasks that report progress to listeners.
 * observe() is the entry point. On subscription it reloads the local lists through subclass hooks,
 * then either replays a saved response younger than checkCycle or fetches the list URL, and maps
 * the string to a catalog object via createCache. Download tasks share pendingUrls and
 * organProgress to skip duplicate requests and expose progress, and successful archive downloads
 * are persisted through addToCache.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DebugFlags;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.network.StringRequest;
import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.baselib.resources.DownloadGroup;
import com.gallevio.baselib.resources.DownloadTask;
import com.gallevio.baselib.resources.ResourceDownloadCallback;
import com.gallevio.baselib.resources.ResourceDownloader;
import com.gallevio.baselib.resources.ResourceStore;
import com.gallevio.imagelib.resources.facesticker.api.GenericStickerListener;
import com.gallevio.imagelib.resources.facesticker.api.StickerLoadListener;

import comroidapp.baselib.util.DebugLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public abstract class BaseFaceStickerManager<E extends BaseResourcesInfo, T extends StickerLoadListener> {
    // How long a cached list response stays valid; much shorter in debug builds.
    protected static final long checkCycle = DebugFlags.isDebug() ? 1000L : 7200000L;
    /**
     * Last catalog built by createCache in the observe() pipeline; null until the first emission
     * has been mapped.
     */
    protected T cache;
    /**
     * Instantiated by reflection in createCache, so T needs an accessible no-argument constructor.
     */
    protected Class<T> cacheClass;
    protected List<E> favoriteList;
    /**
     * JSON file mirroring downloadedList; addToCache and removeItem rewrite it in full.
     */
    protected File downloadedListFile;
    protected List<E> downloadedList;
    protected List<E> pendingList;
    /**
     * Latest download progress keyed by organ id; entries are added when a task is created, and
     * createArchiveTask's callback removes its entry on success or failure.
     */
    protected ArrayMap<String, Integer> organProgress;
    /**
     * URLs currently queued for download, mapped to the sticker id; checked before enqueueing so
     * the same URL is not requested twice, and cleared by the callbacks when a download ends.
     */
    protected ArrayMap<String, String> pendingUrls;
    protected ResourceDownloader downloader;
    /**
     * One shared Observable per list URL, built lazily by observe().
     */
    private HashMap<String, Observable<T>> observables;

    protected abstract String getCheckKey();

    protected abstract String getListUrl();

    protected abstract String getPackageDir(E e);

    protected abstract File getResponseFile();

    protected abstract List<E> loadDownloadedList();

    /**
     * A null file name leaves downloadedListFile null; otherwise the file and its parent
     * directories are created empty if missing, and an IOException is only printed.
     */
    protected BaseFaceStickerManager(Class<T> cls, String downloadedListFileName) {
        this.cacheClass = cls;
        this.downloadedListFile = downloadedListFileName == null ? null : new File(FaceStickerFiles.stickerDir, downloadedListFileName);
        this.downloadedList = new ArrayList();
        this.organProgress = new ArrayMap();
        this.pendingUrls = new ArrayMap();
        if (!(this.downloadedListFile == null || this.downloadedListFile.exists())) {
            try {
                this.downloadedListFile.getParentFile().mkdirs();
                this.downloadedListFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.downloader = new ResourceDownloader();
        this.pendingList = new ArrayList();
        this.observables = new HashMap();
        this.favoriteList = new ArrayList();
    }

    protected final List<E> getPendingList() {
        return this.pendingList;
    }

    protected final ArrayMap<String, Integer> getOrganProgress() {
        return this.organProgress;
    }

    protected final File getDownloadedListFile() {
        return this.downloadedListFile;
    }

    protected List<E> getFavoriteList() {
        return this.favoriteList;
    }

    /**
     * Returns false only for null input; a sticker already in the list (by equals) counts as added
     * without rewriting the file. New entries go to the front, and the whole list is reserialized
     * with Gson and written as UTF-8 inside the lock, so the file matches the list.
     */
    protected boolean addToCache(E info) {
        boolean added = false;
        if (info != null) {
            if (this.downloadedList.contains(info)) {
                added = true;
            } else {
                String json;
                synchronized (this) {
                    this.downloadedList.add(0, info);
                    json = new Gson().toJson(this.downloadedList);
                    DebugLogger.log(new StringBuilder().append(this.downloadedList.size()).toString());
                    StreamUtils.writeString(json, this.downloadedListFile, "UTF-8");
                    added = true;
                }
            }
        }
        return added;
    }

    /**
     * Returns true only when the sticker was in the list, and then writes the shortened list back
     * to downloadedListFile. With isDeleteDir the stored resource is deleted on a separate thread,
     * so the method returns without waiting for the files to go.
     */
    protected final boolean removeItem(E info, boolean isDeleteDir) {
        boolean removed = false;
        if (info != null) {
            String json;
            synchronized (this) {
                if (this.downloadedList.remove(info)) {
                    DebugLogger.log("delete success");
                    json = new Gson().toJson(this.downloadedList);
                    DebugLogger.log(new StringBuilder().append(this.downloadedList.size()).toString());
                    if (isDeleteDir) {
                        new Thread("DeleteStoreThread") {
                            @Override
                            public final void run() {
                                ResourceStore.delete(info);
                            }
                        }.start();
                    }
                    StreamUtils.writeString(json, this.downloadedListFile, "UTF-8");
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Drops the entry and rewrites the list but leaves the stored files in place.
     */
    protected boolean removeItem(E info) {
        return removeItem(info, false);
    }

    /**
     * Valid only when the response file exists and is non-empty and the timestamp saved under
     * getCheckKey() is at most checkCycle old. A missing timestamp reads as -1, so the age is
     * roughly the current epoch time and exceeds the cycle. Example with the 7200000 ms cycle:
     * saved at t=1000, a check at t=7201000 is still valid (difference equals the cycle), while
     * one at t=7201001 is not.
     */
    protected final boolean isCacheValid() {
        boolean valid = false;
        File responseFile = getResponseFile();
        if (responseFile != null && responseFile.exists() && responseFile.length() > 0) {
            valid = !(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getLong(getCheckKey(), -1) > checkCycle);
        }
        return valid;
    }

    /**
     * Stores the response and refreshes the check timestamp only when the string is non-empty and
     * parses as a JSON object. Otherwise the saved file and timestamp are left untouched, so the
     * earlier response keeps deciding isCacheValid.
     */
    protected final void saveResponse(String responseStr) {
        if (!TextUtils.isEmpty(responseStr)) {
            JSONObject parsed = null;
            try {
                parsed = new JSONObject(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parsed != null) {
                StreamUtils.writeString(responseStr, getResponseFile(), "UTF-8");
                // apply() writes the preference asynchronously, but the new value is visible to
                // later reads at once.
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putLong(getCheckKey(), System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * Returns the same Observable for repeated calls with the same list URL. Observable.create is
     * cold, so each subscription reruns the load-or-fetch logic on the io scheduler, and the map
     * step then overwrites cache with a freshly built catalog.
     */
    public final Observable<T> observe() {
        if (!this.observables.containsKey(getListUrl())) {
            Observable observable = Observable.create(new Observable.OnSubscribe() {
                @Override
                public final void call(Object arg) {
                    rx.Subscriber subscriber = (rx.Subscriber) arg;
                    // Subclass hooks reload the local lists before the catalog is built, so
                    // createCache hands them the current data.
                    downloadedList = loadDownloadedList();
                    favoriteList = getFavoriteList();
                    if (isCacheValid()) {
                        String file = readResponseFile();
                        // A valid cache whose file reads back empty still falls back to the
                        // network.
                        if (TextUtils.isEmpty(file)) {
                            fetchList(subscriber);
                        } else {
                            subscriber.onNext(file);
                            subscriber.onCompleted();
                        }
                    } else {
                        fetchList(subscriber);
                    }
                }
            }).map(new rx.functions.Func1() {
                @Override
                public final Object call(Object arg) {
                    cache = createCache((String) arg);
                    return cache;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).onBackpressureBuffer();
            this.observables.put(getListUrl(), observable);
        }
        return this.observables.get(getListUrl());
    }

    /**
     * Builds the catalog by reflection and returns null if instantiation fails. The pending,
     * downloaded and favorite lists are handed over under the numbers 1, 2 and 3 before the JSON
     * is applied. A null jsonStr passes a null JSONObject to populateFromJson, and a JSONException
     * is printed while the partly filled instance is still returned.
     */
    protected final T createCache(String jsonStr) {
        T t;
        JSONObject json = null;
        try {
            t = this.cacheClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        if (t != null) {
            try {
                if (jsonStr != null) {
                    json = new JSONObject(jsonStr);
                }
                t.setStickerList(1, this.pendingList);
                t.setStickerList(2, this.downloadedList);
                t.setStickerList(3, this.favoriteList);
                t.populateFromJson(json, 1);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Returns null when the file is absent or empty or when cacheClass is null; otherwise returns
     * the whole file as UTF-8 text.
     */
    protected final String readResponseFile() {
        String response = null;
        File responseFile = getResponseFile();
        if (!(responseFile == null || this.cacheClass == null || !responseFile.exists() || responseFile.length() <= 0)) {
            response = StreamUtils.readString(responseFile, "UTF-8");
        }
        return response;
    }

    /**
     * Task for a sticker's layout file: it downloads layoutUrl into the sticker root under a file
     * name derived from the URL, targeting the package directory. Callers set delegate themselves.
     */
    protected final ForwardingCallback createTask(E info) {
        ForwardingCallback forwardingCallback = new ForwardingCallback();
        forwardingCallback.url = info.layoutUrl;
        forwardingCallback.targetDir = getPackageDir(info);
        forwardingCallback.savePath = FaceStickerFiles.getStickerRootDir() + StreamUtils.toFileName(info.layoutUrl);
        return forwardingCallback;
    }

    /**
     * Builds one member task of a DownloadGroup. The first started task (startedCount 1) fires
     * onDownloaded with 0 for the parent. The parent's organ progress is seeded with the group
     * average totalProgress / taskCount, so 150 over 3 tasks gives 50, and taskCount must be
     * nonzero here. Completion is handled by FaceStickerDownloadListener, which receives the
     * group.
     */
    protected final DownloadTask<String> createItemTask(DownloadGroup group, E parent, E child, final GenericStickerListener<E> listener) {
        if (group.startedCount == 1 && listener != null) {
            listener.onDownloaded(parent, child, 0);
        }
        this.organProgress.put(parent.organId(), Integer.valueOf(group.totalProgress / group.taskCount));
        ForwardingCallback forwardingCallback = new ForwardingCallback();
        forwardingCallback.url = child.archivesUrl;
        forwardingCallback.targetDir = getPackageDir(child);
        forwardingCallback.savePath = FaceStickerFiles.getStickerRootDir() + StreamUtils.toFileName(child.archivesUrl);
        forwardingCallback.delegate = new FaceStickerDownloadListener(this, parent, child, group, listener);
        return forwardingCallback;
    }

    /**
     * Task for a single-organ sticker archive. It notifies the listener with 0 at once and seeds
     * organProgress with 0. Its callback keeps organProgress and pendingUrls in step with the
     * download: progress updates the map and calls onUnlocked, while success and failure both
     * remove the organ and URL entries so a later request can retry.
     */
    protected final DownloadTask createArchiveTask(final E info, final GenericStickerListener<E> listener) {
        if (listener != null) {
            listener.onDownloaded(info, info, 0);
        }
        this.organProgress.put(info.organId(), Integer.valueOf(0));
        ForwardingCallback forwardingCallback = new ForwardingCallback();
        forwardingCallback.url = info.archivesUrl;
        forwardingCallback.targetDir = getPackageDir(info);
        forwardingCallback.savePath = FaceStickerFiles.getStickerRootDir() + StreamUtils.toFileName(info.archivesUrl);
        forwardingCallback.delegate = new ResourceDownloadCallback() {
            @Override
            public final void onProgress(int progress) {
                organProgress.put(info.organId(), Integer.valueOf(progress));
                if (listener != null) {
                    listener.onUnlocked(info, info, progress);
                }
            }

            @Override
            public final void onStarted(int status) {
                if (listener != null) {
                    listener.onDownloaded(info, info, status);
                }
            }

            @Override
            public final void onSuccess(String path) {
                organProgress.remove(info.organId());
                pendingUrls.remove(info.archivesUrl);
                info.archieveState = 2;
                info.archivesPath = path;
                // Use the unpacked logo image, preferring png over jpg.
                String logoPath = FaceStickerFiles.getStickerDir(info.packageName) + "/logo/" + info.organName;
                if (new File(logoPath + ".png").exists()) {
                    logoPath = logoPath + ".png";
                } else if (new File(logoPath + ".jpg").exists()) {
                    logoPath = logoPath + ".jpg";
                } else {
                    // Empty string when neither image exists; for organName o, only logo/o.png or
                    // logo/o.jpg under the sticker directory is accepted.
                    logoPath = "";
                }
                info.nativeIconUrl = logoPath;
                if (listener != null) {
                    listener.onPathChanged(info, info, path);
                }
                // Persisted last, after the listener has seen the new path.
                addToCache(info);
            }

            @Override
            public final void onFailure(int errorCode, String errorMsg) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("_request ### errorCode : ").append(errorCode).append("---- errorMsg : ").append(errorMsg).append(" ---- url : ").append(info.archivesUrl);
                organProgress.remove(info.organId());
                pendingUrls.remove(info.archivesUrl);
                info.archieveState = 1;
                if (listener != null) {
                    listener.onSwitched(info, info, errorCode);
                }
            }
        };
        return forwardingCallback;
    }

    /**
     * Downloads the shared logo archive for a multi-organ sticker, where only success and failure
     * matter. Success sets nativeIconUrl by the same png-then-jpg lookup as the archive task.
     * Either outcome clears logoUrl from pendingUrls, so downloadArchive can request the group
     * again.
     */
    protected final DownloadTask createLogoTask(E info, final String logoUrl) {
        ForwardingCallback forwardingCallback = new ForwardingCallback();
        forwardingCallback.url = logoUrl;
        forwardingCallback.targetDir = getPackageDir(info);
        forwardingCallback.savePath = FaceStickerFiles.getStickerRootDir() + StreamUtils.toFileName(forwardingCallback.url);
        forwardingCallback.delegate = new SilentResourceCallback(this) {
            @Override
            public final void onSuccess(String path) {
                String logoPath = FaceStickerFiles.getStickerDir(info.packageName) + "/logo/" + info.organName;
                if (new File(logoPath + ".png").exists()) {
                    logoPath = logoPath + ".png";
                } else if (new File(logoPath + ".jpg").exists()) {
                    logoPath = logoPath + ".jpg";
                } else {
                    logoPath = "";
                }
                info.nativeIconUrl = logoPath;
                pendingUrls.remove(logoUrl);
            }

            @Override
            public final void onFailure(int errorCode, String errorMsg) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("_requestLogo ### errorCode : ").append(errorCode).append("---- errorMsg : ").append(errorMsg).append(" ---- url : ").append(logoUrl);
                pendingUrls.remove(logoUrl);
            }
        };
        return forwardingCallback;
    }

    /**
     * ListFetchCallback saves a valid response and emits it, or replays the saved file on error,
     * so the observe() pipeline gets one value either way.
     */
    protected final void fetchList(rx.Subscriber<? super String> subscriber) {
        new StringRequest(getListUrl(), new ListFetchCallback(this, subscriber)).execute();
    }
}
