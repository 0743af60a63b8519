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
import com.elderix.sdk.event.EventTracker;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdListResponse;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.TagGroups;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.common.CampaignJsonUtils;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.tracking.SettingsStore;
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

  public EventTracker eventTracker;
  public SettingsStore settingsStore;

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
    this.statsStore = new CapConfigSource(this.config.Z());
    this.trackingStore = new TrackingStore(this.config.Z());
    this.workerThread = new HandlerThread("RepositoryThread", Process.THREAD_PRIORITY_BACKGROUND);

    this.adList = new LinkedList<Campaign>();
    this.placements = new LinkedList<CampaignConfig>();
    this.pendingRequests = new SparseArray<CampaignListener>();
    this.dailyCounters = new LinkedList<DailyCounter>();
    this.activeCampaigns = new HashSet<>();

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

    // The config-provided campaign is seeded only once, and only when config.Y() is set. The
    // record stores the bucket as AdType.a - 1 and its remaining count from w().
    if (config != null && config.Y() && !started) {
      // seed the list with the campaign provided by the config
      {
        Campaign mockCampaign = config.F();
        adList.add(mockCampaign);

        // Init bucket
        CampaignRecord state = new CampaignRecord();
        state.a = mockCampaign.c();
        state.b = AdType.a - 1;
        state.h = mockCampaign.w();

        this.campaignStates = new HashMap<>();
        this.campaignStates.put(mockCampaign.c(), state);
      }

      // mark this repository as loaded
      started = true;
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
      if (campaign.c().equals(campaignId)) {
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

  public void registerRequest(CampaignConfig pl, CampaignListener listener) {
    ScriptAdProvider provider = this.providerStates.get(pl.maxCount);

    if (provider != null) {
      provider.resolveUnit(pl);
      // pendingRequests is keyed by unit id (retryCount) and providerStates by provider id
      // (maxCount). Without a provider, nothing is registered and endTime stays unchanged.
      this.pendingRequests.put(pl.retryCount, listener);

      // mark that we opened a request
      pl.endTime = System.currentTimeMillis();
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
      // When config.Y() is set, the list is seeded from config, so provider events are ignored.
      if (config.Y())
        return;

      String type = data.getString("type");

      // server time update
      if (type.equals("UPDATE_SERVER_TIME")) {
        long serverTime = data.getLong("server_time");
        Logger.b("OnUpdateServerTime : %d", serverTime);

        // The offset is server time minus local time. For example, a server at 1,000,500 and a
        // local clock at 1,000,000 store +500.
        long cachedTimeOffset = serverTime - System.currentTimeMillis();
        config.a(cachedTimeOffset);

        // list of ad objects
      } else if (type.equals("UPDATE_AD_LIST")) {
        JSONObject adListObj = data.getJSONObject("adlist");

        try {
          AdListResponse response = AdListResponse.fromJson(adListObj);

          // filter out ad campaign of unsupported card type
          List<Campaign> defaultAdList = new LinkedList<Campaign>();
          for (Campaign campaign : response.getItems()) {
            if (this.isAdAllowed(campaign)) {
              defaultAdList.add(campaign);
            }
          }

          for (Campaign campaign : defaultAdList) {
            Campaign oldCampaign = null;
            for (Campaign familyCampaign : this.adList) {
              // An existing campaign matches on both the provider id l() and k(). The same k()
              // under another provider counts as a different campaign.
              if (familyCampaign.l() == providerId && campaign.k() == familyCampaign.k()) {
                oldCampaign = familyCampaign;
                break;
              }
            }

            if (oldCampaign == null) {
              initCampaignState(campaign.c(), AdType.a - 1, campaign.w());

              campaign.d(AdType.a);

              this.adList.add(campaign);

              this.adStore.a(campaign);
            } else {
              // The stored bucket follows adStore's check. If the cover frame step fails the
              // bucket is AdType.a - 1, if it succeeds AdType.b - 1, and if the unit check fails a
              // campaign not in AdType.a is reset to it.
              if (UnitUtils.a(this.adStore.c(), campaign.z())) {
                if (!CampaignFilter.extractCoverFrame(
                    this.adStore.c(), campaign, this.config.getServingConfig().o().e())) {
                  this.adStore.a(oldCampaign);
                  this.setCampaignBucket(campaign.c(), AdType.a - 1);

                  Logger.b("Post processing error");
                } else {
                  this.setCampaignBucket(campaign.c(), AdType.b - 1);
                }

              } else if (oldCampaign.D() != AdType.a) {
                this.adStore.a(oldCampaign);
                this.setCampaignBucket(campaign.c(), AdType.a - 1);
              }


              // keep data of the old campaign
              campaign.b(oldCampaign.H());

              // update old data
              CampaignRecord state = this.campaignStates.get(campaign.c());

              if (state != null) {
                // The record keeps the bucket as status minus one, and AdType.a() maps it back to
                // the status value. This runs after the setCampaignBucket calls above, so the
                // campaign takes on the bucket chosen there.
                campaign.d(AdType.a()[state.b]);
                campaign.a(state.e);
                campaign.e(state.f);
                campaign.f(state.f);
                campaign.g(state.g);

                // update remaining when capping changed
                if (campaign.w() != -1 && campaign.w() != state.h) {
                  state.h = campaign.w();
                  this.setCampaignBucket(campaign.c(), campaign.D() - 1);
                }
              }

              this.adList.remove(oldCampaign);
              this.adList.add(campaign);
            }

            for (String pid : campaign.I().c()) {
              this.frequencyCapper.replaceCaps(pid, campaign.I().a(pid));
            }
          }

          // retire campaigns of this provider that are missing from the new list
          for (Campaign ad : this.adList) {
            // Only campaigns of this provider with a negative e() can be retired. Others stay even
            // when missing from the new list.
            if (ad.l() == providerId && ad.e() < 0) {
              boolean contained = false;

              for (Campaign campaign : defaultAdList) {
                if (ad.l() == providerId && ad.k() == campaign.k()) {
                  contained = true;
                  break;
                }
              }

              // The AdType.c check keeps an already retired campaign from being saved and sent to
              // adStore again.
              if (!contained && ad.D() != AdType.c) {
                this.setCampaignBucket(ad.c(), AdType.c - 1);
                ad.d(AdType.c);
                this.adStore.a(ad);
              }
            }
          }



          String adListId = this.storage.getNetworkPath(providerId, ".ad_list");
          // The stamp written here is what isAdListStale compares against adListExpiry.
          this.storage.saveAndStamp(adListId, adListObj.toString());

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
          Logger.b("onNoAdProfile for provider (%d) : \n%d", providerId, unitId);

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
            Logger.b("Receive unknown event(%s) from network(%d) : %s", type, providerId,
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
    if ((CampaignRecord) this.campaignStates.get(campaignId) == null) {
      CampaignRecord state = new CampaignRecord();

      state.a = campaignId;
      state.e = 0;

      state.c = 0;
      state.d = 0;

      state.b = bucket;

      state.f = 0;
      state.g = 0;

      state.h = remaining;

      this.campaignStates.put(campaignId, state);
      this.statsStore.a(campaignId, state.b, state.c, state.d, state.e, state.f, state.g, state.h);
    }
  }

  private void setCampaignBucket(String campaignId, int bucket) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.b = bucket;
      this.statsStore.a(campaignId, state.b, state.c, state.d, state.e, state.f, state.g,
          state.h);
    }
  }

  /**
   * Deletes stored cached data.
   */
  public synchronized void clearStats() {
    statsStore.a();
  }

  public synchronized void clearTracking() {
    trackingStore.a();
  }

  public synchronized void recordImpression(String campaignId) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.e = this.config.getTimeSource().now();
      state.f++;

      // A remaining count of -1 means uncapped and is left as is. From 1 it drops to 0, and the
      // bucket below then moves to AdType.c - 1. From 0 it stays 0.
      if (state.h != -1 && state.h > 0)
        state.h--;

      if (state.h == 0)
        state.b = AdType.c - 1;

      // update frequency count
      long impressionTime = System.currentTimeMillis();

      for (Campaign campaign : this.adList) {
        if (!campaign.c().equals(campaignId))
          continue;

        this.frequencyCapper.recordImpressions(campaign.k(), campaign.I().c(), impressionTime);

        // update in memory campaign data
        campaign.d(AdType.a()[state.b]);
        campaign.a(state.e);
        campaign.e(state.f);
        campaign.c(state.h);

        break;
      }

      this.statsStore.a(campaignId, state.b, state.c, state.d, state.e, state.f, state.g,
          state.h);
    }
  }

  public synchronized void recordClick(String campaignId) {
    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.g++;

      for (Campaign campaign : this.adList) {
        if (campaign.c().equals(campaignId)) {
          campaign.g(state.g);
          break;
        }
      }

      this.statsStore.a(campaignId, state.b, state.c, state.d, state.e, state.f, state.g,
          state.h);
    }
  }

  private boolean isAdAllowed(Campaign bean) {
    boolean allowWebSdk = DeviceInfo.a();

    if (!allowWebSdk && AdModelUtil.a(bean.p())) {
      return false;
    }

    // check allow ad type
    if (config.getServingConfig() != null) {
      if (config.getServingConfig().a(bean.p())) {
        return false;
      }
    }

    // Support is looked up by the ordinal of the card type p(). A type listed by the serving
    // config is rejected before this point.
    return CardFactoryRegistry.getSupportedTypes().get(bean.p().ordinal());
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
          placement.geo = AdGroup.a(unit);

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

          boolean allowWebSdk = DeviceInfo.a();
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
        if (placement.retryCount == counter.a) {
          placement.priority += counter.c;
          placement.maxSize += counter.d;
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

  public void setAdStatus(Campaign campaign, int status, boolean active, long endTime) {
    if (this.adList != null && this.adList.size() > 0) {
      for (Campaign ad : this.adList) {
        if (ad.c().equals(campaign.c())) {
          ad.d(status);
          break;
        }
      }
    }

    String campaignId = campaign.c();
    // The public status value maps to the stored bucket as status minus one. The active flag is
    // stored as 1 or 0, and endTime in d.
    int bucket = status - 1;

    CampaignRecord state = this.campaignStates.get(campaignId);

    if (state != null) {
      state.b = bucket;
      state.c = active ? 1 : 0;
      state.d = endTime;

      this.statsStore.a(campaignId, state.b, state.c, state.d, state.e, state.f,
          state.g, state.h);
    }
  }

  public void setAdBucket(Campaign campaign, int bucket) {
    campaign.d(bucket);
    // The campaign keeps the status value, while the record keeps it minus one.
    this.setCampaignBucket(campaign.c(), bucket - 1);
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

      // The ad must pass the unit check, be in AdType.b, and belong to a group that contains the
      // placement. It must also be in schedule, match the tag groups, and pass the serving filter.
      // Any exception yields false.
      if (ad == null || !UnitUtils.a(this.adStore.c(), ad.z())
          || ad.D() != AdType.b)
        return false;

      AssetGroup group = this.config.j(placementId);
      if (group == null || group.a() == null)
        return false;

      boolean contained = false;
      for (String providerId : ad.q()) {
        AssetGroup provider = this.config.i(providerId);

        if (provider != null && provider.a(placementId)) {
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
      List<String> tags = this.config.aa();
      Set<String> formattedTags = new HashSet<String>();
      for (String tag : tags) {
        formattedTags.add(tag);
      }

      if (!CampaignFilter.matchesAllTagGroups(ad.M(), formattedTags)) {
        return false;
      }

      ServingConfig servingConfig = this.config.getServingConfig();
      // With no serving config the ad is never ready.
      return servingConfig == null
          ? false
          : !CampaignFilter.isFilteredOut(ad, currentTime, servingConfig.a(group.a()),
              this.config.h(), false, this.config.E(), this.frequencyCapper);

    } catch (Throwable t) {
      ErrorReporter.report(this.eventBus, t);
      return false;
    }
  }

  private void handleAdProfile(int providerId, int placementId, JSONObject payload) {
    boolean applied = false;

    try {
      Campaign beanCampaign = Campaign.a(payload);
      if (beanCampaign != null && !this.isBlocked(beanCampaign.n())) {

        // parse playBean
        beanCampaign.a(this.statsStore.b(payload.toString()));

        if (this.isAdAllowed(beanCampaign)) {
          // A new list is built and swapped in, so a list returned earlier by getAdList is not
          // changed by this addition.
          List<Campaign> adList = new LinkedList<Campaign>();

          // copy current campaigns
          for (Campaign item : this.adList) {
            adList.add(item);
          }

          adList.add(beanCampaign);

          // The record starts from the profile's own status minus one. An existing record for the
          // same id is kept as it is.
          initCampaignState(beanCampaign.c(), beanCampaign.D() - 1, beanCampaign.w());

          for (String pid : beanCampaign.I().c()) {
            this.frequencyCapper.replaceCaps(pid, beanCampaign.I().a(pid));
          }

          this.setAdList(adList);

          if (this.pendingRequests.get(placementId) != null) {
            CampaignListener listener = this.pendingRequests.get(placementId);
            this.pendingRequests.remove(placementId);

            listener.onCampaignUpdated(beanCampaign);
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
      CampaignJsonUtils.a(data, JsonKeys.P, providerId);
      this.settingsStore.f(data);

      long currentTime = System.currentTimeMillis();
      // Truncates to the start of the current UTC day, so one counter exists per unit per day. For
      // example, 90,000,000 ms gives 90,000,000 - 3,600,000 = 86,400,000.
      long date = currentTime - (currentTime % (24 * 60 * 60 * 1000));

      int placementId = data.getInt("unit_id");
      int code = data.getInt("result");

      // insert or update placement counters
      DailyCounter counter = null;

      for (DailyCounter c : this.dailyCounters) {
        if (c.a == placementId && c.b == date) {
          counter = c;
          break;
        }
      }

      if (counter == null) {
        counter = new DailyCounter();

        counter.a = placementId;
        counter.b = date;

        counter.c = 0;
        counter.d = 0;

        this.dailyCounters.add(counter);
      }

      // c counts every result for the unit and day. d counts only results with code 1. The same
      // increments go to the matching placement's priority and maxSize.
      counter.c += 1;
      if (code == 1)
        counter.d += 1;

      this.statsStore.a(counter.a, counter.b, counter.c, counter.d);

      // update placement in memory
      for (CampaignConfig placement : this.placements) {
        if (placement.retryCount == counter.a) {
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
      if (ad.l() != providerId)
        continue;

      AdInfo item = new AdInfo();

      item.a = providerId;
      item.b = String.valueOf(ad.k());
      item.c = String.valueOf(ad.v());
      item.d = ad.e();
      // e is the zero-based bucket, matching what the records store.
      item.e = ad.D() - 1;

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
    return FileUtils.b(this.storage.getNetworkPath(providerId, ".ad_list"));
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
    return this.statsStore.b();
  }

  public synchronized List<CampaignRecord> getStats() {
    return this.statsStore.d();
  }

  public synchronized List<CapConfig> getSummaries() {
    return this.statsStore.c();
  }

  public synchronized SparseArray<JSONObject> getAdListJsons() {
    SparseArray<JSONObject> providers = new SparseArray<JSONObject>();

    if (this.responseData != null) {
      for (int i = 0; i < this.responseData.providers.size(); ++i) {
        ProviderCfg provider = this.responseData.providers.valueAt(i);

        if (provider.type.equals("ADLIST")) {
          try {
            String json =
                FileUtils.b(this.storage.getNetworkPath(provider.providerId,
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
    if (this.config == null || this.config.getServingConfig() == null || this.config.i() == null
        || this.config.h() == -1 || this.config.e() == null
        || DeviceInfo.d() == -1 || !this.storage.existsInRoot(".ad_source")) {
      this.notifyCallback(false);
    } else {
      this.runOnWorker(new Runnable() {
        @Override
        public void run() {
          start();

          if (!started)
            notifyCallback(false);
          else {
            List<ProviderCfg> providers = new ArrayList<ProviderCfg>();
            for (int i = 0; i < responseData.providers.size(); ++i)
              providers.add(responseData.providers.valueAt(i));

            ArrayList<ScriptAdProvider> makeupProviders =
                new ArrayList<ScriptAdProvider>();

            for (int i = 0; i < providerStates.size(); ++i)
              makeupProviders.add(providerStates.valueAt(i));

            // create a provider for each new provider or provider that was disposed before
            for (ProviderCfg provider : providers) {
              ScriptAdProvider lgdProvider = AdRepository.this.providerStates.get(provider.providerId);
              // A provider is rebuilt when missing or disposed. ADTAG providers are not stored,
              // and their engine is not resumed.
              if (lgdProvider == null || lgdProvider.disposed) {
                ScriptAdProvider nextProvider =
                    ScriptAdProviderFactory.create(AdRepository.this, provider,
                        responseData, eventBus, storage);

                if (nextProvider != null
                    && nextProvider.networkInfo != null
                    && !"ADTAG".equals(nextProvider.networkInfo.c)) {
                  nextProvider.engine.onResume();

                  AdRepository.this.providerStates.put(provider.providerId, nextProvider);
                }
              }
            }

            // remove providers that do not exist in package data
            for (ProviderCfg provider : providers) {
              for (ScriptAdProvider nextProvider : makeupProviders) {
                if (nextProvider.id == provider.providerId) {
                  makeupProviders.remove(nextProvider);
                  break;
                }
              }
            }

            // destroy web view
            for (ScriptAdProvider nextProvider : makeupProviders) {
              if (nextProvider.engine != null) {
                nextProvider.engine.destroy();
              }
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
        if (state.networkInfo.c.equals("ADLIST") && stale)
          return true;
        else if (state.networkInfo.c.equals("ADTAG")
            && !state.unitsRequested) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onBundleReceived(Bundle bundle) {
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
    return this.config.h(id);
  }

  /**
   * Checks if the config should be updated.
   * 
   * @return true if update should be performed. Returns false otherwise.
   */
  public synchronized boolean needsSourceRefresh() {
    if (!this.config.getServingConfig().isEnabled() || this.config.Y())
      return false;

    long refreshInterval = this.refreshInterval;
    String sourceId = this.sourceId;
    long sourceTime = this.storage.getTimestampOf(".ad_source");

    // Without a source id there is nothing to refresh against.
    if (sourceId == null)
      return false;

    // True when the forced flag is set or the cached source is older than refreshInterval.
    // Math.abs makes a timestamp in the future count by its distance too.
    return this.config.ab() ||
        Math.abs(System.currentTimeMillis() - sourceTime) > refreshInterval;
  }

  public synchronized boolean isUpdated() {
    return this.updated;
  }

  public synchronized boolean isAdListStale() {
    if (this.responseData == null || !this.config.getServingConfig().isEnabled() || this.config.Y())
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
      this.runOnWorker(new Runnable() {
        @Override
        public void run() {
        }
      });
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
        this.config.g(false);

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
      this.config.g(true);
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
}
