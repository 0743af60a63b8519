/*
 * This Runnable does the repository's first load. It rebuilds campaignStates from stored campaign
 * records and purges counters from before the current day. It then restores the stored campaign
 * profiles, deleting any that do not parse or have no record. It builds a ScriptAdProvider for
 * each provider in the ad-source config, copies the stored status and counters onto each campaign,
 * and drops disabled or ended campaigns, logging an end event for them. It collects the asset file
 * names of the remaining campaigns and passes them to access$3700 for each cache directory.
 * Finally it starts the providers and hands the surviving campaigns to access$4600. loaded is true
 * only while this runs and is cleared on every exit path.
 */
package com.elderix.sdk.campaign;

import android.util.SparseArray;

import com.elderix.sdk.adconfig.AdSourceCfg;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.campaign.CampaignRecord;
import com.elderix.sdk.json.CampaignJsonUtils;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.util.ErrorReporter;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

final class AdRepository$3 implements Runnable {
	final AdRepository repository;

	AdRepository$3(AdRepository paramAdRepository) {
		this.repository = paramAdRepository;
	}

	@Override
	public final void run() {
		this.repository.loaded = true;
		try {
			// Records are keyed by campaignId; a later record with the same id overwrites an
			// earlier one.
			this.repository.campaignStates = new HashMap();
			Iterator localIterator1 = this.repository.statsStore.getCampaignRecords().iterator();
			while (localIterator1.hasNext()) {
				CampaignRecord localCampaignRecord2 = (CampaignRecord) localIterator1.next();
				this.repository.campaignStates.put(localCampaignRecord2.campaignId, localCampaignRecord2);
			}
			this.repository.statsStore.cleanUp();
			long l1 = System.currentTimeMillis();
			// start of the current UTC day
			long l2 = l1 - l1 % 86400000L;
			long l3 = this.repository.config.getServerSettings().getTimezoneOffset();
			// The server timezone offset moves the cutoff; continuing the example, an offset of
			// 3,600,000 purges entries before 82,800,000.
			this.repository.statsStore.purgeBefore(l2 - l3);
			this.repository.dailyCounters = this.repository.statsStore.getDailyCounters();
			SparseArray localSparseArray1 = this.repository.statsStore.getCampaignProfiles();
			LinkedList localLinkedList = new LinkedList();
			// Each stored profile has its storage key as its row id; it is kept only if it parses
			// and campaignStates still holds its id, and otherwise its row is deleted.
			for (int i = 0; i < localSparseArray1.size(); i++) {
				Campaign localCampaign2 = Campaign.fromJson(new JSONObject((String) localSparseArray1.valueAt(i)));
				if (localCampaign2 != null) {
					localCampaign2.setRowId(localSparseArray1.keyAt(i));
					if (!this.repository.campaignStates.containsKey(localCampaign2.getId())) {
						this.repository.statsStore.deleteProfile(localCampaign2.getRowId());
					} else {
						localLinkedList.add(localCampaign2);
					}
				} else {
					Logger.log("Get response from DB that is not a valid profile : %s",
						new Object[]{localSparseArray1.valueAt(i)});
					this.repository.statsStore.deleteProfile(localSparseArray1.keyAt(i));
				}
			}
			// providerStates starts empty here, so when no config can be read it stays empty and
			// the final check calls access$5300(true).
			this.repository.providerStates = new SparseArray();
			if (this.repository.responseData == null) {
				this.repository.responseData = AdSourceCfg.parse(new JSONObject(this.repository.storage.readFile(".ad_source")));
			}
			if (this.repository.responseData != null) {
				this.repository.adStore.getAppSettings().setApp(this.repository.responseData.app);
				for (int j = 0; j < this.repository.responseData.providers.size(); j++) {
					ProviderCfg localProviderCfg = (ProviderCfg) this.repository.responseData.providers.valueAt(j);

					AdRepository.access$3400(this.repository, localProviderCfg, localLinkedList);
					ScriptAdProvider localScriptAdProvider = new ScriptAdProvider(this.repository, this.repository.responseData.app, this.repository.responseData.inventories, localProviderCfg, this.repository.responseData.units.get(localProviderCfg.providerId));

					this.repository.providerStates.put(localProviderCfg.providerId, localScriptAdProvider);
				}
			}
			this.repository.frequencyCapper.reset();
			// Campaign end times are compared with this TimeSource clock, while the day cutoff and
			// cache cleaning use System.currentTimeMillis.
			long l4 = this.repository.config.getTimeSource().now();
			Map localMap = new HashMap();
			Iterator localIterator2 = localLinkedList.iterator();
			while (localIterator2.hasNext()) {
				Campaign localCampaign1 = (Campaign) localIterator2.next();
				String str2 = localCampaign1.getId();
				CampaignRecord localCampaignRecord1 = (CampaignRecord) this.repository.campaignStates.get(str2);
				if (localCampaignRecord1 != null) {
					// The stored status is an index into AdType.allValues(); a campaign with no
					// record is forced to DISABLED, so the check below drops it.
					localCampaign1.setStatus(AdType.allValues()[localCampaignRecord1.status]);
					localCampaign1.setLastShownTime(localCampaignRecord1.lastShownTime);
					localCampaign1.setEndTime(localCampaignRecord1.endTime);
					localCampaign1.setLastEndTime(localCampaignRecord1.endTime);
					localCampaign1.setShowCount(localCampaignRecord1.showCount);
					localCampaign1.setClickCount(localCampaignRecord1.clickCount);
				} else {
					Logger.log("Something wrong with campaign status!", new Object[0]);
					localCampaign1.setStatus(AdType.DISABLED);
				}
				// For a campaign that has a record, a stored row's profile is deleted and, if the
				// campaign had started, logged in full with its start, update and end times; with
				// row id -1 only an end event is logged. The campaign leaves the working list in
				// both cases.
				if ((localCampaign1.getStatus() == AdType.DISABLED) || (localCampaign1.getEndTime() < l4)) {
					if (localCampaignRecord1 != null) {
						if (localCampaign1.getRowId() != -1) {
							this.repository.statsStore.deleteProfile(localCampaign1.getRowId());
							if (localCampaignRecord1.startTime > 0L) {
								JSONObject localJSONObject = CampaignJsonUtils.toJson(localCampaign1);
								CampaignJsonUtils.put(localJSONObject, JsonKeys.START_TIME, localCampaignRecord1.startTime);
								CampaignJsonUtils.put(localJSONObject, JsonKeys.UPDATE_TIME, localCampaignRecord1.updateTime);
								CampaignJsonUtils.put(localJSONObject, JsonKeys.END_TIME, localCampaignRecord1.endTime);
								this.repository.adStore.getEventLogger().logEvent(localJSONObject);
							}
						} else if (localCampaignRecord1.startTime > 0L) {
							this.repository.adStore.getEventLogger().logCampaignEnd(localCampaign1.getAdId(), localCampaignRecord1.endTime, localCampaignRecord1.startTime);
						}
						this.repository.campaignStates.remove(localCampaign1.getId());
					}
					localIterator2.remove();
				} else {
					// Only IMAGE and VIDEO assets add their file names; the Boolean value is
					// always true, so the map works as a set of names.
					Iterator localIterator3 = localCampaign1.getAssets().entrySet().iterator();
					while (localIterator3.hasNext()) {
						Map.Entry localEntry = (Map.Entry) localIterator3.next();
						Asset localAsset = (Asset) localEntry.getValue();
						switch (localAsset.getType()) {
							case IMAGE:
								localMap.put(((ImageAsset) localAsset).getFileName(), Boolean.valueOf(true));
								break;
							case VIDEO:
								localMap.put(((VideoAsset) localAsset).getFileName(), Boolean.valueOf(true));
								break;
							default:
								break;
						}
						continue;
					}
				}
			}
			// Failures while cleaning the cache are reported here and do not abort the load.
			try {
				long l5 = this.repository.config.getServerSettings().getCacheCleanInterval();
				long l6 = System.currentTimeMillis();
				String str1 = FileStorage.getInstance(this.repository.config.getContext()).getPrimaryDir();
				String str3 = FileStorage.getInstance(this.repository.config.getContext()).getSecondaryDir();
				if (FileStorage.isPrimaryDirAvailable()) {
					AdRepository.access$3700(this.repository, str1, localMap, l6, l5);
				}
				// The secondary directory is processed only when its path differs from the primary
				// one, so no directory is handled twice.
				if (!str1.equals(str3)) {
					AdRepository.access$3700(this.repository, str3, localMap, l6, l5);
				}
			} catch (Throwable localThrowable2) {
				ErrorReporter.report(this.repository.eventBus, localThrowable2);
			}
			// Providers start only after campaign state is restored and expired campaigns are
			// removed.
			for (int k = 0; k < this.repository.providerStates.size(); k++) {
				((ScriptAdProvider) this.repository.providerStates.valueAt(k)).startLoading();
			}
			this.repository.started = true;
			AdRepository.access$4600(this.repository, localLinkedList);
		} catch (Throwable localThrowable1) {
			try {
				ErrorReporter.report(this.repository.eventBus, localThrowable1);
			} catch (Throwable localThrowable3) {
				// a failing report still settles the load state before propagating
				this.repository.loaded = false;
				if (this.repository.providerStates.size() == 0) {
					AdRepository.access$5300(this.repository, true);
				}
				throw localThrowable3;
			}
			// On failure access$5300 gets false whatever providerStates holds.
			this.repository.loaded = false;
			AdRepository.access$5300(this.repository, false);
			return;
		}
		this.repository.loaded = false;
		if (this.repository.providerStates.size() == 0) {
			AdRepository.access$5300(this.repository, true);
		}
	}
}
