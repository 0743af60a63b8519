package com.gallevio.cloudlib.template;

import android.content.Context;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The template lists' shared state: every downloaded and liked list an adapter hands in is filled
 * with the local templates (built-in and downloaded) and the favourites, and kept up to date as
 * they change; the favourites and the downloaded templates are saved in TemplateStore. It also
 * keeps the template waiting for its unlock, and the last list and page shown. A template is
 * locked unless it is downloaded or unlocked (CloudConfig for all, TemplateParser for one).
 */
public final class TemplateCache {
    private static final TemplateCache INSTANCE = new TemplateCache();

    private final List<WeakReference<List<TemplateData>>> downloadedLists = new ArrayList<WeakReference<List<TemplateData>>>();
    private final List<WeakReference<List<TemplateData>>> likedLists = new ArrayList<WeakReference<List<TemplateData>>>();
    private Map<Long, TemplateData> favourites;
    private Map<Long, TemplateData> downloaded;
    private Context loadedFor;
    private final List<TemplateData> cachedTemplates = new ArrayList<TemplateData>();
    private int cachedPage = 1;
    private TemplateData pending;

    private TemplateCache() {
    }

    public static TemplateCache getInstance() {
        return INSTANCE;
    }

    public synchronized void bindDownloadedList(List<TemplateData> list) {
        load();
        list.addAll(TemplateParser.parse(TemplateParser.readDefault(AppContext.getContext())));
        for (TemplateData item : downloaded.values()) {
            if (TemplateParser.isDownloaded(item.getName())) {
                list.add(item);
            }
        }
        downloadedLists.add(new WeakReference<List<TemplateData>>(list));
    }

    public synchronized void bindLikedList(List<TemplateData> list) {
        load();
        list.addAll(favourites.values());
        likedLists.add(new WeakReference<List<TemplateData>>(list));
    }

    private void load() {
        if (loadedFor != AppContext.getContext()) {
            loadedFor = AppContext.getContext();
            favourites = toMap(TemplateStore.load(AppContext.getContext(), TemplateStore.KEY_FAVOURITES));
            downloaded = toMap(TemplateStore.load(AppContext.getContext(), TemplateStore.KEY_DOWNLOADED));
        }
    }

    private static Map<Long, TemplateData> toMap(List<TemplateData> list) {
        Map<Long, TemplateData> map = new LinkedHashMap<Long, TemplateData>();
        for (TemplateData item : list) {
            map.put(item.getId(), item);
        }
        return map;
    }

    /** Adds to or removes from every bound list that is still in use. */
    private static void update(List<WeakReference<List<TemplateData>>> lists, TemplateData item, boolean add) {
        for (Iterator<WeakReference<List<TemplateData>>> it = lists.iterator(); it.hasNext(); ) {
            List<TemplateData> list = it.next().get();
            if (list == null) {
                it.remove();
            } else if (add && !list.contains(item)) {
                list.add(item);
            } else if (!add) {
                list.remove(item);
            }
        }
    }

    public List<TemplateData> getCachedTemplates() {
        return new ArrayList<TemplateData>(cachedTemplates);
    }

    public int getCachedPage() {
        return cachedPage;
    }

    public boolean isLocked(TemplateData item) {
        return item.isLocked()
                && !CloudConfig.getInstance().isUnlocked(AppContext.getContext())
                && !TemplateParser.isUnlocked(item.getId())
                && !TemplateParser.isDownloaded(item.getName());
    }

    public synchronized boolean isFavourite(TemplateData item) {
        load();
        return item != null && favourites.containsKey(item.getId());
    }

    public synchronized void addFavourite(TemplateData item) {
        load();
        favourites.put(item.getId(), item);
        update(likedLists, item, true);
        TemplateStore.save(AppContext.getContext(), TemplateStore.KEY_FAVOURITES, favourites.values());
    }

    public synchronized void removeFavourite(TemplateData item) {
        if (item != null) {
            load();
            favourites.remove(item.getId());
            update(likedLists, item, false);
            TemplateStore.save(AppContext.getContext(), TemplateStore.KEY_FAVOURITES, favourites.values());
        }
    }

    /** Drops the template from the downloaded lists (after its files are deleted). */
    public synchronized void remove(TemplateData item) {
        load();
        downloaded.remove(item.getId());
        update(downloadedLists, item, false);
        TemplateStore.save(AppContext.getContext(), TemplateStore.KEY_DOWNLOADED, downloaded.values());
    }

    public void setPending(TemplateData item) {
        pending = item;
    }

    /** A finished download: full progress, and listed as downloaded once. */
    public synchronized void markReady(TemplateData item) {
        item.setProgress(100);
        load();
        downloaded.put(item.getId(), item);
        update(downloadedLists, item, true);
        TemplateStore.save(AppContext.getContext(), TemplateStore.KEY_DOWNLOADED, downloaded.values());
    }
}
