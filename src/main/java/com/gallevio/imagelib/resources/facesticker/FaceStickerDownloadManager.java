/*
 * Face sticker manager over FaceStickerInfo: it supplies the list URL, response file and check key
 * for the shared base, reads the resulting StickerCatalog, and persists favorites to their own
 * JSON file. Downloads take three routes. A single sticker fetches its layout if needed and then
 * its archive. A sticker with an organList fetches a shared logo.zip plus one grouped task per
 * organ. A favorite suite resolves its member ids in the catalog, adds each member to one
 * DownloadGroup and fetches layouts first where missing. Archive downloads check pendingUrls
 * before enqueueing, and groups shrink taskCount for members that produce no task.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.resources.DownloadGroup;
import com.gallevio.imagelib.resources.FaceStickerEventDispatcher;
import com.gallevio.imagelib.resources.facesticker.api.StickerLoadListener;

import comroidapp.baselib.util.DebugLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.face.FaceBean;

public final class FaceStickerDownloadManager<T extends StickerLoadListener> extends BaseFaceStickerManager<FaceStickerInfo, T> {
    /**
     * Favorites JSON file; getFavoriteList reads it lazily, and addFavorite, saveFavorites and
     * removeFavorites rewrite it whole.
     */
    protected File favoriteFile;

    /**
     * Registers the downloaded-list file with the base and makes sure the favorites directory
     * exists; errors from file creation are swallowed.
     */
    public FaceStickerDownloadManager(Class<T> cls) {
        super(cls, "face_sticker_downloaded_list_file");
        File file = new File(FaceStickerFiles.favoriteDir);
        if (!file.exists()) {
            file.mkdir();
        }
        this.favoriteFile = FaceStickerFiles.getFavoriteListFile();
        try {
            if (!file.exists() || file.isDirectory()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected final File getResponseFile() {
        return FaceStickerFiles.getInfoFile(1);
    }

    @Override
    protected final String getListUrl() {
        return FaceStickerFiles.cameraStickerUrl;
    }

    @Override
    protected final String getCheckKey() {
        return "facesticker_check_cycle";
    }

    @Override
    protected final String getPackageDir(FaceStickerInfo info) {
        return FaceStickerFiles.getStickerDir(info.packageName);
    }

    /**
     * Null until observe() has emitted at least once.
     */
    public final StickerCatalog getCache() {
        return (StickerCatalog) this.cache;
    }

    /**
     * Returns an empty list instead of null while no catalog is loaded.
     */
    public final List<FaceStickerInfo> getInfosByKey(String key) {
        StickerCatalog catalog = (StickerCatalog) this.cache;
        return catalog != null ? catalog.get(key) : new ArrayList(0);
    }

    /** The lock state of each locked sticker in the catalog, by its organ id. */
    public final ArrayMap<String, Integer> getLockStates() {
        ArrayMap<String, Integer> states = new ArrayMap<>();
        if (getCache() != null) {
            for (List<FaceStickerInfo> stickers : getCache().values()) {
                for (FaceStickerInfo info : stickers) {
                    // Unlocked stickers are skipped, so an empty map means either no catalog or
                    // nothing locked.
                    if (info.isLocked()) {
                        states.put(info.organId(), info.lockState);
                    }
                }
            }
        }
        return states;
    }

    /**
     * Compares the id string with the decimal form of stickerId, so 42 finds id "42" but not
     * "042"; returns the first match, or null.
     */
    public final FaceStickerInfo findInfo(String key, int stickerId) {
        FaceStickerInfo faceStickerInfo = null;
        List<FaceStickerInfo> infos = getInfosByKey(key);
        if (infos == null || infos.size() == 0) {
            return null;
        }
        for (int i = 0; i < infos.size(); i++) {
            faceStickerInfo = infos.get(i);
            if (TextUtils.equals(String.valueOf(stickerId), faceStickerInfo.id)) {
                return faceStickerInfo;
            }
        }
        return null;
    }

    /**
     * Lazy, double-checked load from favoriteFile: the file is read only while the in-memory list
     * is empty, and the parsed entries are appended to the existing list instance, which every
     * path returns. A parse failure or an empty file leaves the list empty, so the next call reads
     * the file again.
     */
    @Override
    protected final List<FaceStickerInfo> getFavoriteList() {
        List list = null;
        if (this.favoriteFile == null) {
            return this.favoriteList;
        }
        if (this.favoriteList.size() == 0) {
            synchronized (this) {
                if (this.favoriteList.size() == 0) {
                    String json = StreamUtils.readString(this.favoriteFile, "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        list = this.favoriteList;
                        return list;
                    }
                    try {
                        list = new Gson().fromJson(json, new TypeToken<LinkedList<FaceStickerInfo>>() {
                        }.getType());
                    } catch (Exception e) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("getFavoriteList ##### ").append(e.toString());
                    }
                    if (!(list == null || list.size() <= 0 || list.size() <= 0)) {
                        DebugLogger.log(new StringBuilder().append(list.size()).toString());
                        this.favoriteList.addAll(list);
                    }
                }
            }
            list = this.favoriteList;
        } else {
            list = this.favoriteList;
        }
        return list;
    }

    /**
     * Same lazy pattern for downloadedList, returning null only when no list file is configured.
     * Entries whose archive is no longer ready are dropped from memory but stay in the file until
     * addToCache or removeItem rewrites it.
     */
    @Override
    protected final List loadDownloadedList() {
        if (getDownloadedListFile() == null) {
            return null;
        }
        if (this.downloadedList.size() == 0) {
            synchronized (this) {
                if (this.downloadedList.size() == 0) {
                    String json = StreamUtils.readString(getDownloadedListFile(), "UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        return this.downloadedList;
                    }
                    List list;
                    try {
                        list = new Gson().fromJson(json, new TypeToken<LinkedList<FaceStickerInfo>>() {
                        }.getType());
                    } catch (Exception e) {
                        list = null;
                    }
                    if (!(list == null || list.size() <= 0 || list.size() <= 0)) {
                        DebugLogger.log(new StringBuilder().append(list.size()).toString());
                        // Only keep entries whose archives are still on disk.
                        for (FaceStickerInfo faceStickerInfo : (List<FaceStickerInfo>) list) {
                            if (FaceStickerFiles.isArchiveReady(faceStickerInfo)) {
                                this.downloadedList.add(faceStickerInfo);
                            }
                        }
                    }
                }
            }
        }
        return this.downloadedList;
    }

    /**
     * Returns false only when the suite has no extras; otherwise returns true, whether or not any
     * member was queued. taskCount starts at the extras count and drops for each entry that yields
     * no task: null entries, the "suite" and "favorite" keys, empty ids, ids missing from the
     * catalog, and members already ready. For example, {suite:1, hat:42, glasses:""} starts at 3
     * and leaves 1 for hat if hat still needs downloading. A non-numeric id makes Integer.parseInt
     * throw out of this method.
     */
    public final boolean downloadFavoriteSuite(final FaceStickerInfo info) {
        if (info.favorite == null || info.favorite.extras == null || info.favorite.extras.isEmpty()) {
            return false;
        }
        final DownloadGroup group = new DownloadGroup();
        group.taskCount = info.favorite.extras.size();
        for (Map.Entry<String, String> entry : info.favorite.extras.entrySet()) {
            if (entry == null) {
                group.taskCount--;
            } else {
                String key = entry.getKey();
                String stickerId = entry.getValue();
                if (TextUtils.equals(key, "suite") || TextUtils.equals(key, "favorite") || TextUtils.isEmpty(stickerId)) {
                    group.taskCount--;
                } else {
                    final FaceStickerInfo member = findInfo(key, Integer.parseInt(stickerId));
                    if (member == null) {
                        group.taskCount--;
                    } else if (FaceStickerFiles.isStickerReady(member, true)) {
                        group.taskCount--;
                    } else if (FaceStickerFiles.hasLayout(member.id)) {
                        enqueueDownload(group, info, member);
                    } else {
                        // An archive already queued goes through enqueueDownload, which counts it
                        // as started and then drops it from taskCount.
                        if (this.pendingUrls.containsKey(member.archivesUrl)) {
                            enqueueDownload(group, info, member);
                        } else if (this.pendingUrls.containsKey(member.layoutUrl)) {
                            // Its layout is already being fetched elsewhere, so this group does
                            // not count it.
                            group.taskCount--;
                        } else {
                            // Mark the layout as pending, then download it; LayoutDownloadCallback
                            // with addAfterLayout true calls enqueueDownload once the layout
                            // arrives.
                            this.pendingUrls.put(member.layoutUrl, member.id);
                            ForwardingCallback createTask = createTask(member);
                            createTask.delegate = new LayoutDownloadCallback(this, group, true, info, member, FaceStickerEventDispatcher.getInstance());
                            this.downloader.enqueue(createTask);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * startedCount is raised before the duplicate check, so createItemTask sees 1 for the first
     * member and fires the parent's start notice. A member whose archive is already queued is
     * removed from taskCount and not enqueued again. Otherwise its URL is marked pending and the
     * task joins the group.
     */
    public final void enqueueDownload(DownloadGroup group, FaceStickerInfo faceStickerInfo, FaceStickerInfo item) {
        group.startedCount++;
        if (this.pendingUrls.containsKey(item.archivesUrl)) {
            group.taskCount--;
            return;
        }
        this.pendingUrls.put(item.archivesUrl, item.id);
        this.downloader.enqueue(createItemTask(group, faceStickerInfo, item, FaceStickerEventDispatcher.getInstance()), group);
    }

    /**
     * With the layout on disk the archive is requested directly; otherwise the layout is fetched
     * first and its callback calls downloadArchive.
     */
    protected final void downloadSticker(FaceStickerInfo info) {
        if (FaceStickerFiles.hasLayout(info.id)) {
            downloadArchive(info);
            return;
        }
        ForwardingCallback createTask = createTask(info);
        createTask.delegate = new LayoutDownloadCallback(this, info, FaceStickerEventDispatcher.getInstance());
        this.downloader.enqueue(createTask);
    }

    /**
     * Synchronized on the manager, the same lock that addToCache and removeItem use. Without an
     * organList, a single archive is queued unless organ progress, a pending URL or a ready
     * sticker shows it is already handled. With an organList a logoUrl is required, and when
     * logoUrl is null nothing is queued.
     */
    final synchronized void downloadArchive(FaceStickerInfo info) {
        List<FaceStickerInfo> organList = info.organList;
        if (organList == null) {
            if (!(this.organProgress.containsKey(info.organId()) || this.pendingUrls.containsKey(info.archivesUrl) || FaceStickerFiles.isStickerReady(info, true))) {
                this.pendingUrls.put(info.archivesUrl, info.id);
                this.downloader.enqueue(createArchiveTask(info, FaceStickerEventDispatcher.getInstance()));
            }
        } else if (info.logoUrl != null) {
            // Stickers made of several organs share a logo archive next to the logo image.
            String logoArchiveUrl = info.logoUrl.substring(0, info.logoUrl.lastIndexOf('/')) + "/logo.zip";
            // The logo archive URL also serves as the group's pending marker: logoUrl a/b/icon.png
            // gives a/b/logo.zip, and while that is pending a second call queues nothing.
            if (!this.pendingUrls.containsKey(logoArchiveUrl)) {
                try {
                    this.pendingUrls.put(logoArchiveUrl, info.id);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return;
                }
                this.downloader.enqueue(createLogoTask(info, logoArchiveUrl));
                DownloadGroup group = new DownloadGroup();
                List<FaceBean.Item> faceBeanItems = FaceStickerFiles.loadFaceBeanItems(info);
                // taskCount starts at the organ count and drops for null organs, organs already
                // pending and organs whose items are ready, leaving only the queued ones;
                // faceBeanItems is loaded once for all these checks.
                group.taskCount = organList.size();
                group.groupUrl = logoArchiveUrl;
                for (int i = 0; i < organList.size(); i++) {
                    FaceStickerInfo faceStickerInfo = organList.get(i);
                    if (faceStickerInfo == null) {
                        group.taskCount--;
                    } else if (this.pendingUrls.containsKey(faceStickerInfo.archivesUrl)) {
                        group.taskCount--;
                    } else if (FaceStickerFiles.isItemsReady(faceBeanItems, faceStickerInfo, true)) {
                        group.taskCount--;
                    } else {
                        this.pendingUrls.put(faceStickerInfo.archivesUrl, faceStickerInfo.id);
                        group.startedCount++;
                        this.downloader.enqueue(createItemTask(group, info, faceStickerInfo, FaceStickerEventDispatcher.getInstance()), group);
                    }
                }
            }
        }
    }

    /**
     * Plain removal that keeps the stored files.
     */
    @Override
    protected final boolean removeItem(FaceStickerInfo info) {
        return super.removeItem(info);
    }

    /**
     * When a loaded catalog has a non-null "favorite" list, the sticker is also inserted there at
     * index 2. It then goes to the front of favoriteList and the file is rewritten. Returns the
     * write result, and an exception inside the try yields false.
     */
    public final boolean addFavorite(FaceStickerInfo info) {
        boolean saved = false;
        if (!(this.cache == null || !(this.cache instanceof StickerCatalog) || ((StickerCatalog) this.cache).isEmpty() || ((StickerCatalog) this.cache).get("favorite") == null)) {
            ((StickerCatalog) this.cache).get("favorite").add(2, info);
        }
        try {
            getFavoriteList().add(0, info);
            String json = new Gson().toJson(this.favoriteList);
            DebugLogger.log(new StringBuilder().append(this.favoriteList.size()).toString());
            saved = StreamUtils.writeString(json, this.favoriteFile, "UTF-8");
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * Writes nothing and returns false when the list is null or empty, so an empty list never
     * overwrites the file here.
     */
    public final boolean saveFavorites() {
        boolean saved = false;
        try {
            if (!(this.favoriteList == null || this.favoriteList.isEmpty())) {
                String json = new Gson().toJson(this.favoriteList);
                DebugLogger.log(new StringBuilder().append(this.favoriteList.size()).toString());
                saved = StreamUtils.writeString(json, this.favoriteFile, "UTF-8");
            }
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * Removes each sticker from the catalog's favorite list and from favoriteList, and deletes its
     * local icon file when nativeIconUrl is set. Unlike saveFavorites, it rewrites the file even
     * when the list ends up empty.
     */
    public final boolean removeFavorites(List<FaceStickerInfo> list) {
        boolean saved;
        for (FaceStickerInfo info : list) {
            if (!(this.cache == null || !(this.cache instanceof StickerCatalog) || ((StickerCatalog) this.cache).get("favorite") == null)) {
                ((StickerCatalog) this.cache).get("favorite").remove(info);
            }
            this.favoriteList.remove(info);
            if (!TextUtils.isEmpty(info.nativeIconUrl)) {
                StreamUtils.delete(new File(info.nativeIconUrl));
            }
        }
        try {
            String json = new Gson().toJson(this.favoriteList);
            DebugLogger.log(new StringBuilder().append(this.favoriteList.size()).toString());
            saved = StreamUtils.writeString(json, this.favoriteFile, "UTF-8");
        } catch (Exception e) {
            saved = false;
        }
        return saved;
    }
}
