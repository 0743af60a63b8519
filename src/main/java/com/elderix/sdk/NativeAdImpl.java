/*
 * Wraps one native ad placement whose assets the host lays out itself. loadAd obtains a campaign
 * into adModel, and the getters read text and image assets from it. registerViewForInteraction or
 * registerViewListeners attach the shared AdClickListener to the host's views, keeping only a weak
 * reference to the root, which unregisterView uses to strip the listeners again. Events reach the
 * host through callback, a SafeListener around the host's __AdListener that logs listener
 * exceptions. Zero-timeout loads resolve on the calling thread; otherwise TimedLoadListener stores
 * the result and posts the notification to the main-looper handler.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.PlaybackConfig;
import com.elderix.sdk.core.ScheduleListener;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.ui.overlay.MoatAdTracker;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.NativeAd;
import com.torrobex.sdk.__AdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class NativeAdImpl extends BaseAd {
	/**
	 * One instance serves as both the click and the touch listener for every registered view.
	 */
	private AdClickListener clickHandler = null;
	/**
	 * Null until setAdListener gets a non-null listener; while it is null, loadAd records event 14
	 * and requests nothing.
	 */
	AdEventCallback callback = null;
	/**
	 * Held weakly so this ad does not keep the host's listener reachable.
	 */
	WeakReference<View.OnTouchListener> touchListener = null;
	private boolean autoControlVolume = true;
	private boolean videoAutoRepeat = true;
	Handler handler = null;
	/**
	 * Set by setAdListener when the listener class has a public onVideoStart; SafeListener
	 * forwards video events only while it is true.
	 */
	boolean hasVideoListener = false;
	
	public NativeAdImpl(Context context, String placeId) {
		
		// With tracking support the caller's context is kept; otherwise only the application
		// context is held.
		if (MoatAdTracker.isMoatSupported()) {
			this.context = context;
		} else {
			this.context = context.getApplicationContext();
		}
		this.slotTag = FileStorage.getInstance(this.context).getSlotTag();
		
		this.adManager = AdSdkManager.getInstance(this.context);
		this.placementId = placeId;
	
		AssetGroup lineItem = this.adManager.getAssetGroup(this.placementId);
		
		if (lineItem != null) {
			this.requestUrl = lineItem.getRequestUrl();
		}
		
		this.clickHandler = new AdClickListener(this);
		
		//! Set default priority to 1
		this.priority = 1;		
		
		this.adManager.setActivePlacement(this.placementId);
		
		// TimedLoadListener posts load results through this main-looper handler.
		this.handler = new Handler(this.context.getMainLooper());
		
		this.key = AdSdkManager.generateId();
		this.testMode = this.adManager.getTestMode();
		
		Logger.log("NATIVE_AD", this + "Native Ad init");
	}

	protected final AdEventCallback getCallback() {
		return this.callback;
	}
	
	public final void setVideoAutoRepeat(boolean isUnderlyingCardVideoAutoRepeat) {
		Logger.log("NATIVE_AD", this + "setIsVideoAutoRepeat " + isUnderlyingCardVideoAutoRepeat);
		this.videoAutoRepeat = isUnderlyingCardVideoAutoRepeat;
	}

	public final boolean isVideoAutoRepeat() {
		return this.videoAutoRepeat;
	}

	public final void setAdListener(final __AdListener listener) {
		Logger.log("NATIVE_AD", this + "setAdListener");
		
		// A null listener removes the callback, so later loads stop early and pending notifiers
		// skip delivery.
		if (listener == null) {
			this.callback = null;
			return;
		}
		
		if (listener != null) {
			// getMethods includes inherited public methods, so an onVideoStart from a superclass
			// or interface also sets the flag.
			Method listenerMethods[] = listener.getClass().getMethods();
			for (Method method : listenerMethods) {
				if (method.getName().equals("onVideoStart")) {
					this.hasVideoListener = true;
					break;
				}
			}
		}
		
		this.callback = new SafeListener(this, listener);
		
		// A listener set after a successful load is told at once, because adModel is already
		// present.
		if (this.adModel != null && this.callback != null) {
			this.callback.onAdLoaded();
		}
						
	}

	public final void loadAd(long timeoutInMilSecond) {
		try {
			// Drops any card reference from an earlier load before starting a new one.
			if (this.adView != null) {
				this.adView = null;
			}
			this.loaded = false;
			this.loadCount++;
			this.trackingTag = AdSdkManager.generateId();	//! regenerate tracking tag
			Logger.log("NATIVE_AD", this + "loadAd timeout[" + timeoutInMilSecond + "]");
					
			final long requestBegin = SystemClock.elapsedRealtime();
			// Same branch order as the display ad: a stopped manager (108), a missing context or
			// callback (event 14, code 110), then guard time (103, event 3).
			if (this.adManager.isStopped()) {
				
				this.loaded = true;
				Logger.log("NATIVE_AD", this + "SDK hibernate");
				
				if (this.callback != null) {
					this.callback.onError(BaseAd.buildError(this.placementId, 108, this.testMode));
				}
				
			} else if (this.context == null || this.callback == null) {
				
				this.loaded = true;
				this.reportEvent(14, requestBegin);
				if (this.callback != null) {
					this.callback.onError(BaseAd.buildError(this.placementId, 110, this.testMode));
				}					
				
			} else if (this.adManager.isInGuardTime(this.placementId)) {
				
				this.loaded = true;
				Logger.log("NATIVE_AD", this + "Request in guard time");
				if (this.callback != null) {
					this.callback.onError(BaseAd.buildError(this.placementId, 103, this.testMode));
				}
				this.reportEvent(3, requestBegin);
				
			} else {
				// For example, key "k", placement "p" and priority 2 give "k_p_2".
				final String requestKey = this.key + "_" + this.placementId + "_" + this.priority;

				// A zero timeout resolves synchronously; otherwise TimedLoadListener sets loaded and
				// adModel and posts the result to the main thread.
				if (timeoutInMilSecond == 0) {
					
					PlaybackConfig playbackConfig = new PlaybackConfig();				
		
					// When no campaign comes back, the defaultMode written into playbackConfig
					// serves as both event and error code; callback is known to be non-null here.
					this.adModel = this.adManager.getRequestManager().requestCampaign(requestKey, this.placementId, this.priority, null, playbackConfig);
					this.loaded = true;
					if (this.adModel != null) {
						Logger.log("NATIVE_AD", this + "loadAd on ready");
						this.reportEvent(1, requestBegin);
						this.callback.onAdLoaded();
					} else {
						Logger.log("NATIVE_AD", this + "loadAd on failed , result: %d", playbackConfig.defaultMode);
						this.reportEvent(playbackConfig.defaultMode, requestBegin);
						this.callback.onError(BaseAd.buildTimedError(this.placementId, playbackConfig.defaultMode, 0, this.testMode));
					}
					
				} else {
					this.adManager.getRequestManager().requestAd(requestKey, this.placementId, this.priority,
							new TimedLoadListener(this, requestBegin, timeoutInMilSecond), null, timeoutInMilSecond);
				}				
			}							
		} catch (Exception exception) {
			Logger.error(exception);
		}
	}

	/**
	 * Collects views depth-first with the root first. A MediaView is itself added, but its
	 * children are not visited. For example, a layout holding a TextView and a MediaView yields
	 * [layout, TextView, MediaView].
	 */
	private void collectViews(List<View> result, View view){
	    result.add(view);
	    if(view instanceof ViewGroup
	    		&& !(view instanceof NativeAd.MediaView)){
	        ViewGroup vg = (ViewGroup)view;
	        for(int i = 0; i<vg.getChildCount(); i++){
	            collectViews(result, vg.getChildAt(i));
	        }
	    }
	}
	
	/**
	 * Registers the view and all of its descendants for click and touch handling.
	 * @param view The root view of the ad
	 */
	public final void registerViewForInteraction(View view) {
		Logger.log("NATIVE_AD", this + "registerViewForInteraction");

		// Clears any earlier registration first so listeners from a previous root do not linger.
		this.unregisterView();
		
		// Nothing is registered before a campaign has loaded.
		if (view != null && this.adModel != null) {
			List<View> _views = new ArrayList<View>();
			collectViews(_views, view);
			registerViewListeners(view, _views);
		} else {
			Logger.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null");
		}
		
	}
	
	/**
	 * Registers the given views for click and touch handling.
	 * @param view The root view of the ad
	 * @param clickableViews The views that receive the click and touch listeners
	 */
	public final void registerViewListeners(View view, List clickableViews) {
		Logger.log("NATIVE_AD", this + "registerViewForInteraction");

		this.unregisterView();
		
		// Only the root is remembered, and weakly. Entries in the raw list that are not Views are
		// skipped.
		if (view != null && this.adModel != null && clickableViews != null && clickableViews.size() != 0) {
			this.viewRef = new WeakReference<View>(view);
			
			for (Object obj : clickableViews) {
				if (obj instanceof View) {
					((View)obj).setOnClickListener(clickHandler);
					((View)obj).setOnTouchListener(clickHandler);
				}				
			}
		} else {
			Logger.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null"
					+ " || List size== 0");
		}
		
	}
	
	final public void setOnTouchListener(View.OnTouchListener listener){
		this.touchListener = new WeakReference<View.OnTouchListener>(listener);
	}
	
	/**
	 * Removes the listeners from the registered view and its descendants.
	 */
	public final void unregisterView() {
		Logger.log("NATIVE_AD", this + "unregisterView");
		
		// If the root has already been garbage collected, nothing is cleared.
		if (this.viewRef != null && this.viewRef.get() != null) {
			View view = this.viewRef.get();
			clearViewListeners(view);
			
			this.viewRef = null;	
		}		
	}

	/**
	 * Sets both listeners to null on every view in the tree, including any the host set itself;
	 * MediaView children are skipped, matching collectViews.
	 */
	private void clearViewListeners(View view){
		view.setOnClickListener(null);
		view.setOnTouchListener(null);
		
		if(view instanceof ViewGroup
	    		&& !(view instanceof NativeAd.MediaView)){

	        ViewGroup vg = (ViewGroup)view;
	        
	        for(int i = 0; i<vg.getChildCount(); i++){
	        	clearViewListeners(vg.getChildAt(i));
	        }
	    }
	}
	
	//! Data
	
	/**
	 * Get title of the Ad
	 * @return The title of the Ad
	 */
	public final String getTitle() {
		if (this.adModel == null) {
			return null;
		}
		
		Asset assetTitle = this.adModel.getAsset(AssetKey.TITLE1);
		
		// The cast requires the TITLE1 asset to be a TextAsset; a missing asset gives null.
		return assetTitle != null ? ((TextAsset)assetTitle).getText() : null;
	}
	
	public final NativeAd.Image getIcon() {
		if (this.adModel == null) {
			return null;
		}
		
		NativeAd.Image ret = null;

		Asset assetIcon = this.adModel.getAsset(AssetKey.ICON1);
		
		if (assetIcon != null) {
			ImageAsset icon = (ImageAsset)assetIcon;
			// The path is the slot tag followed by the file name, for example "s/" plus "a.png"
			// gives "s/a.png".
			ret = new NativeAd.Image(
					this.slotTag + icon.getFileName(),
					icon.getWidth(), icon.getHeight());
		}
		
		return ret;
	}

	public final String getCoverUrl(Context context) {
		if (this.adModel == null) {
			return null;
		}
		ImageAsset cover = (ImageAsset) this.adModel.getAsset(AssetKey.COVER);
		if (cover == null) {
			return null;
		}
		String coverUrl = cover.getFileName();
		// Takes the slot tag from the passed context's storage rather than the slotTag stored at
		// construction.
		String lfsSlotTag = FileStorage.getInstance(context).getSlotTag();
		String path = lfsSlotTag + coverUrl;
		
		return path;
	}
	
	/**
	 * Get Call to Action String of the Ad
	 * @return The call to action of the Ad
	 */
	public final String getCallToAction() {
		if (this.adModel == null) {
			return null;
		}
		
		Asset assetCallToAction = this.adModel.getAsset(AssetKey.CALL_TO_ACTION);
		
		return assetCallToAction != null ? ((TextAsset)assetCallToAction).getText() : null;
	}

	
	/**
	 * Get description of the Ad
	 * @return The description of the Ad
	 */
	public final String getDescription() {
		if (this.adModel == null) {
			return null;
		}
		
		Asset assetDescription = this.adModel.getAsset(AssetKey.DESC1);
		
		return assetDescription != null ? ((TextAsset)assetDescription).getText() : null;
	}

	public final void setAutoControlVolume(boolean turnOn) {
		Logger.log("NATIVE_AD", this + "setIsAutoControllVolume: %s", String.valueOf(turnOn));
		this.autoControlVolume = turnOn;
	}

	protected final boolean isAutoControlVolume() {
		return autoControlVolume;
	}

	public final void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public final Rect getBounds() {
		return this.bounds;
	}

	/** The card's viewability tracker found the ad on screen: its creative counts as seen. */
	final void handleViewable() {
		this.trackEvent(TriggerType.CREATIVE_IMPRESSION);
	}

	/** The user engaged with the card (a touch on its content); no trigger answers it. */
	final void handleEngaged() {
		Logger.log("NATIVE_AD", this + "engaged");
	}

	/**
	 * Full-screen open and close are only logged; nothing is forwarded to the callback.
	 */
	final void handleFullScreenOpen() {
		Logger.log("NATIVE_AD", this + "full screen open");
	}

	final void handleFullScreenClose() {
		Logger.log("NATIVE_AD", this + "full screen close");
	}

	/**
	 * Adapter to NativeAd.__AdListener. Only error, load and click are forwarded; the other events are
	 * dropped.
	 */
	static final class NativeAdListenerAdapter implements AdEventCallback {

		NativeAd.__AdListener listener;

		@Override
		public final void onError(AdError error) {
			// A null error is dropped rather than forwarded.
			if(error != null) {
				try {
					// Rewrapped as NativeAd.AdError with the same code and message; listener
					// exceptions are logged.
					listener.onError(new NativeAd.AdError(error.getErrorCode(), error.getErrorMessage()));
				} catch (Exception exception) {
					Logger.error(exception);
				}
			}

		}

		@Override
		public final void onAdLoaded() {
			try {
				listener.onAdLoaded();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdClicked() {
			try {
				listener.onAdClicked();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdImpression() {
		}

		@Override
		public final void onAdMute() {
		}

		@Override
		public final void onAdUnmute() {
		}

		@Override
		public final void onVideoStart() {
		}

		@Override
		public final void onVideoEnd() {
		}

		@Override
		public final void onVideoProgress(int currentMillisecond, int deliveredMillisecond) {
		}
	}

	/**
	 * Wraps each call to the host listener in try/catch, so exceptions are logged instead of
	 * reaching the load or click path.
	 */
	static final class SafeListener implements AdEventCallback {
		final NativeAdImpl nativeAd;
		final __AdListener listener;

		SafeListener(NativeAdImpl nativeAd, __AdListener listener) {
			this.nativeAd = nativeAd;
			this.listener = listener;
		}

		@Override
		public final void onError(AdError error) {
			try {
				listener.onError(error);
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdLoaded() {
			try {
				listener.onAdLoaded();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdClicked() {
			try {
				listener.onAdClicked();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdImpression() {
			try {
				listener.onAdImpression();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdMute() {
			try {
				listener.onAdMute();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onAdUnmute() {
			try {
				listener.onAdUnmute();
			} catch (Exception exception) {
				Logger.error(exception);
			}

		}

		@Override
		public final void onVideoStart() {
			// The flag is read at each call, so setting a listener with onVideoStart later enables
			// forwarding from then on.
			if(nativeAd.hasVideoListener) {
				try {
					listener.onVideoStart();
				} catch (Exception exception) {
					Logger.error(exception);
				}
			}

		}

		@Override
		public final void onVideoEnd() {
			if(nativeAd.hasVideoListener) {
				try {
					listener.onVideoEnd();
				} catch (Exception exception) {
					Logger.error(exception);
				}
			}

		}

		@Override
		public final void onVideoProgress(int currentMillisecond, int deliveredMillisecond) {
			if(nativeAd.hasVideoListener) {
				try {
					listener.onVideoProgress(currentMillisecond, deliveredMillisecond);
				} catch (Exception exception) {
					Logger.error(exception);
				}
			}

		}
	}

	/**
	 * Receives the asynchronous result of requestAd. startTime is handed to reportEvent, and
	 * timeout to the timed error built for failures. Every outcome marks the ad as loaded.
	 */
	static final class TimedLoadListener implements ScheduleListener {
		final NativeAdImpl nativeAd;
		final long startTime;
		final long timeout;

		TimedLoadListener(NativeAdImpl nativeAd, long startTime, long timeout) {
			this.nativeAd = nativeAd;
			this.startTime = startTime;
			this.timeout = timeout;
		}

		@Override
		public final void onCampaign(Campaign campaign) {
			Logger.log("NATIVE_AD", nativeAd + "loadAd on ready", new Object[0]);
			nativeAd.loaded = true;
			// Context, callback and handler must all be present. Otherwise the campaign is
			// discarded, event 7 is reported and code 102 is delivered directly on the calling
			// thread rather than posted.
			if(nativeAd.context != null && nativeAd.callback != null && nativeAd.handler != null) {
				nativeAd.adModel = campaign;
				nativeAd.handler.post(new LoadedNotifier(this));
			} else {
				Logger.log("NATIVE_AD", nativeAd + " ad was be destoryed", new Object[0]);
				nativeAd.adModel = null;
				nativeAd.reportEvent(7, startTime);
				if(nativeAd.callback != null) {
					nativeAd.callback.onError(BaseAd.buildError(nativeAd.placementId, 102, nativeAd.testMode));
				}
			}

		}

		@Override
		public final void onStatus(int status) {
			nativeAd.loaded = true;
			nativeAd.reportEvent(status, startTime);
			Logger.log("NATIVE_AD", nativeAd + "loadAd on failed , result: %d", new Object[]{Integer.valueOf(status)});
			nativeAd.adModel = null;
			if(nativeAd.callback != null && nativeAd.handler != null) {
				nativeAd.handler.post(new ErrorNotifier(this, status));
			}

		}

		static final class LoadedNotifier implements Runnable {
			final TimedLoadListener outer;

			LoadedNotifier(TimedLoadListener outer) {
				this.outer = outer;
			}

			@Override
			public final void run() {
				// Runs on the main thread. Event 1 is reported even when the callback was removed
				// after posting, which is why the callback is checked again here.
				outer.nativeAd.reportEvent(1, outer.startTime);
				if (outer.nativeAd.callback != null) {
					outer.nativeAd.callback.onAdLoaded();
				}
			}
		}

		static final class ErrorNotifier implements Runnable {
			final TimedLoadListener outer;
			final int code;

			ErrorNotifier(TimedLoadListener outer, int code) {
				this.outer = outer;
				this.code = code;
			}

			@Override
			public final void run() {
				// The callback may have been cleared by setAdListener(null) between posting and
				// running.
				if (outer.nativeAd.callback == null) {
					return;
				}
				outer.nativeAd.callback.onError(BaseAd.buildTimedError(outer.nativeAd.placementId, code, outer.timeout, outer.nativeAd.testMode));
			}
		}
	}
}
