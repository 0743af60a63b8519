package com.gallevio.cloudlib.template;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The template lists' shared state for this run: the downloaded and liked lists the adapters hand
 * in (bound, not copied), the favourite ids, the template waiting for its unlock, and the
 * last list and page shown. A template is locked unless it is downloaded or unlocked
 * (CloudConfig for all, TemplateParser for one).
 */
public final class TemplateCache {
    private static final TemplateCache INSTANCE = new TemplateCache();

    private List<TemplateData> downloaded = new ArrayList<TemplateData>();
    private List<TemplateData> liked = new ArrayList<TemplateData>();
    private final Set<Long> favouriteIds = Collections.synchronizedSet(new HashSet<Long>());
    private final List<TemplateData> cachedTemplates = new ArrayList<TemplateData>();
    private int cachedPage = 1;
    private TemplateData pending;

    private TemplateCache() {
    }

    public static TemplateCache getInstance() {
        return INSTANCE;
    }

    public void bindDownloadedList(List<TemplateData> list) {
        downloaded = list;
    }

    public void bindLikedList(List<TemplateData> list) {
        liked = list;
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

    public boolean isFavourite(TemplateData item) {
        return item != null && favouriteIds.contains(item.getId());
    }

    public void addFavourite(long id) {
        favouriteIds.add(id);
    }

    public void removeFavourite(TemplateData item) {
        if (item != null) {
            favouriteIds.remove(item.getId());
            if (liked != null) {
                liked.remove(item);
            }
        }
    }

    /** Drops the template from the downloaded and liked lists (after its files are deleted). */
    public void remove(TemplateData item) {
        if (downloaded != null) {
            downloaded.remove(item);
        }
        if (liked != null) {
            liked.remove(item);
        }
    }

    public void setPending(TemplateData item) {
        pending = item;
    }

    /** A finished download: full progress, and listed as downloaded once. */
    public void markReady(TemplateData item) {
        item.setProgress(100);
        if (downloaded != null && !downloaded.contains(item)) {
            downloaded.add(item);
        }
    }
}
