/*
 * Central singleton through which the host app drives the ad SDK. Construction checks device
 * integration and storage, then init wires config, repository, controller, request manager,
 * trigger dispatcher and play controller onto one EventBus. Most public methods do nothing, or
 * return null or false, while enabled is false. Most of the rest turn host actions into Bundles
 * that carry an EventType ordinal under "type" and publish them on the bus. The manager subscribes
 * itself to four event types and handles serving-config changes, ad blocks, error reports and
 * shutdown in receive. Impressions and clicks reach the host's weakly held listener through a
 * single-thread executor.
 */
package com.elderix.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.elderix.sdk.common.CampaignJsonUtils;
import com.elderix.sdk.common.NetworkUtil;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.config.SdkConstants;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.deeplink.DeepLinkHandler;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.factory.ComponentFactory;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.config.BitmapCache;
import com.elderix.sdk.ui.overlay.AppForegroundTracker;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.TimeSource;
import com.elderix.sdk.util.UnitUtils;
import com.torrobex.sdk.ADEventListener;
import com.torrobex.sdk.Ad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AdSdkManager implements BundleReceiver {
    /**
     * Both getInstance overloads create this under the class lock, so only the first call's
     * context and mode reach the constructor.
     */
    private static volatile AdSdkManager instance;
    Context appContext = null;
    /**
     * getEventTypes returns this list, so onSdkEvent's branches rely on these types.
     */
    private final EventType[] subscribedEvents = {
            EventType.DATA_SERVING_CFG_CHANGED,
            EventType.BLOCK_AD,
            EventType.SDK_ERROR,
            EventType.SDK_SHUT_DOWN
    };
    private BitmapCache bitmapCache = null;
    private StorageManager storage = null;
    SdkConfig config = null;
    EventBus eventBus = null;
    private CampaignRequestManager requestManager = null;
    /**
     * Two separate queues, both built on the controller's handler in init and handed to the
     * request manager.
     */
    private DelayedTaskQueue delayedTasks;
    private DelayedTaskQueue requestQueue;
    SdkController sdkController = null;
    private TriggerDispatcher triggerDispatcher = null;
    private TimeSource timeSource = null;
    private AppForegroundTracker foregroundTracker;
    private StatusTracker statusTracker = null;
    /**
     * Last network type published. Because it starts at 0, the first updateNetworkStatus call
     * publishes any type other than 0.
     */
    private int networkType = 0;
    private boolean initialized = false;
    private ExecutorService executor = null;
    private Object lock = null;
    private Object userData = null;
    private WeakReference<ADEventListener> listenerRef = null;
    private DeepLinkHandler deepLinkHandler;
    private String deviceId = null;
    private AdObserver adObserver = null;
    /**
     * Ids of campaigns whose views are attached to a window, kept by setAdAttached. isAdAllowed
     * lets these through without checking their state. It is only created near the end of init.
     */
    private Set<String> visibleCampaignIds = null;
    private AdPlayController adPlayController = null;
    private Map<String, Set<String>> placementGroups = new HashMap<>();
    DeviceUtils deviceUtils = null;
    /**
     * The master switch, recomputed by isIntegrationValid and cleared by SDK_SHUT_DOWN in receive.
     * Nearly every public method checks it first.
     */
    private boolean enabled = true;
    /**
     * Set false only when the integration check itself fails, not when storage is missing. The
     * constructor uses it to choose the error-log path.
     */
    private boolean integrationValid = true;
    private AdRepository adRepository = null;
    Handler handler = null;
    /**
     * Shared with RetryTask, which adds one on each of its runs.
     */
    int retryCount = 0;
    /**
     * 1 for test mode, 0 otherwise, and -1 when the instance was created without a debug flag. It
     * is passed to SdkConfig by init and reused by RetryTask.
     */
    int mode = 0;
    private FileCache fileCache = null;

    /**
     * A single instance that reposts itself, so every retry schedules the same Runnable.
     */
    Runnable retryTask = new RetryTask(this);

    void checkValue(String value) {
        value.equals("");
    }

    private AdSdkManager(Context context, int mode) {
        Logger.info("I2WAPI");

        // The application context is kept, not the caller's, because the singleton outlives any
        // Activity passed in.
        this.appContext = context.getApplicationContext();
        this.handler = new Handler(context.getMainLooper());

        this.deviceUtils = new DeviceUtils();
        this.mode = mode;
        // There are three paths. A valid setup runs init now. A failed integration check in test
        // mode only logs debug info on the main thread. Every other failure (missing storage, API
        // below 14, or a failed check outside test mode) builds a placeholder request manager and
        // retries in 120 seconds.
        if(this.isIntegrationValid()) {
            this.init(mode);
        } else if(this.integrationValid == false && mode == 1) {
            new Handler(appContext.getMainLooper()).post(new ErrorLogTask(this));
        } else {
            // Gives getRequestManager a non-null object even though init has not run.
            this.requestManager = new CampaignRequestManager(null, null,null, false);
            this.handler.postDelayed(this.retryTask, 120000L);
        }
    }

    /**
     * A later call does not rebuild the manager. It only updates mode and, if possible, the
     * config's test mode.
     */
    public static synchronized AdSdkManager getInstance(Context context, boolean debug) {
        if (instance == null) {
            instance = new AdSdkManager(context, debug? 1 : 0);
        } else {
            instance.updateMode(debug);
        }
        return instance;
    }

    /**
     * -1 marks an unspecified mode. This overload never changes the mode of an existing instance.
     */
    public static synchronized AdSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSdkManager(context, -1);
        }
        return instance;
    }

    /**
     * Builds every component in dependency order. It is called from the constructor or RetryTask,
     * after isIntegrationValid has set enabled to true.
     */
    void init(int mode) {
        DeviceInfo.init(this.appContext);

        this.eventBus = new EventBus();
        this.storage = new StorageManager(this.appContext);
        this.fileCache = new FileCache(FileStorage.getInstance(this.appContext).getRootPath());

        this.config = new SdkConfig(this.appContext, this.eventBus, mode, this.fileCache);
        this.adRepository = new AdRepository(this.config, this.eventBus, this.fileCache);

        this.timeSource = this.config.getTimeSource();
        int maxBitmapCacheSize = this.config.getBitmapCacheSize(Integer.MIN_VALUE);
        this.bitmapCache = new BitmapCache(maxBitmapCacheSize);
        this.deviceId = this.config.getDeviceId();

        ComponentFactory componentFactory = new ComponentFactory();
        // The loader reloads against the new config and repository before the controller exists or
        // either component starts.
        componentFactory.getLoader(this.config, this.adRepository).reload();

        this.sdkController = new SdkController(this.appContext, this.eventBus, this.config, this.adRepository);

        // The repository and controller refer to each other, so the repository's stores are
        // attached after the controller is built and before either start call.
        this.adRepository.adStore = this.sdkController;
        this.adRepository.settingsStore = this.sdkController.getEventTracker();
        // The repository's event tracker is a Requester on the controller's executor, so its
        // requests share that executor.
        this.adRepository.eventTracker = new com.elderix.sdk.net.Requester(this.sdkController.getExecutor());
        this.adRepository.start();
        this.sdkController.start();

        // Unlike the constructor's fallback, this request manager gets real dependencies and true
        // as its last argument.
        this.requestManager = new CampaignRequestManager(this.sdkController, this.config, this.bitmapCache, true);
        this.delayedTasks = new DelayedTaskQueue(this.sdkController.getHandler());
        this.requestQueue = new DelayedTaskQueue(this.sdkController.getHandler());
        this.triggerDispatcher = new TriggerDispatcher(this.config, this.eventBus);
        // The cooldown is applied now if a serving config is already loaded. Later changes arrive
        // as DATA_SERVING_CFG_CHANGED in receive.
        if (this.config.getServingConfig() != null) {
            this.triggerDispatcher.setCooldownMillis(this.config.getServingConfig().getCooldownMillis());
        }

        this.requestManager.setDelayedTasks(this.delayedTasks);
        this.requestManager.setRequestQueue(this.requestQueue);

        // All four components are registered before SDK_INIT and NETWORK_CHANGED are published
        // below.
        this.eventBus.subscribe(this.config);
        this.eventBus.subscribe(this);
        this.eventBus.subscribe(this.sdkController);
        this.eventBus.subscribe(this.requestManager);


        this.adPlayController = new AdPlayController(this.appContext);
        this.adPlayController.setEnabled(this.config.isAdPlayEnabled());
        this.eventBus.subscribe(this.adPlayController);

        // Runs after the subscriptions, so the first NETWORK_CHANGED bundle has listeners.
        updateNetworkStatus();

        // The tracker is fed by onResume and onPause, and it reports lifecycle changes to
        // SessionListener, which publishes the session bundles.
        this.foregroundTracker = new AppForegroundTracker(new Handler(this.appContext.getMainLooper()), new SessionListener(this));
        this.statusTracker = new StatusTracker(this);

        Bundle bundle = new Bundle();
        bundle.putInt("type", EventType.SDK_INIT.ordinal());
        this.eventBus.publish(bundle);

        // Created only here, after SDK_INIT. dispatchTrigger needs it to deliver listener
        // callbacks.
        this.executor = Executors.newSingleThreadExecutor();

        this.deepLinkHandler = new DeepLinkHandler(SdkConstants.DEEP_LINK_CONFIG, this.appContext);
        // The observer is registered only if handleResult accepts the link resolved at startup.
        // handleIntent can register it later.
        if (DeepLinkHandler.handleResult(this.deepLinkHandler.resolveLink(this.appContext, this.config, this.eventBus), this.getServingConfig(), this.config)) {
            this.registerObserver();
        }

        this.visibleCampaignIds = new HashSet<>();

        // Asks subscribers to refresh the ad list, but only when config enables the list.
        if (this.config.isAdListEnabled()) {
            Bundle adListBundle = new Bundle();
            adListBundle.putInt("type", EventType.DATA_ADLIST_CHANGED.ordinal());
            this.eventBus.publish(adListBundle);
        }
    }

    /**
     * Mode is always stored. The config's test mode changes only when the SDK is enabled and init
     * has built a config.
     */
    private synchronized void updateMode(boolean debug) {
        this.mode = debug? 1 : 0;
        if(this.enabled && this.config != null) {
            this.config.setTestMode(debug);
        }
    }

    /**
     * Recomputes enabled on every call. It is false below API 14 or without a context. Otherwise
     * it is the integration check result, followed by a storage check when that passes.
     * integrationValid only records failures of the integration check and is never set back to
     * true.
     */
    final boolean isIntegrationValid() {
        if(Build.VERSION.SDK_INT >= 14 && this.appContext != null) {
            this.enabled = this.deviceUtils.checkIntegration(this.appContext);
            if(this.enabled) {
                this.enabled = FileStorage.getInstance(this.appContext).isAvailable();
                if(!this.enabled) {
                    Logger.warn("the Storage is not available");
                }
            } else {
                Logger.warn("the integrate setting is not valid");
                this.integrationValid = false;
            }
        } else {
            this.enabled = false;
        }
        return this.enabled;
    }

    /**
     * Only the first call subscribes an AdObserver and asks the controller to initialise its ad
     * store. Later calls do nothing.
     */
    private void registerObserver() {
        if(this.adObserver == null) {
            this.adObserver = new AdObserver(this);
            this.eventBus.subscribe(this.adObserver);
            this.sdkController.initAdStore();
        }
    }

    public final void setActivePlacement(String placement) {
        if(this.enabled) {
            // A null placement is dropped silently. Any other placement is wrapped as a
            // one-element array and published as ACTIVE_PLACEMENT.
            if(placement != null) {
                String[] placements = {placement};
                if(this.enabled) {
                    if (placements == null) {
                        Logger.log(SdkConstants.LOG_TAG, "Set active placements incorrect", new Object[0]);
                    } else {
                        Logger.log(SdkConstants.LOG_TAG, "Set active placements: %s", Arrays.toString(placements));
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", EventType.ACTIVE_PLACEMENT.ordinal());
                        bundle.putStringArray("placement", placements);
                        this.eventBus.publish(bundle);
                    }
                }
            }
        }
    }

    public final void onResume() {
        if(this.enabled) {
            // Host activities call onResume and onPause in pairs, and the tracker turns them into
            // the SessionListener callbacks.
            this.foregroundTracker.onActivityResumed();
        }
    }

    public final void onPause() {
        if(this.enabled) {
            this.foregroundTracker.onActivityPaused();
        }
    }

    public final void handleIntent(Activity targetActivity) {
        if(this.enabled && targetActivity != null) {
            Intent intent;
            String host;
            String result;
            // Only preview links opened through the activity's intent are resolved
            if (targetActivity != null && (intent = targetActivity.getIntent()) != null && intent.getData() != null
                    && (host = intent.getData().getHost()) != null
                    && (host.equals("adpreview") || host.equals("crystalexpress"))) {
                result = this.deepLinkHandler.resolvePreviewLink(intent.getData(), targetActivity, this.config, this.eventBus);
            } else {
                result = null;
            }
            // A null result, for example from a non-preview host, still goes to handleResult,
            // which decides whether the observer is registered.
            if (DeepLinkHandler.handleResult(result, this.getServingConfig(), this.config)) {
                this.registerObserver();
            }
        }

    }

    /**
     * The allow-list from config is attached before dispatch so the dispatcher sees it.
     * triggerEvent and its campaign must be non-null, and init must have created the executor.
     */
    public final void dispatchTrigger(String sdkKey, TriggerEvent triggerEvent) {
        if(this.enabled) {
            if(this.config != null) {
                triggerEvent.allowedIds = this.config.getAllowedIds();
            }

            this.triggerDispatcher.dispatch(sdkKey, triggerEvent);
            int adId = triggerEvent.campaign.getAdId();
            TriggerType type = triggerEvent.type;
            TriggerResponse response = triggerEvent.campaign.getTriggerResponse(triggerEvent.triggerKey, triggerEvent.type);
            // Callbacks are skipped when no listener was set or the host dropped it and the weak
            // reference was cleared.
            ADEventListener listener = this.listenerRef != null? this.listenerRef.get() : null;
            if(listener != null) {
                // Only IMPRESSION and CLICK reach the host, on the executor thread. Other types,
                // such as BLOCK from receive, go only to the dispatcher.
                switch(type) {
                    case IMPRESSION:
                        this.executor.execute(new AdImpressionTask(this, listener, adId));
                        break;
                    case CLICK:
                        // The click value comes from the campaign's trigger response for this
                        // trigger key, or is null when there is none.
                        String value = response != null? response.getValue() : null;

                        this.executor.execute(new AdClickTask(this, listener, adId, value));
                }
            }

        }
    }

    public final void trackAdEvent(String token, String placement, boolean request, Campaign campaign, int location, int adType, int remain, boolean isLandscape) {
        if(this.enabled) {
            // CampaignJsonUtils.toBundle builds the whole bundle, including its type, from these
            // arguments.
            Bundle bundle = CampaignJsonUtils.toBundle(token, placement, request, campaign, location, adType, remain, isLandscape);
            this.eventBus.publish(bundle);
        }
    }

    // Ten-digit id, cut or left-padded with zeros
    public static String generateId() {
        String retId = "" + Math.abs(new Random().nextLong());
        // Example: 9876543210123 is cut to "9876543210", while 1234567 gets padding 3 and becomes
        // "0001234567".
        if (retId.length() > 10) {
            retId = retId.substring(0, 10);
        } else {
            int padding = 10 - retId.length();
            while (padding > 0) {
                padding--;
                retId = "0" + retId;
            }
        }

        return retId;
    }

    /**
     * Elapsed time is measured against SystemClock.elapsedRealtime, so requestTime must come from
     * that clock, not from wall time. The first argument is returned whether or not the SDK is
     * enabled.
     */
    public final String trackAdRequest(String placement, String token, int location, int adType, long requestTime) {
        if(this.enabled) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.AD_REQUEST.ordinal());
            bundle.putString("placement", token);
            bundle.putInt("place", location);
            bundle.putString("token", placement);
            bundle.putInt("result", adType);
            bundle.putLong("elapsed_time", SystemClock.elapsedRealtime() - requestTime);
            this.eventBus.publish(bundle);
        }

        return placement;
    }

    /**
     * data must be non-null. It is published as its JSON string under "event_props".
     */
    public final void trackEvent(String name, JSONObject data) {
        if(this.enabled) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.EVENT_TRACKING.ordinal());
            bundle.putString("event_type", name);
            bundle.putString("event_props", data.toString());
            this.eventBus.publish(bundle);
        }
    }

    public final void fetchBackground() {
        if(this.enabled) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.TASK_BACKGROUND_FETCH.ordinal());
            this.eventBus.publish(bundle);
        }
    }

    public final BitmapCache getBitmapCache() {
        return !this.enabled? null : this.bitmapCache;
    }

    public final CampaignRequestManager getRequestManager() {
        return this.requestManager;
    }

    public final AssetGroup getAssetGroup(String key) {
        return this.enabled && key != null ? this.config.getAssetGroup(key) : null;
    }

    public final StorageManager getStorage() {
        return this.storage;
    }

    public final void reset() {
        if (this.enabled) {
            this.config.reset();
        }
    }

    /**
     * Publishes NETWORK_CHANGED only when the type differs from the stored one. Any exception from
     * the query or the publish is swallowed, so a failure here cannot abort init.
     */
    final void updateNetworkStatus() {
        try {
            int type = NetworkUtil.getNetworkType(this.appContext);
            Logger.infof("Update network status [%s]", NetworkUtil.getNetworkName(type));

            if(this.networkType != type) {
                this.networkType = type;
                Bundle bundle = new Bundle();
                bundle.putInt("type", EventType.NETWORK_CHANGED.ordinal());
                bundle.putInt("network_type", this.networkType);
                this.eventBus.publish(bundle);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * The ordinal under "type" indexes EventType.values(). An out-of-range value, like any other
     * failure here, is caught and logged.
     */
    @Override
    public final void receive(Bundle bundle) {
        try {
            if(this.enabled) {
                EventType type = EventType.values()[bundle.getInt("type")];
                if (type == EventType.DATA_SERVING_CFG_CHANGED) {
                    // Reapplies the cooldown and ad-play enablement whenever the serving config
                    // changes. A null config leaves both unchanged.
                    ServingConfig servingConfig = this.getServingConfig();
                    if(servingConfig != null) {
                        this.triggerDispatcher.setCooldownMillis(servingConfig.getCooldownMillis());
                        this.adPlayController.setEnabled(servingConfig.isAdPlayEnabled());
                    }
                } else if (type == EventType.BLOCK_AD) {
                    if (this.enabled) {
                        // Unpacks the bundle built by blockAd into a BLOCK trigger. This happens
                        // only for campaigns found in the profile store that have a non-empty key
                        // and a non-null config.
                        String campaignId = bundle.getString("campaign_id");
                        if (campaignId != null) {
                            Campaign ad = this.sdkController.getProfileStore().findAd(campaignId);
                            if (ad != null && !HashUtils.isEmpty(ad.getCampaignKey()) && this.config != null) {
                                TriggerEvent event = new TriggerEvent();
                                event.campaign = ad;
                                event.delaySeconds = bundle.getInt("place");
                                event.tag = bundle.getString("placement");
                                event.triggerKey = "*";
                                // Computed before blockCampaign below, so it records whether the
                                // campaign was already disallowed before this block.
                                event.isActive = !this.config.isCampaignAllowed(ad.getCampaignKey());
                                event.source = bundle.getString("token");
                                event.type = TriggerType.BLOCK;
                                // Bundle.getInt returns 0 for a missing key, and getString returns
                                // null, so absent token, placement or description arrive as null.
                                event.repeatCount = bundle.getInt("reason");
                                event.label = bundle.getString("description");
                                this.config.blockCampaign(ad.getCampaignKey());
                                this.dispatchTrigger(campaignId, event);
                            }
                        }
                    }
                } else if (type == EventType.SDK_ERROR) {
                    // A random value in [0,1) is compared with the sample rate, so a rate of 0.1
                    // reports about one error in ten.
                    double p = new Random().nextDouble() * 1.0 + 0.0;
                    if (p < this.config.getServingConfig().getSampleRate()) {
                        String s = bundle.getString("error_message", "");
                        String mesg = bundle.getString("error_reason", "");
                        ArrayList<String> stack = bundle.getStringArrayList("error_stack");
                        this.sdkController.getEventTracker().reportError(mesg, s, stack);
                    }
                } else if (type == EventType.SDK_SHUT_DOWN) {
                    // Clearing enabled before shutting down the controller turns every guarded
                    // public method into a no-op from now on.
                    this.enabled = false;
                    this.sdkController.shutdown();
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public final List<EventType> getEventTypes() {
        return Arrays.asList(subscribedEvents);
    }

    /**
     * Runs whenever a config exists, even when the SDK is disabled. Option 20 stores the
     * test-device flag as "Y" or "N" before the settings JSON is applied.
     */
    public final void updateConfig(boolean isTestDevice, JSONObject config) {
        if(this.config != null) {
            this.config.setOption(20, isTestDevice ? "Y" : "N");
            this.config.updateSettings(config);
        }
    }

    public final boolean isDisabled(String placement) {
        return !this.enabled;
    }

    public final String getAppTags() {
        if (this.enabled) {
            ServingConfig servingConfig = this.getServingConfig();
            return servingConfig != null? servingConfig.getTags() : null;
        } else {
            return null;
        }
    }

    public final ServingConfig getServingConfig() {
        return !this.enabled? null : this.config.getServingConfig();
    }

    /**
     * Only a size that differs from the cache's current maximum is saved to config and applied to
     * the cache. Setting the same size again does nothing.
     */
    public final void setBitmapCacheSize(int maxBitmapCacheSize) {
        if (this.enabled && this.bitmapCache.getMaxSize() != maxBitmapCacheSize) {
            this.config.setBitmapCacheSize(maxBitmapCacheSize);
            this.bitmapCache.resize(maxBitmapCacheSize);
            Logger.log(SdkConstants.LOG_TAG, "Maximum bitmap cache size: %s", String.valueOf(maxBitmapCacheSize));
        }
    }

    public final boolean isProductionMode() {
        return this.enabled && this.sdkController != null ? this.sdkController.isProductionMode() : false;
    }

    public final boolean isStopped() {
        return !this.enabled;
    }

    /**
     * The list goes to config as given, even when null or empty; only the log line differs. Groups
     * a and b are logged as "AudienceTargeting : set [a,b]", with setLength trimming the trailing
     * comma.
     */
    public final void setAudienceTargeting(List<String> groups) {
        if (this.enabled && this.config != null) {
            this.config.setAudienceTargeting(groups);
            if(groups != null && groups.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : groups) {
                    sb.append(s).append(",");
                }

                sb.setLength(sb.length() - 1);
                String str = String.format("AudienceTargeting : set [%s]", sb.toString());
                Logger.log(SdkConstants.LOG_TAG, str, new Object[0]);
            } else {
                Logger.log(SdkConstants.LOG_TAG, "Audience targeting is empty", new Object[0]);
            }

        }
    }

    public final boolean isProfileMatch(String key, String targetValue) {
        return !this.enabled? false : this.sdkController.checkProfileCondition(key, targetValue);
    }

    public final void setPayload(Object payload) {
        if (this.enabled) {
            this.sdkController.setPayload(payload);
        }
    }

    /**
     * ad must be non-null. The attach state is published as result 1 or 0 and mirrored in
     * visibleCampaignIds, which isAdAllowed consults.
     */
    public final void setAdAttached(boolean attached, Campaign ad) {
        if (this.enabled) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE.ordinal());
            bundle.putInt("adid", ad.getAdId());
            bundle.putString("campaign_id", ad.getId());
            bundle.putInt("result", attached? 1 : 0);
            this.eventBus.publish(bundle);
            if (attached) {
                this.visibleCampaignIds.add(ad.getId());
            } else {
                this.visibleCampaignIds.remove(ad.getId());
            }

        }
    }

    /**
     * An attached ad is allowed outright. Otherwise its state in the profile store must have the
     * bucket just before AdType.COUNT, and UnitUtils must report its assets ready. The campaign
     * must have an entry in campaignStates, because the result of get is dereferenced.
     */
    public final boolean isAdAllowed(Campaign ad) {
        boolean isAllowed = false;
        if(this.enabled) {
            if (this.visibleCampaignIds.contains(ad.getId())) {
                isAllowed = true;
            } else {
                AdRepository profileStore = this.sdkController.getProfileStore();
                isAllowed = profileStore.campaignStates.get(ad.getId()).bucket == AdType.COUNT.ordinal() - 1 && UnitUtils.areAssetsReady(this.sdkController.getContext(), ad.getAssets());
            }
        }

        return isAllowed;
    }

    /**
     * Returns an empty object when disabled. If a put fails, the error is logged and the keys
     * already added are kept.
     */
    public final JSONObject getDeviceInfo() {
        JSONObject ret = new JSONObject();
        if (this.enabled) {
            try {
                ret.put("sdk_version", DeviceUtils.getSdkVersion());
                ret.put("os_version", DeviceUtils.getOsVersion());
                if (this.config != null) {
                    ret.put("device_id", this.config.getDeviceId());
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return ret;
    }

    /**
     * Builds the BLOCK_AD bundle that receive unpacks. Token, placement and description are added
     * only when non-empty.
     */
    public final void blockAd(Ad ad, int reason, String description) {
        if(this.enabled && ad != null && ad.getCampaignId() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.BLOCK_AD.ordinal());
            bundle.putInt("reason", reason);
            bundle.putString("campaign_id", ad.getCampaignId());
            bundle.putInt("place", ad.getPlace());
            if(!HashUtils.isEmpty(ad.getToken())) {
                bundle.putString("token", ad.getToken());
            }

            if(!HashUtils.isEmpty(ad.getPlacement())) {
                bundle.putString("placement", ad.getPlacement());
            }

            if(!HashUtils.isEmpty(description)) {
                bundle.putString("description", description);
            }

            this.eventBus.publish(bundle);
        }

    }

    /**
     * Both arrays must be non-null and of equal length, pairing each placement with a count by
     * index. Any other input is rejected with a log line.
     */
    public final void preloadPlacements(String[] placements, int[] counts) {
        if(this.enabled) {
            if(placements != null && counts != null && placements.length == counts.length) {
                Logger.log(SdkConstants.LOG_TAG, "Preload - placements: %s, counts: %s", placements == null? "null" : Arrays.toString(placements), counts == null? "null" : Arrays.toString(counts));
                this.requestManager.preloadPlacements(placements, counts);
            } else {
                Logger.log(SdkConstants.LOG_TAG, "Preload param incorrect!!", new Object[0]);
            }

        }
    }

    public final AdPlayController getAdPlayController() {
        return this.adPlayController;
    }

    public final boolean isReady() {
        return this.enabled && this.config != null ? this.config.isReady() : false;
    }

    public final void setUserData(Object userData) {
        if (this.enabled) {
            this.sdkController.setUserData(userData);
        }
    }

    /** Whether the host started the SDK in test mode (getInstance with debug true). */
    public final boolean getTestMode() {
        return this.mode == 1;
    }

    /**
     * Whether the placement (its unit's "pkey") was requested within its unit's guard time, so
     * that a new request must wait.
     */
    public final boolean isInGuardTime(String placementId) {
        if (this.enabled && this.adRepository != null && placementId != null) {
            for (com.elderix.sdk.campaign.CampaignConfig placement : this.adRepository.getPlacements()) {
                // Matches on the unit's title and then asks AdRepository.isCacheValid. The first
                // unit that passes both checks returns true.
                if (placementId.equals(placement.title) && AdRepository.isCacheValid(placement)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The host's listener for every ad's impression and click; it is held weakly. */
    public final void setADEventListener(ADEventListener listener) {
        this.listenerRef = listener != null ? new WeakReference<ADEventListener>(listener) : null;
    }

    /** The host's place (screen or slot number), kept for the ads it shows next. */
    public final void setPlace(int place) {
        this.place = place;
    }

    private int place;

    /** "WIFI" while the device is on Wi-Fi, else "" (the video cards then show their Wi-Fi tag). */
    public final String getWifiState() {
        // Queries the network type on every call instead of reading networkType, and works even
        // when the SDK is disabled.
        return NetworkUtil.getNetworkType(this.appContext) == NetworkUtil.WIFI ? "WIFI" : "";
    }
}
