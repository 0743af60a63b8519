/*
 * Singleton that keeps the camera's face-sticker selection and hands catalog, download and
 * favorite storage to a FaceStickerDownloadManager. The UI calls updateSelection to edit
 * selectedOrgans, a map from category to chosen sticker id that also carries the special keys
 * "suite" and "favorite". Each edit records the replaced values in previousSelections. The same
 * map object is filterParams.extras, so getFilterParams always reflects the live selection. Slow
 * work (bulk suite download, saving a favorite, cache checks, removing favorites) runs on a Timer
 * thread or the Rx io scheduler. Results come back on the main thread as RxBus StickerEvent posts,
 * and the subscriptions are tracked so reset can cancel them together.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cm.infoc.report.table.UserBehaviorLogManager;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.camera.CameraGLView;
import com.gallevio.imagelib.resources.BitmapHelper;
import com.gallevio.imagelib.resources.SavedBitmapInfo;
import com.gallevio.imagelib.resources.a.RxBus;
import com.gallevio.imagelib.resources.a.a.StickerEvent;
import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;

import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

public class FaceStickerManager implements StickerRepository {

    /**
     * Returned in place of the manager's lists whenever downloadManager is null, so callers get an
     * empty list instead of null.
     */
    private static List<FaceStickerInfo> emptyList = new ArrayList<>(0);
    /**
     * Each of these four fields holds the latest subscription of one kind of job, so a new call
     * can take the previous one out of subscriptions before starting another.
     */
    private rx.Subscription loadSubscription;
    private rx.Subscription addStickersSubscription;
    private rx.Subscription checkSubscription;
    private rx.Subscription favoriteSubscription;
    /**
     * Category names come from a string-array resource; Arrays.asList gives a fixed-size list, so
     * callers can't add to or remove from it.
     */
    private List<String> categories;
    FaceStickerDownloadManager<StickerCatalog> downloadManager;
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Keys are organ categories plus "suite" and "favorite"; values are sticker ids, and for a
     * suite every organ key maps to the suite's own id.
     */
    Map<String, String> selectedOrgans;
    /**
     * Holds the values that updateSelection last replaced or removed, and is exposed through
     * getRemotePaths.
     */
    private Map<String, String> previousSelections;
    FaceFilterParams filterParams;
    private CameraGLView cameraView;
    private DiySuiteLoader diySuiteLoader;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile FaceStickerManager instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static FaceStickerManager getInstance() {
        if (instance == null) {
            synchronized (FaceStickerManager.class) {
                if (instance == null) {
                    instance = new FaceStickerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Instance field initializers run before the constructor body, so resources is already set
     * when the constructor reads the category array.
     */
    Resources resources = AppContext.getContext().getResources();

    private FaceStickerManager() {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        categories = Arrays.asList(resources.getStringArray(R.array.gallevio_imagelib_face_sticker_categories));
        downloadManager = new FaceStickerDownloadManager<>(StickerCatalog.class);
        diySuiteLoader = new DiySuiteLoader();
        // Synchronized: addFavorite copies it on the render thread while the UI edits it.
        selectedOrgans = Collections.synchronizedMap(new HashMap<String, String>());
        previousSelections = new HashMap<>();
        filterParams = new FaceFilterParams();
        // This is aliasing, not copying: later puts and clears on selectedOrgans show up in
        // filterParams.extras.
        filterParams.extras = selectedOrgans;

        // A bus event of type 0 forces a suite download, which skips the 60-second throttle but
        // still needs Wi-Fi.
        rx.Subscription busSub = RxBus.getInstance().subscribe(StickerEvent.class, new rx.functions.Action1<StickerEvent>() {
            @Override
            public void call(StickerEvent event) {
                switch (event.type) {
                    case 0:
                        downloadAllSuites(true);
                        break;
                    default:
                        break;
                }

            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // Registers the bus subscription under this manager with RxBus; it is kept outside
        // subscriptions, so reset does not cancel it.
        RxBus.getInstance().addSubscription(this, busSub);
    }

    /**
     * Passing true skips the throttle. Otherwise a call within 60,000 ms of the stored time
     * returns early: with the last run at 1,000,000 and now at 1,030,000, the gap of 30,000 skips.
     * The default of -1 lets the first call through.
     */
    public final void downloadAllSuites(final boolean action) {
        long now = System.currentTimeMillis();
        long last = AppPreferences.getInstance().get("KEY_DOWNLOAD_ALL_STICKER_TIME", Long.valueOf(-1L)).longValue();
        if (!action && now - last < 60000) {
            return;
        }
        if (!NetworkUtils.isWifiConnected(AppContext.getContext())) {
            DebugLogger.warn("Wifi not available, skip download Suites");
            return;
        }

        // The download runs on the Timer's own background thread after a 10 ms delay, so the
        // caller is never blocked by catalog lookup or download requests.
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs only once; cancelling the Timer here lets its thread end after
                // this run.
                timer.cancel();
                DebugLogger.debug("Download all suits in background.");
                List<FaceStickerInfo> category = getCategory("suite");
                if (category != null) {
                    // The timestamp is saved before the downloads start, and only when the catalog
                    // has a "suite" list.
                    AppPreferences.getInstance().put("KEY_DOWNLOAD_ALL_STICKER_TIME", Long.valueOf(System.currentTimeMillis()));
                    // Only suites whose id appears in AppPreferences.autoDownloadSuiteIds are
                    // fetched; the rest of the category is left alone.
                    List<String> downloadSuits = Arrays.asList(AppPreferences.autoDownloadSuiteIds);
                    for (FaceStickerInfo info : category) {
                        if (downloadSuits.contains(info.id)) {
                            DebugLogger.debug("Download suite : " + info.id);
                            saveSticker(info);
                        }
                    }
                }
            }
        };

        timer.schedule(task, 10);
    }

    // PREPARE

    @Override
    public final List<String> getCategoryNames() {
        // Replaced with an empty list when null, so callers can iterate without a null check.
        if (categories == null) {
            categories = new ArrayList<>(0);
        }

        return categories;
    }

    @Override
    public final List<FaceStickerInfo> getCategory(String category) {
        return downloadManager != null ? downloadManager.getInfosByKey(category) : emptyList;
    }

    public final List<FaceStickerInfo> getDownloadedStickers() {
        return downloadManager != null ? downloadManager.getFavoriteList() : emptyList;
    }

    public final FaceStickerInfo findInfo(String category, int id) {
        return downloadManager != null ? downloadManager.findInfo(category, id) : null;
    }

    /**
     * Favorites whose extras are null or empty are skipped and keep their current archieveState.
     */
    public final void refreshFavoriteStates() {
        // update favorites archieve state with the latest downloaded stickers
        List<FaceStickerInfo> list = getDownloadedStickers();
        if (list != null && !list.isEmpty()) {
            for (FaceStickerInfo fav : list) {
                if (fav != null && fav.favorite != null && fav.favorite.extras != null && !fav.favorite.extras.isEmpty()) {
                    boolean allOrgansDownloaded = true;
                    // Each extras entry is category to sticker id; the first sticker whose archive
                    // isn't ready ends the scan for this favorite.
                    for (Map.Entry<String, String> entry : fav.favorite.extras.entrySet()) {
                        String category = entry.getKey();
                        String id = entry.getValue();
                        if (!FaceStickerFiles.isArchiveReady(
                                (downloadManager != null ? downloadManager.getCache() : (StickerCatalog) Collections.EMPTY_MAP).findSticker(category, id))) {
                            allOrgansDownloaded = false;
                            break;
                        }
                    }
                    // State 2 means every referenced archive is ready, 1 means at least one isn't;
                    // for example, {eye: 12, mouth: 7} with only eye's archive ready gives 1.
                    fav.archieveState = allOrgansDownloaded ? 2 : 1;
                }
            }
        }
    }

    /**
     * A non-empty cached catalog is posted at once and the method returns. That early return also
     * skips the DIY suite load at the end.
     */
    public final void reloadStickers() {
        if (downloadManager != null) {
            StickerCatalog catalog = downloadManager.getCache();
            if (catalog != null && catalog.size() > 0) {
                RxBus.getInstance().post(new StickerEvent(0, catalog));
                return;
            }
        }

        if (subscriptions != null && loadSubscription != null) {
            // CompositeSubscription.remove also unsubscribes, so an earlier load still in flight
            // won't post a stale catalog.
            subscriptions.remove(loadSubscription);
        }
        if (downloadManager != null) {
            // Each catalog the manager emits is delivered on the main thread and posted as a type
            // 0 event.
            loadSubscription = downloadManager.observe()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<StickerCatalog>() {
                        @Override
                        public void call(StickerCatalog catalog) {
                            // notify UI to update resources
                            RxBus.getInstance().post(new StickerEvent(0, catalog));
                        }
                    });

            subscriptions.add(loadSubscription);
        }

        // Starts the DIY suite load and drops its emissions; getDiySuites reads the loaded result
        // afterwards.
        diySuiteLoader.observe().subscribe();
    }

    public final FaceFilterParams getFilterParams() {
        return filterParams;
    }

    // HANDLE USER OPERATIONS

    @Override
    public final Map<String, String> getLocalPaths() {
        // Returns the live synchronized map, not a copy, so callers see and can change the current
        // selection.
        return selectedOrgans;
    }

    @Override
    public final Map<String, String> getRemotePaths() {
        return previousSelections;
    }

    @Override
    public final void saveSticker(FaceStickerInfo sticker) {
        if (downloadManager != null) {
            downloadManager.downloadSticker(sticker);
        }
    }

    @Override
    public final boolean removeSticker(FaceStickerInfo sticker) {
        return downloadManager != null ? downloadManager.removeItem(sticker) : false;
    }

    @Override
    public final Integer getLockState(String category) {
        // Returns -1 when there is no manager, no lock map, or no entry for the category.
        if (downloadManager != null) {
            ArrayMap<String, Integer> lockStatus = downloadManager.getLockStates();
            if (lockStatus != null &&
                    lockStatus.containsKey(category)) {
                return lockStatus.get(category);
            }
        }
        return -1;
    }

    public final List<FaceStickerInfo> getRecommendedStickers() {
        // Returns the manager's downloadedList field itself, not a copy.
        return downloadManager != null ? downloadManager.downloadedList : emptyList;
    }

    @Override
    public final List<FaceStickerInfo> getFavorites() {
        return downloadManager != null ? downloadManager.getFavoriteList() : emptyList;
    }

    @Override
    public final Integer getDownloadProgress(String organId) {
        // Returns -1 when there is no manager or no progress entry for this id.
        Integer progress = downloadManager != null ? downloadManager.getOrganProgress().get(organId) : null;
        return progress != null ? progress : -1;
    }

    public final List<DiySuiteItem> getDiySuites() {
        // Unchecked raw cast of the loader's task result to the item list type.
        return (List) diySuiteLoader.getTask();
    }

    @Override
    public final boolean isDownloaded(FaceStickerInfo sticker) {
        // Returns true only when the sticker's organ files are ready and its id matches an entry
        // in the "suite" category. An organ sticker that isn't a suite returns false even when its
        // files are present.
        if (FaceStickerFiles.isOrgansReady(sticker)) {
            List<FaceStickerInfo> list = getCategory("suite");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FaceStickerInfo script = list.get(i);
                    if (script != null && TextUtils.equals(sticker.id, script.id)) {
                        // Side effect: the matching catalog entry is marked downloaded, and a type
                        // 2 event carrying the id is posted.
                        script.archieveState = 2; // activate this script if it was downloaded
                        RxBus.getInstance().post(new StickerEvent(2, sticker.id));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void reset() {
        if (subscriptions != null) {
            // clear() unsubscribes every tracked job but leaves the composite usable, so later
            // calls can still add to it.
            subscriptions.clear();
        }
        selectedOrgans.clear();
        previousSelections.clear();
        // Restores default adjustments: blur goes back to 50 and every other value to 0.
        // filterParams.region is not touched here.
        filterParams.blur = 50;
        filterParams.bigEye = 0;
        filterParams.thinFace = 0;
        filterParams.smooth = 0;
        filterParams.filter = 0;
        filterParams.lighten = 0;
        filterParams.contour = 0;
    }

    // CAMERA PARTS
    /**
     * Update selection status from gallery
     */
    public final void updateSelection(FaceStickerInfo info) {
        // The category is the sticker's organName, which chooses one of three branches: "suite",
        // "favorite", or a single organ category.
        String category = info.organName;
        if (selectedOrgans != null) {
            if (TextUtils.equals(category, "suite")) {
                // Before a suite or favorite replaces everything, the whole current selection is
                // saved as the previous one, but only if it isn't empty.
                if (selectedOrgans.size() > 0) {
                    previousSelections.clear();
                    previousSelections.putAll(selectedOrgans);
                }
                selectedOrgans.clear();

                // A closed or already-checked suite leaves the selection empty, so tapping the
                // active suite deselects it along with all its organs.
                if (!info.isClose() && !info.isChecked) {
                    selectedOrgans.put("suite", info.id);
                    // add organ links
                    String[] organs = info.organs;
                    if (organs != null && organs.length > 0) {
                        // put organs
                        for (String organ : organs) {
                            // Each organ points back to the suite id; for example, suite s9 with
                            // organs [eye, mouth] gives {suite: s9, eye: s9, mouth: s9}.
                            selectedOrgans.put(organ, info.id);
                        }
                    }
                    // find the same favorite
                    FaceStickerInfo favorite = findMatchingFavorite();
                    if (favorite != null) {
                        selectedOrgans.put("favorite", favorite.id);
                    }
                }
            } else if (TextUtils.equals(category, "favorite")) {
                if (selectedOrgans.size() > 0) {
                    previousSelections.clear();
                    previousSelections.putAll(selectedOrgans);
                }
                selectedOrgans.clear();

                if (!info.isClose() && !info.isChecked) {
                    // Only the favorite's extras are loaded into the selection here; its saved
                    // blur, filter and other adjustments are not copied into filterParams.
                    selectedOrgans.put("favorite", info.id);

                    // put organs
                    if (info.favorite != null && info.favorite.extras != null && !info.favorite.extras.isEmpty()) {
                        for (Map.Entry<String, String> fav : info.favorite.extras.entrySet()) {
                            selectedOrgans.put(fav.getKey(), fav.getValue());
                        }
                    }
                }
            } else {
                // For a single organ, the category's current id is remembered first, so
                // deselecting or switching it can be undone from previousSelections.
                String organPath = selectedOrgans.get(category);
                if (!TextUtils.isEmpty(organPath)) {
                    previousSelections.put(category, organPath);
                }

                if (info.isClose() || info.isChecked) {
                    // Removing one organ breaks any suite or favorite combination, so both keys
                    // are dropped and their ids recorded as previous.
                    selectedOrgans.remove(category);

                    // remove script recipe when a close button clicked
                    organPath = selectedOrgans.get("suite");
                    if (!TextUtils.isEmpty(organPath)) {
                        previousSelections.put("suite", organPath);
                    }
                    selectedOrgans.remove("suite");

                    // remove favorite recipe
                    organPath = selectedOrgans.get("favorite");
                    if (!TextUtils.isEmpty(organPath)) {
                        previousSelections.put("favorite", organPath);
                    }
                    selectedOrgans.remove("favorite");
                } else {
                    // Suite and favorite are dropped only when this category already held a
                    // different id. Picking hat h1 on {suite: s9, eye: s9} keeps the suite and
                    // gives {suite: s9, eye: s9, hat: h1}. Picking eye e4 instead gives {eye: e4}.
                    if (!TextUtils.isEmpty(organPath) && !TextUtils.equals(organPath, info.id)) {
                        // remove recipe
                        organPath = selectedOrgans.get("suite");
                        if (!TextUtils.isEmpty(organPath)) {
                            previousSelections.put("suite", organPath);
                        }
                        selectedOrgans.remove("suite");
                        organPath = selectedOrgans.get("favorite");
                        if (!TextUtils.isEmpty(organPath)) {
                            previousSelections.put("favorite", organPath);
                        }
                        selectedOrgans.remove("favorite");
                    }
                    selectedOrgans.put(category, info.id);
                }
            }

            // If there was nothing to remember, the current selection is copied in, so
            // previousSelections is never left empty while something is selected.
            if (previousSelections.size() <= 0 && selectedOrgans.size() > 0) {
                previousSelections.putAll(selectedOrgans);
            }
        }
    }

    public final void setCameraView(CameraGLView view) {
        cameraView = view;
    }

    /**
     * Returns true as soon as the work is scheduled, whatever the outcome; the saved favorite, or
     * null on failure, arrives later as StickerEvent type 6. filterParams is read when the
     * background task runs; selectedOrgans is copied at call time.
     */
    public final boolean addFavorite(final Bitmap bitmap, final FaceOrganRegion region) {
        if (bitmap == null) {
            return false;
        }

        // Removing the earlier task also unsubscribes it, so only the latest addFavorite call
        // reports a result.
        if (subscriptions != null && favoriteSubscription != null) {
            subscriptions.remove(favoriteSubscription);
        }
        final Map<String, String> organsSnapshot;
        synchronized (selectedOrgans) {
            organsSnapshot = new HashMap<>(selectedOrgans);
        }
        favoriteSubscription = Observable.create(new Observable.OnSubscribe<FaceStickerInfo>() {
            @Override
            public void call(rx.Subscriber<? super FaceStickerInfo> subscriber) {
                FaceStickerInfo sticker = new FaceStickerInfo();
                // A favorite is built from local data only, so it is marked as already downloaded.
                sticker.archieveState = 2; // archieve downloaded already
                sticker.organName = "favorite";
                sticker.favorite = new FaceFilterParams();
                sticker.favorite.extras = new HashMap<>();
                sticker.favorite.region = region;
                sticker.favorite.blur = filterParams.blur;
                sticker.favorite.bigEye = filterParams.bigEye;
                sticker.favorite.thinFace = filterParams.thinFace;
                sticker.favorite.smooth = filterParams.smooth;
                sticker.favorite.filter = filterParams.filter;
                sticker.favorite.lighten = filterParams.lighten;
                sticker.favorite.contour = filterParams.contour;

                for (Map.Entry<String, String> item : organsSnapshot.entrySet()) {
                    if (item != null) {
                        String category = item.getKey();
                        String id = item.getValue();
                        // Empty entries and the "favorite" key are left out of the stored recipe;
                        // the "suite" key is kept.
                        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(id) && !TextUtils.equals(category, "favorite")) {
                            sticker.favorite.extras.put(category, id);
                        }
                    }
                }

                // save recipe icon
                int size = (int) resources.getDimension(R.dimen.imagelib_dp72);
                SavedBitmapInfo bitmapInfo = BitmapHelper.saveBitmap(bitmap, size, size, !sticker.favorite.extras.isEmpty());

                boolean added = false;
                // An empty name or path from the save leaves added false, so null is emitted and
                // reported as failure.
                if (!TextUtils.isEmpty(bitmapInfo.name) && !TextUtils.isEmpty(bitmapInfo.path)) {
                    sticker.nativeIconUrl = bitmapInfo.path;
                    // The saved file name becomes the favorite's id. findMostUsed parses ids with
                    // Long.parseLong when use counts tie, so ids are expected to be numeric.
                    sticker.id = bitmapInfo.name;

                    int downloadedCount = getDownloadedStickers().size();
                    // remove previous recipe when limitation exceeded
                    if (downloadedCount >= 50) {
                        // Despite the variable name, this is the entry findMostUsed picks: lowest
                        // usedCount, then lowest numeric id.
                        FaceStickerInfo oldest = findMostUsed();
                        if (oldest != null) {
                            ArrayList<FaceStickerInfo> li = new ArrayList<>(1);
                            li.add(oldest);
                            downloadManager.removeFavorites(li);
                        }
                        new UserBehaviorLogManager((byte) 3, oldest != null && oldest.favorite != null ? oldest.favorite.describe() : "");
                    }

                    added = downloadManager.addFavorite(sticker);
                }
                subscriber.onNext(added ? sticker : null);

                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FaceStickerInfo>() {
                    @Override
                    public void call(FaceStickerInfo info) {
                        new StringBuilder("addFavorite result id = ").append(info == null ? "failed" : info.id);
                        if (info != null) {
                            // The new favorite goes through the "favorite" branch of
                            // updateSelection, unless it reports closed or checked, so its extras
                            // become the current selection.
                            updateSelection(info);
                        }
                        // Posted even on failure, with a null payload.
                        RxBus.getInstance().post(new StickerEvent(6, info));
                    }
                });

        subscriptions.add(favoriteSubscription);

        return true;
    }

    /**
     * Returns the first favorite whose organs, with "suite" ignored, equal the current selection
     * without "suite" and "favorite", and whose region, adjustments and filter equal filterParams.
     * Returns null if no favorite matches.
     */
    public final FaceStickerInfo findMatchingFavorite() {
        FaceStickerInfo match = null;

        List<FaceStickerInfo> list = getDownloadedStickers();
        Map<String, String> local = new HashMap<>();
        local.putAll(selectedOrgans);
        if (local.containsKey("suite")) {
            local.remove("suite");
        }
        if (local.containsKey("favorite")) {
            local.remove("favorite");
        }

        boolean equalsAll = false;
        for (FaceStickerInfo info : list) {
            // Reset for each candidate, so only a fully matching candidate can leave the loop with
            // equalsAll true.
            equalsAll = false;

            if (info != null && info.favorite != null && info.favorite.extras != null &&
                    !info.isClose() && !info.isDelete()) {

                Map<String, String> organs = new HashMap<>();
                organs.putAll(info.favorite.extras);
                if (organs.containsKey("suite")) {
                    organs.remove("suite");
                }

                int compareCount = local.size();
                // With no organs selected, a favorite matches only if its raw extras are empty, so
                // one holding just a "suite" key never matches.
                if (compareCount == 0) {
                    if (info.favorite.extras.isEmpty() &&
                            (info.favorite.region != null ?
                                    info.favorite.region.equals(filterParams.region) :
                                    filterParams.region == null) &&
                            info.favorite.sameAdjustAs(filterParams) &&
                            info.favorite.sameFilterAs(filterParams)) {
                        equalsAll = true;
                    }
                } else if (organs.size() != compareCount) {
                    continue;
                } else {
                    // Counts down once per matching entry and stops at the first mismatch. For
                    // example, local {eye: e4, mouth: m2} against extras {suite: s9, eye: e4,
                    // mouth: m2} reaches 0; a different mouth id stops at 1.
                    for (Map.Entry<String, String> entry : local.entrySet()) {
                        if (entry != null) {
                            String k = entry.getKey();
                            String v = entry.getValue();
                            if (!TextUtils.equals(k, "favorite") &&
                                    !TextUtils.equals(organs.get(k), v)) {
                                break;
                            }
                            compareCount--;
                        } else {
                            compareCount--;
                        }
                    }

                    if (compareCount == 0 &&
                            (info.favorite.region != null ?
                                    info.favorite.region.equals(filterParams.region) :
                                    filterParams.region == null) &&
                            info.favorite.sameAdjustAs(filterParams) &&
                            info.favorite.sameFilterAs(filterParams)) {
                        equalsAll = true;
                    }
                }
            }

            if (equalsAll) {
                match = info;
                break;
            }
        }
        // equalsAll is true here only when the loop broke on a match, so a scan with no match
        // returns null.
        return equalsAll ? match : null;
    }

    /**
     * Sorts a copy, leaving the stored order alone, and returns the favorite with the smallest
     * usedCount, ties going to the smaller numeric id. For example, a:3, b:1 (id 200) and c:1 (id
     * 150) return c.
     */
    public final FaceStickerInfo findMostUsed() {
        FaceStickerInfo oldest = null;
        List<FaceStickerInfo> list = new ArrayList<>();
        list.addAll(getDownloadedStickers());
        if (!list.isEmpty()) {
            // sort by usedCount from smallest to biggest
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    FaceStickerInfo one = (FaceStickerInfo) lhs;
                    FaceStickerInfo two = (FaceStickerInfo) rhs;
                    int oneUsedCount = one.usedCount;
                    int twoUsedCount = two.usedCount;
                    return oneUsedCount == twoUsedCount ?
                            compareLongs(Long.parseLong(one.id), Long.parseLong(two.id)) :
                            compareLongs(oneUsedCount, twoUsedCount);
                }
            });

            oldest = list.get(0);
        }

        return oldest;
    }

    /**
     * Returns 1, 0 or -1 like Long.compare; int use counts are widened to long before the call.
     */
    public static int compareLongs(long x, long y) {
        return (x > y) ? 1 : ((x == y) ? 0 : -1);
    }

    public final void checkCacheValid() {
        // Cancels any earlier check still running, so at most one is tracked at a time.
        if (subscriptions != null && checkSubscription != null) {
            subscriptions.remove(checkSubscription);
        }
        checkSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                // isCacheValid runs on the io scheduler, off the calling thread.
                subscriber.onNext(downloadManager.isCacheValid());
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean valid) {
                        // the result is not used
                    }
                });

        subscriptions.add(checkSubscription);
    }

    // ACTIONS

    @Override
    public final boolean addStickers(final List<FaceStickerInfo> stickers) {
        if (subscriptions != null && addStickersSubscription != null) {
            subscriptions.remove(addStickersSubscription);
        }
        addStickersSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(downloadManager.removeFavorites(stickers));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        RxBus.getInstance().post(new StickerEvent(5, result.booleanValue()));
                    }
                });

        subscriptions.add(addStickersSubscription);

        return false;
    }

    public final void deleteSticker(FaceStickerInfo sticker) {
        if (downloadManager != null) {
            // Passes true as the second argument, unlike removeSticker, which calls the
            // one-argument removeItem.
            downloadManager.removeItem(sticker, true);
        }
    }
}
