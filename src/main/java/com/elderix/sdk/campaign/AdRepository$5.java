/*
 * This Runnable runs a cleanup pass over the loaded campaigns and does nothing until adList,
 * activeCampaigns, campaignStates and the server settings are all present. It walks copies of the
 * ad list and the active set. A campaign is removed only when it is not active and is either
 * disabled or past its end time by the TimeSource clock. Removal deletes the stored profile, logs
 * an end event when the campaign had started, and drops the campaign from campaignStates and from
 * the real adList. The asset file names of the kept campaigns go to access$3700 for each cache
 * directory. Any Throwable is only reported, so a failed pass changes no load state.
 */
package com.elderix.sdk.campaign;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class AdRepository$5 implements Runnable {
	final AdRepository repository;

	AdRepository$5(AdRepository paramAdRepository) {
		this.repository = paramAdRepository;
	}

	@Override
	public final void run() {
		try {
			if ((this.repository.adList != null) && (this.repository.activeCampaigns != null) &&
					(this.repository.campaignStates != null)) {
				if (this.repository.config.getServerSettings() != null) {
					// Works on copies of the ad list and the active set; removed campaigns are also
					// dropped from repository.adList.
					List adList = new LinkedList();
					// The copy holds the same Campaign objects, so setStatus below changes the
					// campaigns in repository.adList too.
					adList.addAll(this.repository.adList);
					Set activeCampaigns = new HashSet();
					activeCampaigns.addAll(this.repository.activeCampaigns);
					long cleanInterval = this.repository.config.getServerSettings().getCacheCleanInterval();
					long now = System.currentTimeMillis();
					// End times are checked against this clock, while cache cleaning uses the
					// wall-clock value above.
					long clock = this.repository.config.getTimeSource().now();
					Map cleanID = new HashMap();
					Iterator it = adList.iterator();
					while (it.hasNext()) {
						boolean shouldRemove;
						Campaign campaign = (Campaign) it.next();
						String id = campaign.getId();
						CampaignRecord campaignRecord = (CampaignRecord) this.repository.campaignStates.get(id);
						// A campaign with no record is forced to DISABLED, so it is removed unless
						// it is in the active set.
						if (campaignRecord == null) {
							Logger.log("Something wrong with campaign status!", new Object[0]);
							campaign.setStatus(AdType.DISABLED);
						}

						// Example: a disabled campaign whose id is in activeCampaigns is kept, and
						// its files count as in use.
						shouldRemove = (!activeCampaigns.contains(id)) &&
								((campaign.getStatus() == AdType.DISABLED) || (campaign.getEndTime() < clock));
						if (!shouldRemove) {
							Iterator assetIt = campaign.getAssets().entrySet().iterator();
							while (assetIt.hasNext()) {
								Asset asset = (Asset) ((Map.Entry) assetIt.next()).getValue();
								switch (asset.getType()) {
									case IMAGE:
										ImageAsset imageAsset = (ImageAsset) asset;
										cleanID.put(imageAsset.getFileName(), true);
										break;
									case VIDEO:
										VideoAsset videoAsset = (VideoAsset) asset;
										cleanID.put(videoAsset.getFileName(), true);
										break;
									default:
										break;
								}
							}
						}
						else {
							if (campaignRecord != null) {
								// With a stored row, the profile is deleted and the full profile
								// with times is logged if started; with row id -1 only an end
								// event is logged.
								if (campaign.getRowId() != -1) {
									this.repository.statsStore.deleteProfile(campaign.getRowId());
									if (campaignRecord.startTime > 0L) {
										JSONObject profile = CampaignJsonUtils.toJson(campaign);
										CampaignJsonUtils.put(profile, JsonKeys.START_TIME, campaignRecord.startTime);
										CampaignJsonUtils.put(profile, JsonKeys.UPDATE_TIME, campaignRecord.updateTime);
										CampaignJsonUtils.put(profile, JsonKeys.END_TIME, campaignRecord.endTime);
										this.repository.adStore.getEventLogger().logEvent(profile);
									}
								}
								else if (campaignRecord.startTime > 0L) {
									this.repository.adStore.getEventLogger().logCampaignEnd(campaign.getAdId(), campaignRecord.endTime, campaignRecord.startTime);
								}
								this.repository.campaignStates.remove(campaign.getId());
							}
							it.remove();
							// Both the iterator and the shared list are updated, so the copy and
							// repository.adList stay in step.
							this.repository.adList.remove(campaign);
						}
					}
					String str1 = FileStorage.getInstance(this.repository.config.getContext()).getPrimaryDir();
					String str3 = FileStorage.getInstance(this.repository.config.getContext()).getSecondaryDir();
					if (FileStorage.isPrimaryDirAvailable()) {
						AdRepository.access$3700(this.repository, str1, cleanID, now, cleanInterval);
					}
					// Comparing the paths keeps the same directory from being cleaned twice.
					if (!str1.equals(str3)) {
						AdRepository.access$3700(this.repository, str3, cleanID, now, cleanInterval);
					}
				}
			}
		}
		catch (Throwable t) {
			ErrorReporter.report(this.repository.eventBus, t);
		}
	}
}
