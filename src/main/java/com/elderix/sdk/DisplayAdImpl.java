/*
 * Wraps one display ad placement. loadAd asks the AdSdkManager's request manager for a campaign,
 * and loadView turns that campaign into a card view through CardFactoryRegistry. The host then
 * fetches the card with getView or getViewFor and drives it with play, stop, mute, unmute and
 * resize. Results reach the host through a single __AdListener: synchronously when the timeout is
 * zero, through DisplayAdLoadListener otherwise. The BaseAd fields adModel, adView, loaded,
 * rendered, bounds and context are the state these calls share; destroy nulls the context, so a
 * later loadAd only reports an error.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.PlaybackConfig;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.AssetGroup;
import com.elderix.sdk.ui.overlay.MoatAdTracker;
import com.elderix.sdk.ui.view.card.CardFactoryRegistry;
import com.torrobex.sdk.__AdListener;

import java.lang.reflect.Method;
import java.util.Map;

public final class DisplayAdImpl extends BaseAd {
	/**
	 * The only receiver of load results; while it is null, loadAd requests nothing and reports
	 * event 14.
	 */
	__AdListener listener = null;
	/**
	 * Set by checkVideoStartCallback when the listener class exposes a public onVideoStart method.
	 */
	boolean videoStartSeen = false;
	/**
	 * Pushed to the card through onVisibilityChanged both when it changes and on every loadView,
	 * so a value set before loading still reaches the new card.
	 */
	private boolean videoAutoRepeat = true;
	private int width = Integer.MIN_VALUE;
	Handler handler = null;
	private Map<String, Object> extras = null;
	
	public DisplayAdImpl(Context context, String placeId, Map<String, Object> extras) {
		// With tracking support the caller's context is kept and may be an Activity that getView
		// attaches the card to; otherwise only the application context is held, so getView passes
		// null and nothing is attached.
		if (MoatAdTracker.isMoatSupported()) {
			this.context = context;
		} else {
			this.context = context.getApplicationContext();
		}
		this.slotTag = FileStorage.getInstance(this.context).getSlotTag();
		this.adManager = AdSdkManager.getInstance(this.context);
		this.placementId = placeId;
	
		AssetGroup assetGroup = this.adManager.getAssetGroup(this.placementId);
		
		if (assetGroup != null) {
			this.requestUrl = assetGroup.getRequestUrl();
		}
		
		//! Set default priority to 1
		this.priority = 1;		
		
		this.adManager.setActivePlacement(this.placementId);
		
		this.handler = new Handler(this.context.getMainLooper());
		
		this.extras = extras;
		
		// key prefixes every request key built in loadAd and stays fixed for the life of this
		// object.
		this.key = AdSdkManager.generateId();
		this.testMode = this.adManager.getTestMode();
		
		Logger.log("DISPLAY_AD", this + "Init");
	}
	
	/*
	 * Public Interfaces
	 */

	public final void setPlace(int statck) {
		Logger.log("DISPLAY_AD", this + "setPlace[" + statck + "]");
		// The priority enters the request key and becomes the card's display mode on the next
		// loadView.
		this.priority = statck;
	}
	
	public final void setWidth(int width) {
		Logger.log("DISPLAY_AD", this + "setWidth[" + width + "]");
		this.width = width;
	}
	
	public final View getView() {
		// Only an Activity context is attached; any other context gives a null argument, and the
		// card's view is returned unattached.
		return this.getViewFor((this.context instanceof Activity ? (Activity)this.context : null));
	}
	
	public final View getViewFor(Activity ctx) {
		Logger.log("DISPLAY_AD", this + "getView[" + ctx + "]");
		return this.attachAndGetView(ctx);
	}
	
	private View attachAndGetView(Activity ctx) {
		View v = null;
		// Returns null until loadView has created a card.
		if (this.adView != null) {
			if (ctx != null) {
				this.adView.attachActivity(ctx);
			}
			v = this.adView.getContentView();
		}		
		return v;
	}

	public final void setVideoAutoRepeat(boolean isUnderlyingCardVideoAutoRepeat) {
		Logger.log("DISPLAY_AD", this + "setIsVideoAutoRepeat[" + isUnderlyingCardVideoAutoRepeat + "]");
		this.videoAutoRepeat = isUnderlyingCardVideoAutoRepeat;
		if (this.adView != null) {
			this.adView.onVisibilityChanged(this.videoAutoRepeat);
		}
	}

	public final void setAdListener2(__AdListener listener) {
		try {
			Logger.log("DISPLAY_AD", this + "setAdListener(%s)", (listener == null ? "null" : listener.toString()));
			this.listener = listener;

			this.checkVideoStartCallback();
			
			// A listener set after a successful load is told at once, because adModel is already
			// present; exceptions it throws are logged.
			if (this.adModel != null && this.listener != null) {
				this.listener.onAdLoaded();
			}					
		} catch (Exception e) {
			Logger.error(e);
		}

	}
		
	public final void mute() {
		Logger.log("DISPLAY_AD", this + "mute");
		// Acts only when a card exists and canShow() is false; it calls onShowStart and then
		// re-applies the card's current width through resize, so bounds follow any size change.
		if (this.adView == null || this.adView.canShow()) {
			return;
		}
		
		this.adView.onShowStart();
		this.resize(this.adView.getAdWidth());
	}
	
	public final void unmute() {
		Logger.log("DISPLAY_AD", this + "unmute");
		// Mirror of mute: acts only when a card exists and canShow() is true.
		if (this.adView == null || !this.adView.canShow()) {
			return;
		}
		
		this.adView.onShowEnd();
		int cardWidth = adView.getAdWidth();

		this.resize(cardWidth);
	}
	
	public final boolean isMute() {
		Logger.log("DISPLAY_AD", this + "isMute");
		// True when no card exists or canShow() is true, which is the same condition under which
		// mute does nothing.
		return (this.adView == null || this.adView.canShow());
	}
	
	public final void play() {
		Logger.log("DISPLAY_AD", this + "play");
		if (this.adView != null) {
			// isHardwareAccelerated exists from API 11, so this log line is limited to those
			// versions.
			if (Build.VERSION.SDK_INT >= 11) {
				Logger.log("DISPLAY_AD", this + "play, hardware acceleration: " 
						+ String.valueOf(this.adView.getContentView().isHardwareAccelerated()));
			}
			this.adView.startViewability();
			// For auto-play cards only viewability tracking starts here; start() is called only
			// for the other cards.
			if (!this.adView.isAutoPlay()) {
				this.adView.start();
			}
		}
	}
	
	public final void stop() {
		Logger.log("DISPLAY_AD", this + "stop");
		if (this.adView != null)  {
			this.adView.stopViewability();
			if (!this.adView.isAutoPlay()) {
				this.adView.stop();
			}
		}
	}
	
	public final void destroy() {
		try {
			// The flag is set first so it holds even if tearing down the card throws; such
			// exceptions are ignored. The context is nulled last, so a later loadAd takes the
			// error branch with event 14.
			this.destroyed = true;
			if (this.adView != null) {
				this.adView.stop();
				if (this.adView.getContentView() != null) {
					((RelativeLayout)this.adView.getContentView()).removeAllViews();
				}
				this.adView.destroy();
				this.rendered = false;
			}
		} catch (Exception e) {
		
		}
		
		this.context = null;
		Logger.log("DISPLAY_AD", this + "destroy");
	}

	public final void loadAd(long timeoutInMilSecond) {
		try {
			// Each call resets loaded, counts the attempt and draws a fresh tracking tag, which
			// loadView passes to the card as its title.
			this.loaded = false;
			this.loadCount++;
			this.trackingTag = AdSdkManager.generateId();	//! regenerate tracking tag
			Logger.log("DISPLAY_AD", this + "loadAd timeout: %s", String.valueOf(timeoutInMilSecond));
			
			final long requestBegin = SystemClock.elapsedRealtime();
			// Checks run in order. A stopped manager gives code 108 and no event. A missing
			// context or listener gives event 14, plus code 110 when a listener exists. Guard time
			// gives code 103 and then event 3.
			if (this.adManager.isStopped()) {
				
				this.loaded = true;
				Logger.log("DISPLAY_AD", this + "SDK hibernate");
				
				if (this.listener != null) {
					this.listener.onError(BaseAd.buildError(this.placementId, 108, this.testMode));	
				}
				
			} else if (this.context == null || this.listener == null) {
				
				this.loaded = true;
				this.reportEvent(14, requestBegin);
				if (this.listener != null) {
					this.listener.onError(BaseAd.buildError(this.placementId, 110, this.testMode));
				}					
				
			} else if (this.adManager.isInGuardTime(this.placementId)) {
				
				this.loaded = true;
				Logger.log("DISPLAY_AD", this + "Request in guard time");
				if (this.listener != null) {
					this.listener.onError(BaseAd.buildError(this.placementId, 103, this.testMode));
				}
				this.reportEvent(3, requestBegin);
				
			} else {
				// For example, key "k", placement "p" and priority 1 give "k_p_1".
				final String requestKey = this.key + "_" + this.placementId + "_" + this.priority;

				if (timeoutInMilSecond == 0) {
					
					// requestCampaign fills playbackConfig; when it returns null, defaultMode
					// becomes both the reported event and the error code. The listener is non-null
					// here because the earlier branch excluded null.
					PlaybackConfig playbackConfig = new PlaybackConfig();				
		
					this.adModel = this.adManager.getRequestManager().requestCampaign(requestKey, this.placementId, this.priority, null, playbackConfig);
					this.loaded = true;
					if (this.adModel != null) {
						if (this.loadView()) {
							Logger.log("DISPLAY_AD", this + "loadAd on ready");
							this.reportEvent(1, requestBegin);
							this.listener.onAdLoaded();
						} else {
							Logger.log("DISPLAY_AD", this + "loadView fail");
							this.reportEvent(15, requestBegin);
							this.listener.onError(BaseAd.buildError(this.placementId, 102, this.testMode));
						}
						
					} else {
						Logger.log("DISPLAY_AD", this + "loadAd on failed , result: %d", playbackConfig.defaultMode);
						this.reportEvent(playbackConfig.defaultMode, requestBegin);
						this.listener.onError(BaseAd.buildTimedError(this.placementId, playbackConfig.defaultMode, 0, this.testMode));
					}
					
				} else {
					// The asynchronous path hands the start time and the timeout to
					// DisplayAdLoadListener, which delivers the outcome later.
					this.adManager.getRequestManager().requestAd(requestKey, this.placementId, this.priority,
							new DisplayAdLoadListener(this, requestBegin, timeoutInMilSecond), null, timeoutInMilSecond);
				}				
			}							
		} catch (Exception exception) {

		}		
	}

	/**
	 * Check if view can be attached to window
	 */
	public final boolean isAttachable() {
		// True only when a card exists and reports isAdAvailable.
		boolean result = this.adView != null ? this.adView.isAdAvailable() : false;
		
		Logger.log("DISPLAY_AD", this + "isAvailableAttachToWindow " + result);

		return result;
	}
	
	/*
	 * Internal usage
	 */
	
	private void checkVideoStartCallback() {
		if (this.listener == null) {
			return;
		}
		
		// getMethods lists public methods, including inherited ones, so an onVideoStart declared
		// in a superclass or interface also counts.
		Method listenerMethods[] = this.listener.getClass().getMethods();
		for (Method method : listenerMethods) {
			if (method.getName().equals("onVideoStart")) {
				this.videoStartSeen = true;
				break;	
			}
		}
	}
	
	/**
	 * Expects adModel to be non-null, which both callers check. It returns false only for a null
	 * context or an exception, and true after setup even when no view was rendered.
	 */
	final boolean loadView() {		
		boolean result = false;

		try {
			Logger.log("DISPLAY_AD", this + "loadView");
			// Empties the previous card's layout before a new card replaces it.
			if (this.adView != null && this.adView.getContentView() != null) {
				((RelativeLayout)this.adView.getContentView()).removeAllViews();
			}
			
			if (this.context == null) {
				return false;
			}	
						
			this.rendered = false;
			// The factory is chosen by the campaign's format; DisplayAdViewListener routes card
			// events back to this ad.
			this.adView = CardFactoryRegistry.getFactory(this.adModel.getFormat()).create(this.context, AdType2.STREAM, this.adModel, new DisplayAdViewListener(this));
						
			// The placement id, request URL, tracking tag and priority are passed as the card's ad
			// id, subtitle, title and display mode.
			this.adView.setAdId(this.placementId);
			this.adView.setSubtitle(this.requestUrl);
			this.adView.setTitle(this.trackingTag);
			this.adView.setDisplayMode(this.priority);
			this.adView.onVisibilityChanged(this.videoAutoRepeat);
			this.adView.applyOptions(this.extras);
			// Still Integer.MIN_VALUE (the card's default width) when setWidth was never called.
			this.adView.onSizeChanged(this.width);
			
			// Layout runs before attaching so that getAdWidth and getAdHeight below report the
			// laid-out size.
			this.adView.layoutViews();
			
			View renderedView = this.attachAndGetView(this.context instanceof Activity ? (Activity)this.context : null);			
			if (renderedView != null) {
				this.rendered = true;
				this.bounds = new Rect(0, 0, this.adView.getAdWidth(), this.adView.getAdHeight());
			}
			
			result = true;						
		} catch (Exception ex) {
			this.rendered = false;
			Logger.error(ex);
		}
		
		return result;
		
	}
	
	public final void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
	
	public final Rect getBounds() {
		return this.bounds;
	}
	
	/**
	 * Records the width, passes it to the card through onWindowFocus and rebuilds bounds from the
	 * size the card then reports; returns false when no card exists.
	 */
	public final boolean resize(int size) {
		Logger.log("DISPLAY_AD", this + "resize width=" + size + " is null " + (this.adView == null));
		if (this.adView != null) {
			this.width = size;
			this.adView.onWindowFocus(size);
			this.bounds = new Rect(0, 0, this.adView.getAdWidth(), this.adView.getAdHeight());	
			
			return true;	
		} else {
			return false;
		}
		
	}
	
}
