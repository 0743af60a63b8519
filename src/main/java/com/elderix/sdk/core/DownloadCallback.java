/*
 * Callback through which an AssetLoader reports that all image assets of a campaign loaded, or
 * that loading failed with an error code.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;
import com.torrobex.sdk.RequestInfo;

interface DownloadCallback {
   void onCampaignReady(String source, Campaign campaign, RequestInfo reqInfo);

   void onCampaignFailed(Campaign campaign, int errorCode);
}
