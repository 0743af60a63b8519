/*
 * Loads every image asset of one campaign through the manager's bitmap cache and reports the
 * outcome to a DownloadCallback. The constructor builds one ImageLoadListener per image asset,
 * keyed by campaign id plus file name and pointing at that file under the storage root. It then
 * sets pendingCount to the number of listeners and starts all loads. Each successful load lowers
 * pendingCount and the one reaching zero reports onCampaignReady; an error cancels every listener
 * and reports onCampaignFailed with code 2. A campaign without image assets is reported ready at
 * once.
 */
package com.elderix.sdk.core;

import android.graphics.Bitmap;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.ui.ImageLoadListener;
import com.torrobex.sdk.RequestInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class AssetLoader {
   public String campaignId;
   public Campaign campaign;
   public RequestInfo requestInfo;
   public DownloadCallback callback;
   /**
    * Loads still outstanding; set after all listeners are built and before any load starts, so
    * each onLoaded counts down from the full number.
    */
   public int pendingCount;
   ArrayList<ImageLoadListener> pendingLoaders;
   final CampaignRequestManager manager;

   public AssetLoader(CampaignRequestManager manager, String id, Campaign campaign, DownloadCallback callback, RequestInfo reqInfo) {
      this.manager = manager;
      this.campaignId = id;
      this.campaign = campaign;
      this.callback = callback;
      this.requestInfo = reqInfo;
      pendingLoaders = new ArrayList<>();
      Iterator<Map.Entry<AssetKey, Asset>> assetIterator = campaign.getAssets().entrySet().iterator();

      while(assetIterator.hasNext()) {
         Map.Entry<AssetKey, Asset> assetEntry = assetIterator.next();
         Asset asset = assetEntry.getValue();
         if(asset.getType() == AssetType.IMAGE) {
            ImageAsset imageAsset = (ImageAsset)asset;
            String assetName = imageAsset.getFileName();
            // Cache key joins campaign id and file name, e.g. campaign "c1" with file "logo.png"
            // gives "c1_logo.png".
            final String cacheKey = campaign.getId() + "_" + assetName;
            // The url is null when the manager has no context.
            final String url = manager.getContext() != null ? FileStorage.getInstance(manager.getContext()).getRootPath() + assetName : null;

            final Campaign li = this.campaign;
            pendingLoaders.add(new ImageLoadListener() {
               @Override
               public final void onLoaded(Bitmap bitmap) {
                  --pendingCount;
                  // With three images, only the third successful load reaches zero and reports the
                  // campaign ready.
                  if(pendingCount == 0 && callback != null) {
                     callback.onCampaignReady(campaignId, li, requestInfo);
                  }

               }

               @Override
               public final void onLoadStarted() {
               }

               @Override
               public final String getKey() {
                  return cacheKey;
               }

               @Override
               public final String getUrl() {
                  return url;
               }

               @Override
               public final void onError(int errorCode, String msg) {
                  if(SdkConfig.REPORT_ERRORS && manager.sdkController.getAdStore() != null) {
                     String.format("Campaign(%s) Asset not valid mark NEED_CREATIVE %s", new Object[]{li.getId(), msg != null?"name(" + msg + ")":""});
                  }

                  // Every listener of this campaign is cancelled, including ones whose load
                  // already finished.
                  Iterator<ImageLoadListener> listenerIterator = pendingLoaders.iterator();

                  while(listenerIterator.hasNext()) {
                     ImageLoadListener listener = listenerIterator.next();
                     manager.bitmapCache.cancel(listener);
                  }

                  if(callback != null) {
                     callback.onCampaignFailed(li, 2);
                  }

               }
            });
         }
      }

      this.pendingCount = pendingLoaders.size();
      // No image assets means nothing to wait for, so readiness is reported immediately.
      if(this.pendingCount == 0) {
         if(callback != null) {
            callback.onCampaignReady(id, campaign, reqInfo);
         }
      } else {
         Iterator<ImageLoadListener> listenerIterator = pendingLoaders.iterator();

         while(listenerIterator.hasNext()) {
            ImageLoadListener listener = listenerIterator.next();
            manager.bitmapCache.load(listener);
         }
      }

   }
}
