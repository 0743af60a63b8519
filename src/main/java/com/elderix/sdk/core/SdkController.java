/*
 * Builds and wires the SDK core: a thread pool, download manager, file cache, event tracker and
 * six event handlers, then runs a background HandlerThread that turns each incoming bus Bundle
 * into a Message and routes it by its "type" value to the handler registered for that EventType
 * ordinal. start() must run before receive(), because the Handler that messages target is only
 * created there. When a campaign's assets finish loading, onProfileReady records the id once,
 * sends a preload or load tracking event, marks the campaign READY in the repository, and tells
 * the preview bus and the ProfileListener. Most other members expose the wired components or pass
 * SdkConfig values through the AdConfig interface.
 */
package com.elderix.sdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.settings.SdkInfo;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.event.AdConfig;
import com.elderix.sdk.factory.ComponentFactory;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.policy.Marker;
import com.elderix.sdk.common.CampaignJsonUtils;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.tracking.JsonUtils;
import com.elderix.sdk.triggerresponse.TriggerDispatcher;
import com.elderix.sdk.triggerresponse.TriggerUrlBuilder;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.Logger;

public final class SdkController implements BundleReceiver, AdConfig {
    /**
     * Bound to handlerThread's looper in start(); null before that, so anything that posts or
     * obtains messages needs start() first.
     */
    Handler handler;
    SdkConfig config;
    private com.elderix.sdk.data.AdStore adStore;
    com.elderix.sdk.tracking.EventTracker eventTracker;
    private com.elderix.sdk.DownloadQueue cache;
    private com.elderix.sdk.download.DownloadManager downloadQueue;
    Context context;
    private boolean ready;
    private ComponentFactory resourceCache;
    private AdPrefetcher dispatcher;
    EventBus bundleReceiver;
    private com.elderix.sdk.event.SessionEventHandler adTask;
    private com.elderix.sdk.event.TrackingEventHandler trackingTask;
    private com.elderix.sdk.event.NetworkEventHandler networkTask;
    private com.elderix.sdk.event.AdEventHandler adEventTask;
    private com.elderix.sdk.event.DataEventHandler profileTask;
    private com.elderix.sdk.event.SdkEventHandler fileTaskHandler;
    private ExecutorService executor;
    private AdRepository profileStore;
    private com.elderix.sdk.config.ConfigUpdater backgroundTask;
    private ProfileListener profileListener;

    /**
     * Routing table from EventType ordinal to MessageHandler; handleMessage looks msg.what up here
     * and silently drops messages whose type has no entry.
     */
    SparseArray<MessageHandler> handlers;
    /**
     * Profiles that have already been reported as loaded, keyed by profile id.
     * An entry is removed through removeLoadedProfile.
     */
    private Map<String, Boolean> loadedProfiles;

    private HandlerThread handlerThread;
    private DownloadStrategy sessionHelper;
    private Object userData;

    /**
     * Returned by getEventTypes; each of the 30 types listed here also has a routing entry in the
     * constructor, so adding a type means adding it in both places.
     */
    private final EventType[] eventTypes = new EventType[] {
            EventType.SDK_INIT, EventType.SDK_FINI,
            EventType.SESSION_START, EventType.SESSION_END,
            EventType.DATA_ADLIST_CHANGED, EventType.DATA_SERVING_CFG_CHANGED,
            EventType.DATA_PH_CFG_CHANGED, EventType.DATA_ASSET_READY,
            EventType.ACTIVE_PLACEMENT, EventType.TASK_BACKGROUND_FETCH,
            EventType.TASK_ADPREVIEW, EventType.TASK_SNAPSHOT, EventType.TASK_DOWNLOAD_PREVIEW_OK,
            EventType.DOWNLOAD_STRATEGY_CHANGED, EventType.AD_EVENT, EventType.AD_REQUEST, EventType.FLYING_AD_REQUEST,
            EventType.AD_REMOVE,
            EventType.VIDEO_VIEW, EventType.NETWORK_CHANGED, EventType.EVENT_TRACKING,
            EventType.AUDIENCE_TARGETING_UPDATE,
            EventType.LIMIT_AD_TRACKING_CHANGED, EventType.SDK_NON_READY_STATUS, EventType.PRELOAD_PROCESS
            , EventType.SDK_SHUT_DOWN,
            EventType.SDK_DOWNLOAD_TRAFFIC, EventType.ACTIVITY_RESUME, EventType.ACTIVITY_PAUSE, EventType.AD_MODE_CHANGED };

    /**
     * Filled on the first getAppKey call and reused afterwards.
     */
    private String userAgent = null;
    private ProfileMapSource profileMapSource;

    @SuppressWarnings("unchecked")
    public SdkController(Context context, EventBus bundleReceiver, SdkConfig config, AdRepository store) {
        // Setup executor
        ExecutorService executor = null;

        int cpuCount = Runtime.getRuntime().availableProcessors();

        // Pool size grows with the CPU count: with 4 processors the core size is 1 + 8 = 9 and the
        // maximum is 1 + 16 = 17; idle threads are kept for 60 seconds.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1 + cpuCount * 2, 1 + 4 * cpuCount, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // allowCoreThreadTimeOut only exists from API level 9 on; with it, even core threads end
        // after 60 idle seconds, so an idle pool can shrink to zero.
        if (Build.VERSION.SDK_INT >= 9)
            threadPool.allowCoreThreadTimeOut(true);

        executor = (ExecutorService) (threadPool);

        this.executor = executor;

        this.context = context;
        this.bundleReceiver = bundleReceiver;
        this.config = config;

        downloadQueue = new com.elderix.sdk.download.DownloadManager(this.executor);

        this.resourceCache = new ComponentFactory();

        // Defaults used when no serving config is present; 300 * 1024 * 1024 = 314,572,800 still
        // fits in an int, so the multiplication does not overflow before it widens to long.
        long cacheCapacity = 300 * 1024 * 1024; // 300 MB
        long cacheInode = 50 * 1024 * 1024;

        // A serving config replaces both limits at once, whatever values it carries.
        if (config.getServingConfig() != null) {
            cacheCapacity = config.getServingConfig().getCacheCapacity();
            cacheInode = config.getServingConfig().getCacheInodeLimit();
        }

        this.cache = new com.elderix.sdk.DownloadQueue(this.context, cacheCapacity, cacheInode);

        loadedProfiles = new HashMap<String, Boolean>();

        this.dispatcher = new AdPrefetcher(this);

        this.sessionHelper = new DownloadStrategy(this);

        // Only created here; start() starts it, and its looper backs the dispatch Handler.
        this.handlerThread = new HandlerThread("SchedulerThread", Process.THREAD_PRIORITY_BACKGROUND);

        this.eventTracker = new com.elderix.sdk.tracking.EventTracker(this, config.isPreviewMode());

        this.profileStore = store;

        backgroundTask = new com.elderix.sdk.config.ConfigUpdater(this);
        fileTaskHandler = new com.elderix.sdk.event.SdkEventHandler(this);
        profileTask = new com.elderix.sdk.event.DataEventHandler(this);
        adTask = new com.elderix.sdk.event.SessionEventHandler(this);
        adEventTask = new com.elderix.sdk.event.AdEventHandler(this);
        networkTask = new com.elderix.sdk.event.NetworkEventHandler(this);
        trackingTask = new com.elderix.sdk.event.TrackingEventHandler(this);

        // Each EventType ordinal maps to exactly one handler; a second put for the same ordinal
        // would replace the earlier entry.
        handlers = new SparseArray<MessageHandler>();
        handlers.put(EventType.SDK_INIT.ordinal(), fileTaskHandler);
        handlers.put(EventType.SDK_FINI.ordinal(), fileTaskHandler);
        handlers.put(EventType.TASK_ADPREVIEW.ordinal(), fileTaskHandler);
        handlers.put(EventType.TASK_SNAPSHOT.ordinal(), fileTaskHandler);
        handlers.put(EventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal(), fileTaskHandler);
        handlers.put(EventType.SDK_NON_READY_STATUS.ordinal(), fileTaskHandler);
        handlers.put(EventType.SDK_SHUT_DOWN.ordinal(), fileTaskHandler);
        handlers.put(EventType.SDK_DOWNLOAD_TRAFFIC.ordinal(), fileTaskHandler);

        handlers.put(EventType.SESSION_START.ordinal(), adTask);
        handlers.put(EventType.SESSION_END.ordinal(), adTask);
        handlers.put(EventType.TASK_BACKGROUND_FETCH.ordinal(), adTask);
        handlers.put(EventType.AUDIENCE_TARGETING_UPDATE.ordinal(), adTask);
        handlers.put(EventType.LIMIT_AD_TRACKING_CHANGED.ordinal(), adTask);
        handlers.put(EventType.PRELOAD_PROCESS.ordinal(), adTask);
        handlers.put(EventType.ACTIVITY_RESUME.ordinal(), adTask);
        handlers.put(EventType.ACTIVITY_PAUSE.ordinal(), adTask);
        handlers.put(EventType.AD_MODE_CHANGED.ordinal(), adTask);

        handlers.put(EventType.DATA_ADLIST_CHANGED.ordinal(), profileTask);
        handlers.put(EventType.DATA_SERVING_CFG_CHANGED.ordinal(), profileTask);
        handlers.put(EventType.DATA_PH_CFG_CHANGED.ordinal(), profileTask);
        handlers.put(EventType.DATA_ASSET_READY.ordinal(), profileTask);
        handlers.put(EventType.ACTIVE_PLACEMENT.ordinal(), profileTask);

        handlers.put(EventType.AD_EVENT.ordinal(), adEventTask);
        handlers.put(EventType.AD_REQUEST.ordinal(), adEventTask);
        handlers.put(EventType.FLYING_AD_REQUEST.ordinal(), adEventTask);
        handlers.put(EventType.AD_REMOVE.ordinal(), adEventTask);
        handlers.put(EventType.VIDEO_VIEW.ordinal(), adEventTask);

        handlers.put(EventType.NETWORK_CHANGED.ordinal(), networkTask);
        handlers.put(EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal(), networkTask);

        handlers.put(EventType.EVENT_TRACKING.ordinal(), trackingTask);
    }

    /**
     * Meant to be called once: a second call would start the same HandlerThread again, which
     * Thread.start rejects with an IllegalThreadStateException.
     */
    public final void start() {
        this.handlerThread.start();

        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // Handler is never bound to a null looper.
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public final void handleMessage(android.os.Message msg) {
                // Any Throwable from a handler is reported through ErrorReporter rather than
                // thrown, so one failing event does not end the scheduler thread and later
                // messages are still processed.
                try {
                    MessageHandler handler = handlers.get(msg.what);
                    if (handler != null) {
                        handler.onMessage(msg);
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(bundleReceiver, t);
                }
            }
        };

        // Posting the tracker init puts it on the scheduler thread ahead of every message, because
        // the Handler only exists from this point and its queue runs in order.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    ServingConfig servingConfig = config.getServingConfig();

                    // getDir creates the app-private directory if it is missing (mode 0 is
                    // private), and the tracker uses it as its storage location.
                    File targetDir = context.getDir("I2WEVENTS", 0);
                    eventTracker.init(handler, servingConfig, targetDir);
                } catch (Throwable t) {
                    ErrorReporter.report(bundleReceiver, t);
                }
            }
        });
    }

    public final void setProfileListener(ProfileListener listener) {
        this.profileListener = listener;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final EventBus getBundleReceiver() {
        return this.bundleReceiver;
    }

    public final SdkConfig getConfig() {
        return this.config;
    }

    public final AdRepository getProfileStore() {
        return this.profileStore;
    }

    public final com.elderix.sdk.download.DownloadManager getDownloadQueue() {
        return this.downloadQueue;
    }

    public final com.elderix.sdk.DownloadQueue getCache() {
        return this.cache;
    }

    public final DownloadStrategy getSessionHelper() {
        return this.sessionHelper;
    }

    public final com.elderix.sdk.tracking.EventTracker getEventTracker() {
        return this.eventTracker;
    }

    @Override
    public final int getLevel() {
        return this.config.getLevel();
    }

    public final AdPrefetcher getDispatcher() {
        return this.dispatcher;
    }

    /**
     * Idempotent: the store is built on the first call only, and the same instance goes to the
     * event tracker; getAdStore returns null until this runs.
     */
    public final void initAdStore() {
        if (this.adStore == null) {
            this.adStore = new com.elderix.sdk.data.AdStore(this.context, this.config, this);
            this.eventTracker.setAdStore(this.adStore);
        }
    }

    public final com.elderix.sdk.data.AdStore getAdStore() {
        return this.adStore;
    }

    public final ExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * Forgets the id so that a later onProfileReady for the same campaign is reported again.
     */
    public final void removeLoadedProfile(Campaign profile) {
        this.loadedProfiles.remove(profile.getId());
    }

    /**
     * Delegates to the ad event handler's per-id count.
     */
    public final int getProfileIndex(String profileId) {
        int cachedIdx = adEventTask.getAdCount(profileId);

        return cachedIdx;
    }

    public final Map<String, Integer> getProfileIndexMap() {
        return adEventTask.getAdCounts();
    }

    /**
     * Runs at most once per campaign id until removeLoadedProfile clears it; repeat calls for an
     * id already recorded do nothing.
     */
    public final void onProfileReady(Campaign ad, boolean success) {

        if (SdkFlags.debug) {
            Logger.debug("Profile Ready [%s] %s", ad.getId(), Arrays.toString(ad.getAssets().values().toArray()));
        }

        if (!this.loadedProfiles.containsKey(ad.getId())) {
            this.loadedProfiles.put(ad.getId(), true);

            long rar = 0;
            // Mode -1 sends a preload event with the total file size, even when that size is 0;
            // the validity check below is the only one made on that path.
            if (ad.getMode() == -1) {
                rar = ad.getTotalFileSize(this.context);
                JSONObject jsonObj = CampaignJsonUtils.buildPreloadEvent(ad);
                CampaignJsonUtils.putLong(jsonObj, JsonKeys.SIZE, rar);

                // A failure while attaching extra data is ignored, and the preload event is still
                // sent without it.
                if (ad.getExtra() != null) {
                    try {
                        JsonUtils.put(jsonObj, JsonKeys.EXTRA, ad.getExtra());
                    } catch (Exception e) {
                    }
                }

                this.eventTracker.trackPreload(jsonObj);
            } else {
                // For other modes a total size of 0 sends no load event and marks the campaign
                // invalid, which the isValid check below reads; for example, a size of 2048 sends
                // a load event with SIZE 2048 and SUCCESS 1 or 0.
                rar = ad.getTotalFileSize(this.context);

                if (rar > 0) {
                    JSONObject jsonObj = CampaignJsonUtils.buildLoadEvent(ad);
                    CampaignJsonUtils.putLong(jsonObj, JsonKeys.SUCCESS, success ? 1l : 0l);
                    CampaignJsonUtils.putLong(jsonObj, JsonKeys.SIZE, rar);
                    this.eventTracker.trackLoad(jsonObj);
                } else {
                    ad.setValid(false);
                }
            }

            // Only ready ads are stored as READY, announced in preview mode and passed to the
            // listener.
            if (ad.isValid()) {
                // The measured size goes to the repository together with the READY status and the
                // success flag.
                this.profileStore.setAdStatus(ad, AdType.READY, success, rar);

                SdkConfig config = this.config;
                EventBus bundleReceiver = this.bundleReceiver;

                // In preview mode a TASK_DOWNLOAD_PREVIEW_OK bundle carrying the campaign's string
                // form goes out on the bus; the routing table sends that type to fileTaskHandler.
                if (config != null && bundleReceiver != null && ad != null && config.isPreviewMode()) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("type", EventType.TASK_DOWNLOAD_PREVIEW_OK.ordinal());
                    bundle.putString("ADPROFILE", ad.toString());

                    bundleReceiver.publish(bundle);

                }

                // ProfileState.READY goes in as the listener's int error argument.
                if (this.profileListener != null)
                    this.profileListener.onProfileReady(ad, ProfileState.READY);
            }
        }
    }

    @Override
    public final void receive(Bundle bundle) {
        // The Bundle's int "type" becomes msg.what, which handleMessage matches against the
        // ordinal keys of handlers; the whole Bundle is attached so the handler can read its other
        // fields. Handling happens later, on the scheduler thread, in arrival order.
        Message msg = Message.obtain(this.handler, bundle.getInt("type"));
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @Override
    public final List<EventType> getEventTypes() {
        // Arrays.asList returns a fixed-size view backed by eventTypes: callers cannot add or
        // remove entries, and set would write through to the field.
        return Arrays.asList(this.eventTypes);
    }

    public final ServingConfig getServingConfig() {
        return this.config != null ? this.config.getServingConfig() : null;
    }

    /**
     * Exposes the lock object held by the ad event handler.
     */
    public final Object getAdState() {
        return this.adEventTask.getLock();
    }

    public final ConcurrentHashMap<String, Boolean> getCachedProfileMap() {
        return adEventTask.getTrackedFlags();
    }

    public final Marker getResourceCacheEntry() {
        return this.resourceCache.getMarker();
    }

    /**
     * A registration failure is reported and not rethrown, so callers carry on.
     */
    public final void registerTriggerResponse() {
        try {
            TriggerUrlBuilder.register(new TriggerDispatcher(this));
        } catch (Throwable t) {
            ErrorReporter.report(this.bundleReceiver, t);
        }
    }

    public final void startEventTracking() {
        this.eventTracker.start();
    }

    public final void stopEventTracking() {
        this.eventTracker.stop();
    }

    @Override
    public final List<String> getTags() {
        return this.config.getTags();
    }

    /**
     * mode defaults to 2, which isProductionMode treats as production and 1 as sandbox; through
     * AdConfig, getRetryCount returns mode and getMaxCount returns status.
     */
    private int status, mode = 2;

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean isSandboxMode() {
        return this.mode == 1;
    }

    public final boolean isProductionMode() {
        return this.mode == 2;
    }

    private String[] tags;

    public final void setTags(String[] tags) {
        this.tags = tags;
    }

    public final String[] getTagArray() {
        return this.tags;
    }

    @Override
    public final long getTimeout() {
        return this.config.getRequestTimeout();
    }

    @Override
    public final String getSessionId() {
        return this.config.getSessionId();
    }

    @Override
    public final String getEndpoint() {
        return this.config.getEndpoint();
    }

    /**
     * Returns the mode value, so 2 unless setMode changed it.
     */
    @Override
    public final int getRetryCount() {
        return this.mode;
    }

    @Override
    public final int getMaxCount() {
        return this.status;
    }

    @Override
    public final boolean isEnabled() {
        return this.config.isEnabled();
    }

    @Override
    public final String getSdkVersion() {
        return this.config.getSdkVersion();
    }

    /**
     * Returns the device user agent from DeviceUtils, looked up once and cached in userAgent.
     */
    @Override
    public final String getAppKey() {
        if (this.userAgent == null)
            this.userAgent = com.elderix.sdk.util.DeviceUtils.getUserAgent(this.context);

        return this.userAgent;
    }

    @Override
    public final int getPriority() {
        return SdkInfo.priority;
    }

    private Object payload;

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final boolean checkProfileCondition(String profileId, String pcId) {
        return this.profileStore != null ? this.profileStore.isAdReady(profileId, pcId) : false;
    }

    public final Object getPayload() {
        return this.payload;
    }

    @Override
    public final boolean isMuted() {
        // Reads config entry 20 with the default "N" and is true only when the value is exactly
        // "Y"; with no config it is false.
        return this.config != null ? this.config.getValue(20, "N").equals("Y") : false;
    }

    @Override
    public final JSONObject getExtras() {
        return this.config != null ? this.config.getExtras() : null;
    }

    public final boolean canShowPlacement(AssetGroup assetGroup) {
        return this.config != null ? this.config.canShow(assetGroup) : false;
    }

    /**
     * Sends a null campaign, so listeners have to handle ad == null together with
     * ProfileState.FAILED.
     */
    public final void notifyProfileFailed() {
        if (this.profileListener != null)
            this.profileListener.onProfileReady(null, ProfileState.FAILED);
    }

    public final void setProfileMapSource(ProfileMapSource profileMapSource) {
        this.profileMapSource = profileMapSource;
    }

    /**
     * Needs setProfileMapSource first; with no source set, the call throws a NullPointerException.
     */
    public final Map<String, EntryQueue> getProfileMap() {
        return this.profileMapSource.getProfileMap();
    }

    @Override
    public final String getLabel() {
        return this.config.getLabel();
    }

    public final void handleBundle(Bundle bundle) throws IOException {
        this.profileTask.preload(bundle);
    }

    /**
     * Sets ready to true, so isReady reports true after this call, and then shuts down the
     * prefetcher.
     */
    public final void shutdown() {
        this.ready = true;

        this.dispatcher.shutDown();
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * These four delegate to ConfigUpdater under other names: isBackgroundTaskRunning calls
     * shouldUpdate, runBackgroundTask calls update, isBackgroundTaskActive calls isUpdating and
     * stopBackgroundTask calls forceUpdate.
     */
    public final boolean isBackgroundTaskRunning() {
        return this.backgroundTask.shouldUpdate();
    }

    public final void runBackgroundTask() {
        this.backgroundTask.update();
    }

    public final boolean isBackgroundTaskActive() {
        return this.backgroundTask.isUpdating();
    }

    public final void stopBackgroundTask() {
        this.backgroundTask.forceUpdate();
    }

    public final void setUserData(Object userData) {
        this.userData = userData;
    }

    public final Object getUserData() {
        return this.userData;
    }

    /**
     * Reports traffic only when bytesRead > 0: it publishes an SDK_DOWNLOAD_TRAFFIC bundle with
     * the byte count, and adds a detailed tracking event only when the serving config enables
     * download tracking. Any Exception is logged and not propagated.
     */
    public final void onDownloadTraffic(com.elderix.sdk.CachedResource downloadTask, long bytesRead, int errorCode) {
        try {
            Logger.log("Download traffic, file [%s], traffic [%d], error [%d]", new Object[] {
                    downloadTask.getFileName(), bytesRead, errorCode });

            if (bytesRead > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", EventType.SDK_DOWNLOAD_TRAFFIC.ordinal());
                bundle.putLong("download_traffic", bytesRead);

                this.bundleReceiver.publish(bundle);

                ServingConfig servingConfig = this.getServingConfig();

                if (servingConfig != null && servingConfig.isDownloadTrackingEnabled()) {
                    JSONObject eventJson = new JSONObject();
                    JsonUtils.put(eventJson, JsonKeys.FILE_NAME, downloadTask.getFileName());
                    JsonUtils.put(eventJson, JsonKeys.URL, downloadTask.getUrl());
                    JsonUtils.put(eventJson, JsonKeys.SIZE, downloadTask.getSize());
                    JsonUtils.put(eventJson, JsonKeys.DURATION, downloadTask.getDuration());
                    JsonUtils.put(eventJson, JsonKeys.TRAFFIC, bytesRead);
                    // The retry count is taken as 3 minus the retries left; for example, a task
                    // with 1 retry left records 2.
                    JsonUtils.put(eventJson, JsonKeys.RETRY_COUNT, 3 - downloadTask.getRetriesLeft());
                    JsonUtils.put(eventJson, JsonKeys.ERROR_CODE, errorCode);

                    this.eventTracker.trackDownloadTraffic(eventJson);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
