/*
 * Maps a network state code to one of three download strategies and announces each change.
 * updateNetworkState ignores a state equal to the current one. Otherwise it picks unavailable when
 * NetworkUtil reports no connection, limited for states 2 and 5, and normal for any other
 * connected state. It then publishes a DOWNLOAD_STRATEGY_CHANGED bundle carrying the strategy
 * through the controller's bundle receiver.
 */
package com.elderix.sdk.core;

import android.os.Bundle;

import com.elderix.sdk.common.NetworkUtil;

public final class DownloadStrategy {
   public static int STATE_UNAVAILABLE = 0;
   public static int STATE_NORMAL = 1;
   public static int STATE_LIMITED = 2;
   private int strategy;
   private int networkState;
   private SdkController manager;

   public DownloadStrategy(SdkController manager) {
      this.strategy = STATE_UNAVAILABLE;
      this.networkState = 0;
      this.manager = null;
      this.manager = manager;
   }

   /**
    * The stored state starts at 0, so a first call with 0 changes nothing and publishes no bundle.
    */
   public final void updateNetworkState(int networkState) {
      if(this.networkState != networkState) {

         int LIMITED = 2;
         this.networkState = networkState;
         if(!NetworkUtil.isConnected(this.networkState)) {
            this.strategy = STATE_UNAVAILABLE;
         } else if(this.networkState != LIMITED && this.networkState != 5) {
            this.strategy = STATE_NORMAL;
         } else {
            this.strategy = STATE_LIMITED;
         }

         Bundle bundle = new Bundle();
         bundle.putInt("type", EventType.DOWNLOAD_STRATEGY_CHANGED.ordinal());
         bundle.putInt("download_strategy", this.strategy);
         this.manager.getBundleReceiver().publish(bundle);
      }

   }

   public final int getStrategy() {
      return this.strategy;
   }
}
