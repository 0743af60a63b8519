package com.elderix.sdk.campaign;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import com.elderix.sdk.adconfig.AdSourceCfg;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.campaign.CampaignRecord;
import com.elderix.sdk.campaign.CapConfig;
import com.elderix.sdk.campaign.CapConfigSource;
import com.elderix.sdk.campaign.DailyCounter;
import com.elderix.sdk.campaign.TrackingStore;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.BundleReceiver;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.core.targeting.CapManager;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdListResponse;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.TagGroups;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.tracking.EventTracker;
import com.elderix.sdk.tracking.JsonUtils;
import com.elderix.sdk.net.Requester;
import com.elderix.sdk.ui.view.card.CardFactoryRegistry;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.UnitUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data store for advertisement models and state information. Provides query and update access to
 * ad list and relative state information.
 */
public final class AdRepository implements BundleReceiver {
  public boolean started;
  public boolean loaded;

  // Storage & Database
  public CapConfigSource statsStore;
  public TrackingStore trackingStore;
  public Map<String, CampaignRecord> campaignStates;
  CapManager frequencyCapper;

  public List<DailyCounter> dailyCounters;
  public List<Campaign> adList;

  public Requester eventTracker;
  public EventTracker settingsStore;

  // Configs
  private final EventType[] listenedEvents;
  public SdkConfig config;

  // Cached Response data
  public AdSourceCfg responseData;
  public SparseArray<ScriptAdProvider> providerStates;
  public List<CampaignConfig> placements;

  public Set<String> activeCampaigns;

  public SparseArray<CampaignListener> pendingRequests;


  // Controller
  public SdkController adStore;
  private Handler handler = null;
  private HandlerThread workerThread = null;
  public EventBus eventBus;
  private boolean shutDown = false;
  private boolean updated = false;
  private AdCallback callback = null;

  // Settings
  private long adListExpiry = 600000; // ad list expiry time, in ms
  public FileCache storage;

  private long refreshInterval = 60000;
  private String sourceId = null;

  public AdRepository(SdkConfig config, EventBus eventBus, FileCache storage) {
    this.listenedEvents = new EventType[] { EventType.SESSION_END,
        EventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE, EventType.SDK_SHUT_DOWN, };

    this.config = config;
    this.eventBus = eventBus;
    this.storage = storage;
    this.statsStore = new CapConfigSource(this.config.getContext());
    this.trackingStore = new TrackingStore(this.config.getContext());
    this.workerThread = new HandlerThread("RepositoryThread", Process.THREAD_PRIORITY_BACKGROUND);

    this.adList = new LinkedList<Campaign>();
    this.placements = new LinkedList<CampaignConfig>();
    this.pendingRequests = new SparseArray<CampaignListener>();
    this.dailyCounters = new LinkedList<DailyCounter>(this.statsStore.getDailyCounters());
    this.campaignStates = new HashMap<String, CampaignRecord>();
    for (CampaignRecord record : this.statsStore.getCampaignRecords()) {
      this.campaignStates.put(record.campaignId, record);
    }
    this.activeCampaigns = new HashSet<>();
    this.providerStates = new SparseArray<ScriptAdProvider>();

    // Without a serving config the defaults are 10 minutes for ad list expiry and 60 s for source
    // refresh, with no source id.
    this.adListExpiry = this.config.getServingConfig() == null ? 10 * 60000 : this.config.getServingConfig().getCacheTime();
    this.refreshInterval = this.config.getServingConfig() == null ? 60 * 1000 : this.config.getServingConfig().getRefreshTime();
    this.sourceId = this.config.getServingConfig() == null ? null : this.config.getServingConfig().getBaseUrl();

    this.frequencyCapper = new CapManager(this.statsStore);

    // Registration happens last, once every field an event handler reads is set.
    this.eventBus.subscribe(this);
  }

  public void start() {
    this.workerThread.start();


    // The handler is bound to the worker looper, so every posted runnable runs on
    // RepositoryThread.
    handler = new Handler(this.workerThread.getLooper()) {
      @Override
      public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
      }
    };

    // The preview campaign is seeded only once, and only in preview mode. The record stores the
    // bucket as AdType.NEED_CREATIVE.ordinal() and its remaining count from getRemainingQuota().
    if (config != null && config.isPreviewMode() && !started) {
      // seed the list with the campaign provided by the config
      {
        Campaign mockCampaign = config.getPreviewCampaign();
        adList.add(mockCampaign);

        // Init bucket
        CampaignRecord state = new CampaignRecord();
        state.campaignId = mockCampaign.getId();
        state.bucket = AdType.NEED_CREATIVE.ordinal();
        state.remaining = mockCampaign.getRemainingQuota();

        this.campaignStates = new HashMap<>();
        this.campaignStates.put(mockCampaign.getId(), state);
      }

      // mark this repository as loaded
      started = true;
    }
  }

  /**
   * Loads the repository once, outside preview mode: the cached ad source and the campaigns of its
   * providers' cached ad lists, with their stored status.
   */
  private synchronized void load() {
    if (!started && this.storage.existsInRoot(".ad_source")) {
      try {
        if (this.responseData == null) {
          this.responseData = AdSourceCfg.parse(new JSONObject(this.storage.readFile(".ad_source")));
        }
        for (int i = 0; this.responseData != null && i < this.responseData.providers.size(); ++i) {
          List<Campaign> cached = new LinkedList<Campaign>();
          appendCachedAdList(this.responseData.providers.valueAt(i), cached);
          for (Campaign campaign : cached) {
            CampaignRecord state = this.campaignStates.get(campaign.getId());
            campaign.setProviderId(this.responseData.providers.valueAt(i).providerId);
            campaign.setStatus(state == null ? AdType.NEED_CREATIVE : AdType.values()[state.bucket]);
            this.adList.add(campaign);
          }
        }
        started = this.responseData != null;
      } catch (Throwable t) {
        ErrorReporter.report(this.eventBus, t);
      }
    }
  }

  /**
   * Returns the ad list.
   * 
   * @return the ad list
   */
  public synchronized List<Campaign> getAdList() {
    return this.adList;
  }

  public synchronized Campaign findAd(String campaignId) {
    Campaign ad = null;

    for (Campaign campaign : this.adList) {
      if (campaign.getId().equals(campaignId)) {
        ad = campaign;
        break;
      }
    }

    return ad;
  }

  /**
   * Returns the placement list.
   * 
   * @return the placement list
   */
  public synchronized List<CampaignConfig> getPlacements() {
    return this.placements;
  }

  public boolean hasPendingRequest(CampaignConfig placement) {
    return this.pendingRequests.get(placement.retryCount) != null;
  }

  public static boolean isCacheValid(CampaignConfig placement) {
    // Returns true while the time since the last request (endTime) is below the guard time
    // (startTime). With guard 30000 and a request 10 s ago, 10000 < 30000 gives true. A unit never
    // requested has endTime 0, so it is false for any realistic guard.
    if (System.currentTimeMillis() - placement.endTime < placement.startTime)
      return true;
    else
      return false;
  }

  public void registerRequest(CampaignConfig placement, CampaignListener listener) {
    ScriptAdProvider provider = this.providerStates.get(placement.maxCount);

    if (provider != null) {
      provider.resolveUnit(placement);
      // pendingRequests is keyed by unit id (retryCount) and providerStates by provider id
      // (maxCount). Without a provider, nothing is registered and endTime stays unchanged.
      this.pendingRequests.put(placement.retryCount, listener);

      // mark that we opened a request
      placement.endTime = System.currentTimeMillis();
    }
  }

  /** Schedules a specific runnable on worker thread to be executed when possible. */
  public void runOnWorker(Runnable runnable) {
    // On the worker thread the runnable runs inline, which keeps it ahead of anything already
    // queued. Otherwise it is queued. The handler only exists once start() has run.
    if (this.workerThread.getThreadId() == Thread.currentThread().getId()) {
      runnable.run();
    } else {
      this.handler.post(runnable);
    }
  }

  /**
   * Posts an action that will be executed on worker thread after specific duration.
   * 
   * @param runnable The runnable to execute
   * @param duration The delay in milliseconds until the runnable will be executed.
   */
  public void postDelayed(Runnable runnable, long duration) {
    this.handler.postDelayed(runnable, duration);
  }

  /** Removes specified runnable from internal work queue. */
  public void removeCallbacks(Runnable runnable) {
    this.handler.removeCallbacks(runnable);
  }

  public void handleNetworkEvent(int providerId, JSONObject data) {
    try {
      // In preview mode the list is seeded from config, so provider events are ignored.
      if (config.isPreviewMode())
        return;

      String type = data.getString("type");

      // server time update
      if (type.equals("UPDATE_SERVER_TIME")) {
        long serverTime = data.getLong("server_time");
        Logger.debugf("OnUpdateServerTime : %d", serverTime);

        // The offset is server time minus local time. For example, a server at 1,000,500 and a
        // local clock at 1,000,000 store +500.
        long cachedTimeOffset = serverTime - System.currentTimeMillis();
        config.setServerTimeOffset(cachedTimeOffset);

        // list of ad objects
      } else if (type.equals("UPDATE_AD_LIST")) {
        JSONObject adListObj = data.getJSONObject("adlist");

        try {
          AdListResponse response = AdListResponse.fromJson(adListObj);

          // filter out ad campaign of unsupported card type
          List<Campaign> allowedAds = new LinkedList<Campaign>();
          for (Campaign campaign : response.getItems()) {
            campaign.setProviderId(providerId);
            if (this.isAdAllowed(campaign)) {
              allowedAds.add(campaign);
            }
          }

          for (Campaign campaign : allowedAds) {
            Campaign oldCampaign = null;
            for (Campaign familyCampaign : this.adList) {
              // An existing campaign matches on both the provider id and the ad id. The same ad id
              // under another provider counts as a different campaign.
              if (familyCampaign.getProviderId() == providerId && campaign.getAdId() == familyCampaign.getAdId()) {
                oldCampaign = familyCampaign;
                break;
              }
            }

            if (oldCampaign == null) {
              initCampaignState(campaign.getId(), AdType.NEED_CREATIVE.ordinal(), campaign.getRemainingQuota());

              campaign.setStatus(AdType.NEED_CREATIVE);

              synchronized (this) {
                this.adList.add(campaign);
              }

              this.adStore.removeLoadedProfile(campaign);
            } else {
              // The stored bucket follows the asset check. If the cover frame step fails the
              // bucket is NEED_CREATIVE, if it succeeds READY, and if the assets are not ready a
              // campaign not in NEED_CREATIVE is reset to it.
              if (UnitUtils.areAssetsReady(this.adStore.getContext(), campaign.getAssets())) {
                if (!CampaignFilter.extractCoverFrame(
                    this.adStore.getContext(), campaign, this.config.getServingConfig().getCoverFramePosition())) {
                  this.adStore.removeLoadedProfile(oldCampaign);
                  this.setCampaignBucket(campaign.getId(), AdType.NEED_CREATIVE.ordinal());

                  Logger.debugf("Post processing error");
                } else {
                  this.setCampaignBucket(campaign.getId(), AdType.READY.ordinal());
                }

              } else if (oldCampaign.getStatus() != AdType.NEED_CREATIVE) {
                this.adStore.removeLoadedProfile(oldCampaign);
                this.setCampaignBucket(campaign.getId(), AdType.NEED_CREATIVE.ordinal());
              }


              // keep data of the old campaign
              campaign.setPriority(oldCampaign.getPriority());

              // update old data
              CampaignRecord state = this.campaignStates.get(campaign.getId());

              if (state != null) {
                // The record keeps the status as its AdType ordinal, and AdType.values() maps it
                // back. This runs after the setCampaignBucket calls above, so the
                // campaign takes on the bucket chosen there.
                campaign.setStatus(AdType.values()[state.bucket]);
                campaign.setLastShownTime(state.lastImpressionTime);
                campaign.setImpressionCount(state.impressionCount);
                campaign.setServedCount(state.impressionCount);
                campaign.setClickCount(state.clickCount);

                // update remaining when capping changed
                if (campaign.getRemainingQuota() != -1 && campaign.getRemainingQuota() != state.remaining) {
                  state.remaining = campaign.getRemainingQuota();
                  this.setCampaignBucket(campaign.getId(), campaign.getStatus().ordinal());
                }
              }

              synchronized (this) {
                this.adList.remove(oldCampaign);
                this.adList.add(campaign);
              }
            }

            for (String segment : campaign.getAdGroup().getSegments()) {
              this.frequencyCapper.replaceCaps(segment, campaign.getAdGroup().getCaps(segment));
            }
          }

          // retire campaigns of this provider that are missing from the new list
          for (Campaign ad : this.adList) {
            // Only list campaigns of this provider (no ad unit, -1) can be retired. Others stay even
            // when missing from the new list.
            if (ad.getProviderId() == providerId && ad.getAdUnitId() < 0) {
              boolean contained = false;

              for (Campaign campaign : allowedAds) {
                if (ad.getProviderId() == providerId && ad.getAdId() == campaign.getAdId()) {
                  contained = true;
                  break;
                }
              }

              // The AdType.DISABLED check keeps an already retired campaign from being saved and sent to
              // adStore again.
              if (!contained && ad.getStatus() != AdType.DISABLED) {
                this.setCampaignBucket(ad.getId(), AdType.DISABLED.ordinal());
                ad.setStatus(AdType.DISABLED);
                this.adStore.removeLoadedProfile(ad);
              }
            }
          }



          String adListPath = this.storage.getNetworkPath(providerId, ".ad_list");
          // The stamp written here is what isAdListStale compares against adListExpiry.
          this.storage.saveAndStamp(adListPath, adListObj.toString());

          // The list is the same instance. The call is what broadcasts DATA_ADLIST_CHANGED.
          setAdList(this.adList);

        } catch (Throwable e) {
          ErrorReporter.report(this.eventBus, e);
        }


        // list of placement objects
      } else
        if (type.equals("UPDATE_AD_UNIT")) {
          updatePlacements(providerId, data.getJSONArray("units"));

          // ad object of single order
        } else if (type.equals("NEW_AD_PROFILE")) {
          handleAdProfile(providerId, data.getInt("unit_id"),
                          data.getJSONObject("profile"));

          // no ad object
        } else if (type.equals("NO_AD_PROFILE")) {
          int unitId = data.getInt("unit_id");
          Logger.debugf("onNoAdProfile for provider (%d) : \n%d", providerId, unitId);

          // request cannot fill
          try {
            CampaignListener listener = this.pendingRequests.get(unitId);

            // Removed before the callback, so a listener is notified at most once for a unit.
            if (listener != null) {
              this.pendingRequests.remove(unitId);
              listener.onUpdate();
            }
          } catch (Throwable e) {
            ErrorReporter.report(this.eventBus, e);
          }

          // ad request sent
        } else if (type.equals("ADREQ")) {
          handleAdResult(providerId, data.getJSONObject("props"));

          // changed sleep time
        } else if (type.equals("SLEEP")) {
          updateGetUpTime(providerId, data.getInt("unit_id"),
                          data.getLong("get_up_time"));

          // provider ready
        } else
          if (type.equals("READY")) {
            // Notifies only when every provider has sent READY. With no providers at all the check
            // passes at once.
            boolean ready = true;
            for (int i = 0; i < this.providerStates.size(); ++i) {
              ready &= this.providerStates.valueAt(i).readySent;
            }

            if (ready)
              this.notifyCallback(true);

            // unknown event
          } else {
            Logger.debugf("Receive unknown event(%s) from network(%d) : %s", type, providerId,
                     data.toString());
          }
    } catch (Throwable t) {
      ErrorReporter.report(eventBus, t);
    }
  }

  /**
   * Updates sleep time for placement.
   * 
   * @param placementId The id of placement that has been changed
   * @param time The new sleep time
   */
  private void updateGetUpTime(int providerId, int placementId, long time) {
    for (CampaignConfig placement : this.placements) {
      // Both provider id and unit id must match. Only the first such placement is updated.
      if (placement.maxCount == providerId && placement.retryCount == placementId) {
        placement.duration = time;
        break;
      }
    }
  }

  private void initCampaignState(String campaignId, int bucket, int remaining) {
    // Only a missing record is created, so counters of a known campaign survive list updates. A
    // new record is written to statsStore at once.
    if (this.campaignStates.get(campaignId) == null) {
      CampaignRecord state = new CampaignRecord();

      state.campaignId = campaignId;
      state.lastImpressionTime = 0;

      state.active = 0;
      state.endTime = 0;

      state.bucket = bucket;

      state.impressionCount = 0;
      state.clickCount = 0;

      state.remaining = remaining;

      this.campaignStates.put(campaignId, state);
      this.statsStore.saveCampaignRecord(campaignId, state.bucket, state.active, state.endTime, state.lastImpressionTime, state.impressionCount, state.clickCount, state.remaining);
    }
  }

  private void setCampaignBucket(String campaignId, int bucket) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.bucket = bucket;
      this.statsStore.saveCampaignRecord(campaignId, state.bucket, state.active, state.endTime, state.lastImpressionTime, state.impressionCount, state.clickCount,
          state.remaining);
    }
  }

  /**
   * Deletes stored cached data.
   */
  public synchronized void clearStats() {
    statsStore.clear();
  }

  public synchronized void clearTracking() {
    trackingStore.clear();
  }

  public synchronized void recordImpression(String campaignId) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.lastImpressionTime = this.config.getTimeSource().now();
      state.impressionCount++;

      // A remaining count of -1 means uncapped and is left as is. From 1 it drops to 0, and the
      // bucket below then moves to AdType.DISABLED.ordinal(). From 0 it stays 0.
      if (state.remaining != -1 && state.remaining > 0)
        state.remaining--;

      if (state.remaining == 0)
        state.bucket = AdType.DISABLED.ordinal();

      // update frequency count
      long impressionTime = System.currentTimeMillis();

      for (Campaign campaign : this.adList) {
        if (!campaign.getId().equals(campaignId))
          continue;

        this.frequencyCapper.recordImpressions(campaign.getAdId(), campaign.getAdGroup().getSegments(), impressionTime);

        // update in memory campaign data
        campaign.setStatus(AdType.values()[state.bucket]);
        campaign.setLastShownTime(state.lastImpressionTime);
        campaign.setImpressionCount(state.impressionCount);
        campaign.setRemainingQuota(state.remaining);

        break;
      }

      this.statsStore.saveCampaignRecord(campaignId, state.bucket, state.active, state.endTime, state.lastImpressionTime, state.impressionCount, state.clickCount,
          state.remaining);
    }
  }

  public synchronized void recordClick(String campaignId) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.clickCount++;

      for (Campaign campaign : this.adList) {
        if (campaign.getId().equals(campaignId)) {
          campaign.setClickCount(state.clickCount);
          break;
        }
      }

      this.statsStore.saveCampaignRecord(campaignId, state.bucket, state.active, state.endTime, state.lastImpressionTime, state.impressionCount, state.clickCount,
          state.remaining);
    }
  }

  private boolean isAdAllowed(Campaign campaign) {
    boolean allowWebSdk = DeviceInfo.supportsVideoAds();

    if (!allowWebSdk && AdModelUtil.isVideo(campaign.getFormat())) {
      return false;
    }

    // check allow ad type
    if (config.getServingConfig() != null) {
      if (config.getServingConfig().isFormatBlocked(campaign.getFormat())) {
        return false;
      }
    }

    // Support is looked up by the ordinal of the card type getFormat(). A type listed by the serving
    // config is rejected before this point.
    return CardFactoryRegistry.getSupportedTypes().get(campaign.getFormat().ordinal());
  }

  private void updatePlacements(int providerId, JSONArray payload) {
    List<CampaignConfig> placements = new LinkedList<CampaignConfig>();

    // Don't clear out placements of different families
    for (CampaignConfig existing : this.placements) {
      if (existing.maxCount == providerId)
        continue;

      CampaignConfig placement = new CampaignConfig();

      placement.retryCount = existing.retryCount;
      placement.maxCount = existing.maxCount;
      placement.urls = new String[existing.urls.length];

      for (int i = existing.urls.length - 1; i >= 0; --i) {
        placement.urls[i] = existing.urls[i];
      }

      placement.ratio = existing.ratio;

      placement.description = existing.description;
      placement.title = existing.title;
      placement.extra = existing.extra;
      placement.enabled = existing.enabled;
      placement.duration = existing.duration;

      placement.priority = 0;
      placement.maxSize = 0;

      placement.startTime = existing.startTime;
      placement.endTime = existing.endTime;

      placement.weight = existing.weight;

      placement.placement = existing.placement;
      placement.type = existing.type;
      placement.geo = existing.geo;

      placements.add(placement);
    }

    // The payload is read in reverse, so its units follow the kept placements in reverse order. A
    // unit that throws is reported and skipped, and the rest still load.
    for (int i = payload.length() - 1; i >= 0; --i) {
      JSONObject unit = payload.optJSONObject(i);

      if (unit != null) {
        try {
          CampaignConfig placement = new CampaignConfig();

          placement.retryCount = unit.getInt("unit_id");
          placement.maxCount = unit.getInt("provider_id");

          JSONArray geoRaw = unit.getJSONArray("placement_groups");
          placement.urls = new String[geoRaw.length()];
          for (int j = geoRaw.length() - 1; j >= 0; --j) {
            placement.urls[j] = geoRaw.getString(j);
          }

          placement.ratio = unit.getDouble("weight");

          placement.description = unit.getString("type");
          placement.title = unit.getString("pkey");

          placement.extra = unit.getJSONObject("props");

          placement.duration = unit.optLong("get_up_time", 0);
          placement.enabled = unit.optBoolean("has_video", true);

          placement.priority = 0;
          placement.maxSize = 0;

          placement.startTime = unit.optLong("guard_time", 0);

          placement.weight = unit.optDouble("global_fill_rate", 1D);

          placement.placement = TagGroups.fromJson(unit);
          placement.type = unit.optInt("layer", 2);
          placement.geo = AdGroup.fromJson(unit);

          // endTime carries over from any existing placement with the same unit id, so the request
          // guard survives a unit list update.
          long endTime = 0;
          for (CampaignConfig existing : this.placements) {
            if (existing.retryCount == placement.retryCount) {
              endTime = existing.endTime;
              break;
            }
          }
          placement.endTime = endTime;

          boolean allowWebSdk = DeviceInfo.supportsVideoAds();
          boolean allowVideo = CardFactoryRegistry.getSupportedTypes().get(AdModelUtil.CARD_VIDEO_VAST.ordinal())
              || CardFactoryRegistry.getSupportedTypes().get(
                  AdModelUtil.NATIVE_VIDEO.ordinal());

          // A unit is dropped when no video card type is supported. It is also dropped when
          // has_video, which defaults to true, is set and the web SDK check fails.
          if ((!allowWebSdk && placement.enabled) || (!allowVideo)) {
            continue;
          }

          placements.add(placement);

        } catch (Throwable e) {
          ErrorReporter.report(this.eventBus, e);
        }
      }
    }

    // update counters
    for (DailyCounter counter : this.dailyCounters) {
      for (CampaignConfig placement : placements) {
        if (placement.retryCount == counter.unitId) {
          placement.priority += counter.requestCount;
          placement.maxSize += counter.fillCount;
          break;
        }
      }
    }

    // The new list is built apart and swapped in whole under the lock. Readers of getPlacements
    // see the old list or the new one, never a half-built one.
    synchronized (this) {
      this.placements = placements;
    }
  }

  public void setAdStatus(Campaign campaign, AdType status, boolean active, long endTime) {
    if (this.adList != null && this.adList.size() > 0) {
      for (Campaign ad : this.adList) {
        if (ad.getId().equals(campaign.getId())) {
          ad.setStatus(status);
          break;
        }
      }
    }

    String campaignId = campaign.getId();
    // The status is stored as its ordinal. The active flag is stored as 1 or 0, with endTime.
    int bucket = status.ordinal();

    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.bucket = bucket;
      state.active = active ? 1 : 0;
      state.endTime = endTime;

      this.statsStore.saveCampaignRecord(campaignId, state.bucket, state.active, state.endTime, state.lastImpressionTime, state.impressionCount, state.clickCount, state.remaining);
    }
  }

  public void setAdBucket(Campaign campaign, AdType bucket) {
    campaign.setStatus(bucket);
    // The record keeps the status as its ordinal.
    this.setCampaignBucket(campaign.getId(), bucket.ordinal());
  }

  private void setAdList(List<Campaign> list) {
    this.adList = list;

    if (this.eventBus != null) {
      Bundle bundle = new Bundle();
      bundle.putInt("type", EventType.DATA_ADLIST_CHANGED.ordinal());

      this.eventBus.publish(bundle);
    }
  }

  public boolean isAdReady(String placementId, String campaignId) {
    try {
      Campaign ad = this.findAd(campaignId);

      // The ad must pass the unit check, be in AdType.READY, and belong to a group that contains the
      // placement. It must also be in schedule, match the tag groups, and pass the serving filter.
      // Any exception yields false.
      if (ad == null || !UnitUtils.areAssetsReady(this.adStore.getContext(), ad.getAssets())
          || ad.getStatus() != AdType.READY)
        return false;

      AssetGroup group = this.config.getAssetGroup(placementId);
      if (group == null || group.getName() == null)
        return false;

      boolean contained = false;
      for (String groupId : ad.getGroups()) {
        AssetGroup adGroup = this.config.getAssetGroup(groupId);

        if (adGroup != null && adGroup.containsPlacement(placementId)) {
          contained = true;
          break;
        }
      }


      if (!contained)
        return false;

      long currentTime = this.config.getTimeSource().now();
      if (!CampaignFilter.isInActiveSchedule(ad, currentTime)) {
        return false;
      }

      // check ad is not in target tags
      List<String> tags = this.config.getTargetingTags();
      Set<String> formattedTags = new HashSet<String>();
      for (String tag : tags) {
        formattedTags.add(tag);
      }

      if (!CampaignFilter.matchesAllTagGroups(ad.getTagGroups(), formattedTags)) {
        return false;
      }

      ServingConfig servingConfig = this.config.getServingConfig();
      // With no serving config the ad is never ready.
      return servingConfig == null
          ? false
          : !CampaignFilter.isFilteredOut(ad, currentTime, servingConfig.getCooldown(group.getName()),
              this.config.getGeoId(), false, this.getAdIds(), this.frequencyCapper);

    } catch (Throwable t) {
      ErrorReporter.report(this.eventBus, t);
      return false;
    }
  }

  private void handleAdProfile(int providerId, int placementId, JSONObject payload) {
    boolean applied = false;

    try {
      Campaign campaign = Campaign.fromJson(payload);
      if (campaign != null && !this.isBlocked(campaign.getId())) {

        // parse playBean
        campaign.setLastShownTime(this.statsStore.getLastImpressionTime(campaign.getId()));

        if (this.isAdAllowed(campaign)) {
          // A new list is built and swapped in, so a list returned earlier by getAdList is not
          // changed by this addition.
          List<Campaign> adList = new LinkedList<Campaign>();

          // copy current campaigns
          for (Campaign item : this.adList) {
            adList.add(item);
          }

          adList.add(campaign);

          // The record starts from the profile's own status (NEED_CREATIVE when it has none). An existing record for the
          // same id is kept as it is.
          initCampaignState(campaign.getId(), campaign.getStatus() == null ? AdType.NEED_CREATIVE.ordinal()
              : campaign.getStatus().ordinal(), campaign.getRemainingQuota());

          for (String segment : campaign.getAdGroup().getSegments()) {
            this.frequencyCapper.replaceCaps(segment, campaign.getAdGroup().getCaps(segment));
          }

          this.setAdList(adList);

          if (this.pendingRequests.get(placementId) != null) {
            CampaignListener listener = this.pendingRequests.get(placementId);
            this.pendingRequests.remove(placementId);

            listener.onCampaignUpdated(campaign);
          }

          applied = true;
        }
      }
    } catch (Throwable e) {
      ErrorReporter.report(this.eventBus, e);
    }

    // Any failure, block or disallowed type still resolves a pending listener, through onUpdate,
    // which is the no-fill path.
    if (!applied && this.pendingRequests.get(placementId) != null) {
      CampaignListener listener = this.pendingRequests.get(placementId);
      this.pendingRequests.remove(placementId);

      listener.onUpdate();
    }
  }

  private void handleAdResult(int providerId, JSONObject data) {
    try {
      JsonUtils.put(data, JsonKeys.P, providerId);
      this.settingsStore.logAdResult(data);

      long currentTime = System.currentTimeMillis();
      // Truncates to the start of the current UTC day, so one counter exists per unit per day. For
      // example, 90,000,000 ms gives 90,000,000 - 3,600,000 = 86,400,000.
      long date = currentTime - (currentTime % (24 * 60 * 60 * 1000));

      int placementId = data.getInt("unit_id");
      int code = data.getInt("result");

      // insert or update placement counters
      DailyCounter counter = null;

      for (DailyCounter c : this.dailyCounters) {
        if (c.unitId == placementId && c.date == date) {
          counter = c;
          break;
        }
      }

      if (counter == null) {
        counter = new DailyCounter();

        counter.unitId = placementId;
        counter.date = date;

        counter.requestCount = 0;
        counter.fillCount = 0;

        this.dailyCounters.add(counter);
      }

      // requestCount counts every result for the unit and day. fillCount counts only results with
      // code 1. The same increments go to the matching placement's priority and maxSize.
      counter.requestCount += 1;
      if (code == 1)
        counter.fillCount += 1;

      this.statsStore.saveDailyCounter(counter.unitId, counter.date, counter.requestCount, counter.fillCount);

      // update placement in memory
      for (CampaignConfig placement : this.placements) {
        if (placement.retryCount == counter.unitId) {
          placement.priority += 1;

          if (code == 1)
            placement.maxSize += 1;

          break;
        }
      }
    } catch (Throwable e) {
      ErrorReporter.report(this.eventBus, e);
    }
  }

  /**
   * Returns a deep copy of AdItems that can be freely modified and will not affect the repository.
   * 
   * @return the AdItems list
   */
  public List<AdInfo> getAdInfos(int providerId) {
    List<AdInfo> items = new LinkedList<AdInfo>();

    for (Campaign ad : this.adList) {
      if (ad.getProviderId() != providerId)
        continue;

      AdInfo item = new AdInfo();

      item.providerId = providerId;
      item.adId = String.valueOf(ad.getAdId());
      item.creativeId = String.valueOf(ad.getCreativeId());
      item.adUnitId = ad.getAdUnitId();
      // status is the zero-based bucket, matching what the records store.
      item.status = ad.getStatus().ordinal();

      items.add(item);
    }

    return items;
  }

  /**
   * Returns the cached ad list JSON if any.
   * 
   * @return ad list JSON or null.
   */
  public String loadAdListJson(int providerId) {
    return FileUtils.readFile(this.storage.getNetworkPath(providerId, ".ad_list"));
  }

  /** Appends the campaigns of the provider's cached ad list to the given list. */
  private void appendCachedAdList(ProviderCfg provider, List<Campaign> list) {
    if (provider.type.equals("ADLIST")) {
      try {
        String json = this.loadAdListJson(provider.providerId);
        if (json != null) {
          for (Campaign campaign : AdListResponse.fromJson(new JSONObject(json)).getItems()) {
            list.add(campaign);
          }
        }
      } catch (Throwable e) {
        ErrorReporter.report(this.eventBus, e);
      }
    }
  }

  /**
   * Deletes files of the directory named like "x_y" that are not in the given map and are older
   * than the given age.
   */
  private void deleteExpiredFiles(String dirPath, Map<?, ?> keep, long now, long maxAge) {
    try {
      File dir = new File(dirPath);
      if (dir.exists()) {
        for (File file : dir.listFiles()) {
          String name = file.getName();
          if (name.split("_").length == 2) {
            try {
              // Only names that split on "_" into exactly two parts are candidates. Math.abs
              // counts future-dated files by distance too. A per-file failure is reported, and the
              // loop moves on to the next file.
              if (!keep.containsKey(name) && Math.abs(now - file.lastModified()) > maxAge) {
                file.delete();
              }
            } catch (Throwable e) {
              ErrorReporter.report(this.eventBus, e);
            }
          }
        }
      }
    } catch (Throwable e) {
      ErrorReporter.report(this.eventBus, e);
    }
  }

  public synchronized List<DailyCounter> getDailyCounters() {
    return this.statsStore.getDailyCounters();
  }

  public synchronized List<CampaignRecord> getStats() {
    return this.statsStore.getCampaignRecords();
  }

  public synchronized List<CapConfig> getSummaries() {
    return this.statsStore.getCapConfigs();
  }

  public synchronized SparseArray<JSONObject> getAdListJsons() {
    SparseArray<JSONObject> providers = new SparseArray<JSONObject>();

    if (this.responseData != null) {
      for (int i = 0; i < this.responseData.providers.size(); ++i) {
        ProviderCfg provider = this.responseData.providers.valueAt(i);

        if (provider.type.equals("ADLIST")) {
          try {
            String json =
                FileUtils.readFile(this.storage.getNetworkPath(provider.providerId,
                    ".ad_list"));

            if (json != null)
              providers.put(provider.providerId, new JSONObject(json));

          } catch (Throwable e) {
            ErrorReporter.report(this.eventBus, e);
          }
        }
      }
    }

    return providers;
  }

  /**
   * Returns the ad source data that cached locally.
   * 
   * @return The string of ad source json data or "{}" if no data
   */
  public synchronized String getAdSource() {
    // "{}" stands in for a missing file, so callers always get parseable JSON.
    return this.storage.existsInRoot(".ad_source")
        ? this.storage.readFile(".ad_source")
        : "{}";
  }

  /** Refresh in-memory ad source data using the one cached locally. */
  private void refreshAdSource() {
    // Any missing prerequisite reports a failed fetch right away, without touching the worker
    // thread.
    if (this.config == null || this.config.getServingConfig() == null || this.config.getGeoGroupId() == null
        || this.config.getGeoId() == -1 || this.config.getCampaignStore() == null
        || DeviceInfo.getScreenWidth() == 0 || !this.storage.existsInRoot(".ad_source")) {
      this.notifyCallback(false);
    } else {
      this.runOnWorker(new Runnable() {
        @Override
        public void run() {
          load();

          if (!started)
            notifyCallback(false);
          else {
            List<ProviderCfg> providers = new ArrayList<ProviderCfg>();
            for (int i = 0; i < responseData.providers.size(); ++i)
              providers.add(responseData.providers.valueAt(i));

            ArrayList<ScriptAdProvider> leftoverProviders =
                new ArrayList<ScriptAdProvider>();

            for (int i = 0; i < providerStates.size(); ++i)
              leftoverProviders.add(providerStates.valueAt(i));

            // create a provider for each new provider or provider that was disposed before
            for (ProviderCfg provider : providers) {
              ScriptAdProvider existingProvider = AdRepository.this.providerStates.get(provider.providerId);
              // A provider is rebuilt when missing or disposed. ADTAG providers are stored too: their
              // units are resolved through them (registerRequest) and needsRefresh checks them.
              if (existingProvider == null || existingProvider.disposed) {
                ScriptAdProvider scriptProvider =
                    ScriptAdProviderFactory.create(AdRepository.this, provider,
                        responseData, eventBus, storage);

                if (scriptProvider != null
                    && scriptProvider.networkInfo != null) {
                  scriptProvider.engine.onResume();

                  AdRepository.this.providerStates.put(provider.providerId, scriptProvider);
                }
              }
            }

            // remove providers that do not exist in package data
            for (ProviderCfg provider : providers) {
              for (ScriptAdProvider scriptProvider : leftoverProviders) {
                if (scriptProvider.networkInfo.providerId == provider.providerId) {
                  leftoverProviders.remove(scriptProvider);
                  break;
                }
              }
            }

            // destroy web view
            for (ScriptAdProvider scriptProvider : leftoverProviders) {
              if (scriptProvider.engine != null) {
                scriptProvider.engine.destroy();
              }
              AdRepository.this.providerStates.remove(scriptProvider.networkInfo.providerId);
            }

            notifyCallback(true);
          }
        }
      });
    }
  }

  /**
   * Checks if the repository needs to be refreshed.
   * 
   * @return true if repository needs to be refreshed; otherwise returns false.
   */
  public synchronized boolean needsRefresh() {
    // Before start, a refresh is always needed. Afterwards only live providers count: ADLIST ones
    // when the list is stale, and ADTAG ones that have not requested units yet.
    if (!started)
      return true;

    boolean stale = this.isAdListStale();

    for (int i = 0; i < this.providerStates.size(); ++i) {
      ScriptAdProvider state = this.providerStates.valueAt(i);

      if (!state.disposed && state.engine != null) {
        if (state.networkInfo.type.equals("ADLIST") && stale)
          return true;
        else if (state.networkInfo.type.equals("ADTAG")
            && !state.unitsRequested) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void receive(Bundle bundle) {
    try {
      // After SDK_SHUT_DOWN, every later bundle is ignored.
      if (this.shutDown)
        return;

      // The bundle carries the event type as an ordinal into EventType.values().
      EventType type = EventType.values()[bundle.getInt("type")];

      if (type == EventType.SESSION_END) {
        new Thread(new Runnable() {
          @Override
          public void run() {
          }
        }).start();
      } else if (type == EventType.AD_VIEW_ATTACHED_TO_WINDOW_STATE) {
        boolean inWindow = bundle.getInt("result") == 1;
        String campaignId = bundle.getString("campaign_id");

        // activeCampaigns tracks the campaign ids whose views are attached to a window.
        if (inWindow) {
          this.activeCampaigns.add(campaignId);
        } else {
          this.activeCampaigns.remove(campaignId);
        }
      } else if (type == EventType.SDK_SHUT_DOWN) {
        this.shutDown = true;
      }
    } catch (Throwable t) {
      ErrorReporter.report(this.eventBus, t);
    }
  }

  @Override
  public List<EventType> getEventTypes() {
    return Arrays.asList(this.listenedEvents);
  }

  public boolean isBlocked(String id) {
    return this.config.getExcludedIds().contains(id);
  }

  /**
   * Checks if the config should be updated.
   * 
   * @return true if update should be performed. Returns false otherwise.
   */
  public synchronized boolean needsSourceRefresh() {
    if (this.config.getServingConfig() == null || !this.config.getServingConfig().isEnabled()
        || this.config.isPreviewMode())
      return false;

    long sourceTime = this.storage.getTimestampOf(".ad_source");

    // Without a source id there is nothing to refresh against.
    if (sourceId == null)
      return false;

    // True when the forced flag is set or the cached source is older than refreshInterval.
    // Math.abs makes a timestamp in the future count by its distance too.
    return this.config.isForcedSourceRefresh() ||
        Math.abs(System.currentTimeMillis() - sourceTime) > refreshInterval;
  }

  public synchronized boolean isUpdated() {
    return this.updated;
  }

  public synchronized boolean isAdListStale() {
    if (this.responseData == null || !this.config.getServingConfig().isEnabled() || this.config.isPreviewMode())
      return false;

    for (int i = 0; i < this.responseData.providers.size(); ++i) {
      ProviderCfg provider = this.responseData.providers.valueAt(i);

      if (provider.type.equals("ADLIST")) {
        long lastTime =
            this.storage.loadTimestamp(this.storage.getNetworkPath(provider.providerId,
                ".ad_list"));

        // Default expiry is 600000 ms, which is 10 minutes. One stale ADLIST provider is enough to
        // mark the whole list stale.
        if (Math.abs(System.currentTimeMillis() - lastTime) > this.adListExpiry) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Requests ads.
   * 
   * @param listener Event callback
   */
  public void requestAds(AdCallback listener) {
    this.callback = listener;

    if (!started) {
      this.refreshAdSource();
    } else {
      // providers for the ad source as it is now: new ones start, removed ones stop
      this.refreshAdSource();
    }
  }

  /**
   * Refreshes ads.
   * 
   * @param listener Event callback
   */
  public void refreshAds(AdCallback listener) {
    this.callback = listener;

    if (!started) {
      this.refreshAdSource();
    } else {
      this.runOnWorker(new Runnable() {
        @Override
        public void run() {
          // each live provider asks for its ads again; the callback follows their READY events
          for (int i = 0; i < providerStates.size(); ++i) {
            providerStates.valueAt(i).requestAds();
          }
        }
      });
    }
  }

  /**
   * Saves ad source locally and updates configurations.
   * 
   * @param adSource The ad source json
   * @return true if the ad source was saved; otherwise, returns false.
   */
  public synchronized boolean updateAdSource(JSONObject adSource) {
    try {
      AdSourceCfg data = AdSourceCfg.parse(adSource);
      if (data != null) {
        // reset the forced refresh flag
        this.config.setForcedSourceRefresh(false);

        if (this.storage.saveToPath(".ad_source", adSource.toString())) {
          long lastUpdatedTime = this.responseData == null ? 0 : this.responseData.updatedTime;
          this.responseData = data;
          // Set only when updatedTime differs from the previous data. With no previous data it is
          // compared against 0.
          this.updated = this.responseData.updatedTime != lastUpdatedTime;

          return true;
        }
      }
    } catch (Throwable t) {
      ErrorReporter.report(this.eventBus, t);
    }

    return false;
  }

  /** Update configuration for ad repository. */
  public synchronized void configure(long adListExpiry, long sourceRefreshInterval,
      String sourceId) {
    this.adListExpiry = adListExpiry;
    this.refreshInterval = sourceRefreshInterval;

    // The reference check plus equals covers nulls. null to "a", "a" to null and "a" to "b" all
    // set the forced refresh flag. "a" to "a" does not.
    if (this.sourceId != sourceId
        && (this.sourceId == null || !this.sourceId.equals(sourceId))) {
      // mark refresh on id change
      this.config.setForcedSourceRefresh(true);
    }

    this.sourceId = sourceId;
  }

  /**
   * The callback is one-shot: it is cleared after the call, so later READY events do nothing until
   * a new request sets it. The updated flag is also reset on every notification.
   */
  private void notifyCallback(boolean fetched) {
    if (this.callback != null) {
      this.callback.onResult(fetched);
      this.callback = null;
    }

    this.updated = false;
  }

  /**
   * Returns current instance of CapManager.
   * 
   * @return The CapManager instance
   */
  public synchronized CapManager getFrequencyCapper() {
    return this.frequencyCapper;
  }

  /** The ad ids of the current ad list, which a served campaign must be in. */
  private synchronized List<String> getAdIds() {
    List<String> ids = new ArrayList<String>();
    for (Campaign campaign : this.adList) {
      ids.add(String.valueOf(campaign.getAdId()));
    }
    return ids;
  }
}
