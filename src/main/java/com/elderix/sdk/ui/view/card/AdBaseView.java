/*
 * Abstract base for ad card views: the constructor wires shared singletons, a unique key, a
 * transparent overlay view and an OverlayAdController that tracks the ad's on-screen state. A host
 * either calls attachToLayout with its own container or calls setWidth then render, and
 * layoutViews then stacks the overlay, plus a debug label in debug builds, over the container. The
 * overlay's visibility callbacks add this view to, or remove it from, the manager's play
 * controller. show/hide, start/stop and the viewability calls flip guard flags and forward each
 * real change to the controller. destroy unregisters the view and drops its references, after
 * which most calls return early or must not be made.
 */
package com.elderix.sdk.ui.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.elderix.sdk.model.AdTiming;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.settings.SessionInfo;
import com.elderix.sdk.config.BitmapCache;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.config.ScreenConfig;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.StorageManager;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.ViewUtils;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.ui.overlay.OverlayAdController;
import com.elderix.sdk.ui.view.FixedSizeImageView;
import com.elderix.sdk.ui.view.ListItemVisibilityView;
import com.elderix.sdk.ui.view.PositionRect;
import com.elderix.sdk.ui.view.VisibilityListener;
import com.elderix.sdk.ui.view.LabelView;
import com.torrobex.sdk.WebViewActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Subclasses must supply getAdWidth and getAdHeight; the empty methods such as onShowStart,
 * onAttachChanged and onVolumeChanged are hooks they may override.
 */
public abstract class AdBaseView {
	protected Context context;
	protected AdType2 adType;
	protected Campaign item;
	protected AdConfig config;
	protected View.OnClickListener clickListener;
	protected View.OnTouchListener touchListener;
	protected ScreenConfig resourceManager;
	protected BitmapCache drawableLoader;
	protected Handler handler;
	/**
	 * Set by show and cleared by hide; pause does nothing while it is false.
	 */
	protected boolean visible;
	protected StorageManager tracker;
	protected String key;
	/**
	 * Starts at 1; setDisplayMode forwards each new value to the controller as its attempt count.
	 */
	protected int displayMode;
	/**
	 * Stays -1 until applyOptions or setTouchEffect sets it.
	 */
	protected int touchEffect;
	/**
	 * Set by attachToLayout or onSizeChanged; until then show and hide do nothing but return true.
	 */
	private boolean layoutAttached;
	/**
	 * Guards startTracking and stopTracking so that each only acts on a real change of state.
	 */
	private boolean shown;
	private boolean trackedOnce;
	protected String adId;
	protected String text;
	protected String subtitle;
	protected SessionInfo sessionInfo;
	protected LabelView progressView;
	protected AdTiming timing;
	protected long lifetime;
	protected List<AdImage> items;
	protected List<AdSection> sections;
	/**
	 * These match ViewGroup.LayoutParams: -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
	 */
	protected final int wrapSize;
	protected final int fillSize;
	protected AdLayout contentView;
	protected boolean autoControlVolume;
	protected boolean hideCountdown;
	protected boolean hideWifiTag;
	protected boolean hideSpeaker;
	protected boolean hideAdIcon;
	protected boolean hideSponsorIcon;
	/**
	 * Read from the serving config; only when it is non-empty does createIconView make the icon
	 * clickable.
	 */
	protected String clickUrl;
	protected boolean openInWebView;
	protected boolean silentStart;
	protected RelativeLayout container;
	/**
	 * Counts how many times the marker layout is attached to a window, so the attach and detach
	 * hooks fire only on the changes from 0 to 1 and from 1 to 0.
	 */
	protected int attachCount;
	protected ListItemVisibilityView overlay;
	protected TextView debugText;
	/**
	 * Random value from 0 to 99998; equals compares only this number.
	 */
	private int instanceId;
	/**
	 * While true, onDetached and onVisibilityChanged return early; onAttached does not check it.
	 */
	protected boolean detached;
	protected boolean ready;
	private boolean autoPlay;
	private PositionRect viewability;
	protected FixedSizeImageView adIcon;
	protected FixedSizeImageView sponsorIcon;
	protected OverlayAdController overlayController;
	/**
	 * Guards startViewability and stopViewability so the controller hears each change only once.
	 */
	protected boolean active;

	/**
	 * Every field is first reset to its default and then assigned. context and item must be
	 * non-null, because getMainLooper and buildKey dereference them. The handler is bound to the
	 * main looper, so image loads can post results to the UI thread.
	 */
	public AdBaseView(final Context context, AdType2 type, Campaign item, AdConfig config) {
		this.context = null;
		this.adType = AdType2.UNKNOWN;
		this.item = null;
		this.config = null;
		this.clickListener = null;
		this.touchListener = null;
		this.displayMode = 1;
		this.touchEffect = -1;
		this.lifetime = -1L;
		this.visible = false;
		this.wrapSize = -2;
		this.fillSize = -1;
		this.contentView = null;
		this.autoControlVolume = false;
		this.hideCountdown = false;
		this.hideWifiTag = false;
		this.hideSpeaker = false;
		this.hideAdIcon = false;
		this.hideSponsorIcon = false;
		this.clickUrl = "";
		this.openInWebView = false;
		this.silentStart = true;
		this.container = null;
		this.attachCount = 0;
		this.overlay = null;
		this.debugText = null;
		this.instanceId = 0;
		this.detached = false;
		this.ready = false;
		this.autoPlay = true;
		this.viewability = null;
		this.adIcon = null;
		this.sponsorIcon = null;
		this.overlayController = null;
		this.active = false;

		instanceId = new Random().nextInt(99999);

		this.context = context;
		this.adType = type;
		this.item = item;
		this.config = config;
		// A click on the card is reported to the controller as a show.
		this.clickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (overlayController != null) {
					overlayController.reportShow();
				}
			}
		};

		this.resourceManager = ScreenConfig.getInstance(this.context);
		this.drawableLoader = BitmapCache.getInstance(this.context);
		this.handler = new Handler(this.context.getMainLooper());

		this.key = AdBaseView.buildKey(type, item);

		AdSdkManager manager = AdSdkManager.getInstance(context);
		ServingConfig servingConfig = manager.getServingConfig();
		this.tracker = manager.getStorage();
		this.clickUrl = servingConfig.getClickUrl();
		this.openInWebView = servingConfig.isOpenInWebView();

		// build overlay
		this.overlay = new ListItemVisibilityView(this.context);
		this.overlayController = new OverlayAdController(this.context, servingConfig, this.item, config);
		// MULTIOFFER and SPLASH keep the controller's default attempt count. setDisplayMode later
		// replaces whatever is set here.
		if (type != AdType2.MULTIOFFER && type != AdType2.SPLASH) {
			this.overlayController.setAttempt(AdSdkManager.getInstance(context).getServingConfig().getAttemptLimit());
		}

		// The listener is registered only when the controller is enabled. Otherwise the overlay
		// never adds itself to the play controller or removes itself from it.
		if (this.overlayController.isEnabled()) {
			this.overlay.setVisibilityListener(new VisibilityListener() {
				@Override
				public final void onDetached() {
					if (detached) {
						return;
					}
					if (AdBaseView.this.context == null) {
						return;
					}
					// Each callback looks the play controller up again and does nothing when there
					// is none.
					if (AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController() != null) {
						AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController().removeAd(AdBaseView.this);
					}
				}

				@Override
				public final void onVisibilityChanged(int state) {
					if (detached) {
						return;
					}
					if (AdBaseView.this.context == null) {
						return;
					}
					if (AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController() != null) {
						// VISIBLE adds the ad; INVISIBLE, GONE or any other state removes it.
						if (state == View.VISIBLE) {
							AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController().addAd(AdBaseView.this);
						} else {
							AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController().removeAd(AdBaseView.this);
						}
					}
				}

				@Override
				public final void onAttached() {
					if (AdBaseView.this.context == null) {
						return;
					}
					if (AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController() != null) {
						AdSdkManager.getInstance(AdBaseView.this.context).getAdPlayController().addAd(AdBaseView.this);
					}
				}
			});
		}

		// In debug builds the overlay gets a translucent black fill (alpha 90 of 255) and a
		// centred label. Outside debug builds debugText stays null, so setViewability and
		// layoutViews test SdkFlags.debug before touching it.
		if (SdkFlags.debug) {
			this.overlay.setBackgroundColor(0xFF000000);
			this.overlay.getBackground().setAlpha(90);

			this.debugText = new TextView(this.context);
			this.debugText.setTextSize(14);
			this.debugText.setTextColor(Color.WHITE);
			this.debugText.setGravity(Gravity.CENTER);
			this.debugText.setShadowLayer(1.5f, -1.0f, 1.0f, Color.BLACK);
		}
	}

	/**
	 * Uses the JSON "AD_ID" when there is JSON, with the campaign id as its fallback, and
	 * otherwise the id itself, then appends the current time in milliseconds. For example, a
	 * SPLASH item with id 42 and no AD_ID gives "SPLASH_42_" followed by the time. item must not
	 * be null.
	 */
	protected static String buildKey(AdType2 type, Campaign item) {
		String key = null;
		if (item.getJson() != null) {
			key = item.getJson().optString("AD_ID", String.valueOf(item.getId()));
		} else {
			key = String.valueOf(item.getId());
		}
		return String.format("%s_%s_%d", type, key, System.currentTimeMillis());
	}

	public abstract int getAdWidth();

	public abstract int getAdHeight();

	/**
	 * Keys must match exactly, and unknown keys are ignored. A value of the wrong type, or a null
	 * that fails unboxing, throws inside the try and is logged. Only that key is skipped and the
	 * rest are still applied. Each key sets its own field, so the map's order does not matter.
	 */
	public void applyOptions(Map<String, Object> options) {
		if (options == null) {
			return;
		}
		for (String key : options.keySet()) {
			try {
				if (key.equals("HIDE_COUNTDOWN")) {
					hideCountdown = (Boolean) options.get(key);
				} else if (key.equals("HIDE_WIFITAG")) {
					hideWifiTag = (Boolean) options.get(key);
				} else if (key.equals("HIDE_SPEAKER")) {
					hideSpeaker = (Boolean) options.get(key);
				} else if (key.equals("AUTO_CONTROL_VOLUME")) {
					autoControlVolume = (Boolean) options.get(key);
				} else if (key.equals("TOUCH_EFFECT")) {
					touchEffect = (Integer) options.get(key);
				} else if (key.equals("HIDE_AD_ICON")) {
					hideAdIcon = (Boolean) options.get(key);
				} else if (key.equals("SILENT_START")) {
					silentStart = (Boolean) options.get(key);
				} else if (key.equals("AUTO_PLAY")) {
					autoPlay = (Boolean) options.get(key);
				} else if (key.equals("HIDE_AD_SPONSOR_ICON")) {
					hideSponsorIcon = (Boolean) options.get(key);
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * The mode also becomes the controller's attempt count, replacing the limit the constructor
	 * set.
	 */
	public final void setDisplayMode(int mode) {
		displayMode = mode;
		if (overlayController != null) {
			overlayController.setAttempt(this.displayMode);
		}
	}

	/**
	 * Returns silently after destroy, once context and handler are null. The asset must be an
	 * ImageAsset. For item 42 and file "a.png", the cache id is "42_a.png" and the path is the
	 * storage root plus "a.png".
	 */
	protected final void loadImage(AssetKey key, ImageView img) {
		if (context == null) {
			return;
		}
		if (item == null) {
			return;
		}
		if (handler == null) {
			return;
		}
		String fileName = ((ImageAsset) item.getAsset(key)).getFileName();
		String Id = item.getId() + "_" + fileName;
		String path = FileStorage.getInstance(context).getRootPath() + fileName;

		ViewUtils.loadImage(context, handler, path, img, Id, false);
	}

	/**
	 * Adds a 1x1 marker layout to the container and uses its window attach state to report
	 * attachment to the manager and the onAttachChanged hook. Below API 12 (HONEYCOMB_MR1) no
	 * marker is added, so those reports never happen. The container is kept for layoutViews and
	 * getView.
	 */
	public void attachToLayout(RelativeLayout adContainer) {
		layoutAttached = true;
		container = adContainer;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
			layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				public final void onViewAttachedToWindow(View view) {
					// Example: the first attach moves the count from 0 to 1 and reports attached.
					// A second attach moves it to 2 silently. Two detaches then bring it back to
					// 0, and only the last reports detached.
					if (attachCount == 0) {
						AdSdkManager.getInstance(context).setAdAttached(true, item);
						onAttachChanged(view, true);
					}
					attachCount++;
				}

				public final void onViewDetachedFromWindow(View view) {
					attachCount--;
					if (attachCount == 0) {
						AdSdkManager.getInstance(context).setAdAttached(false, item);
						onAttachChanged(view, false);
					}
				}
			});
			adContainer.addView(layout);
		}
	}

	protected void onAttachChanged(View adRoot, boolean attached) {

	}

	/**
	 * The base version only marks the view as attached; subclasses use the width to lay themselves
	 * out.
	 */
	public void onSizeChanged(int containerWidth) {
		layoutAttached = true;
	}

	public View getContentView() {
		return null;
	}

	public final void attachActivity(Activity activity) {
		overlayController.setActivity(activity);
	}

	/**
	 * Returns the controller's max count.
	 */
	public final int getViewablePercentage() {
		return overlayController.getMaxCount();
	}

	public final boolean isShowing() {
		return visible;
	}

	/**
	 * Starts display and then tracking; stop undoes both in the same order.
	 */
	public final void start() {
		show();
		startTracking();
	}

	public final void stop() {
		hide();
		stopTracking();
	}

	/**
	 * Starts the controller's impression timer, but only while the view is visible; resume cancels
	 * that timer.
	 */
	public final void pause() {
		if (!this.visible) {
			return;
		}
		if (overlayController != null) {
			overlayController.startImpressionTimer();
		}
	}

	public final void resume() {
		if (overlayController != null) {
			overlayController.cancelImpressionTimer();
		}
	}

	public final boolean isPlaying() {
		return overlayController != null ? overlayController.hasMoat() : false;
	}

	/**
	 * Returns false only when the view is already visible. onShowStart runs only when SILENT_START
	 * was set to false and canShow agrees. SILENT_START defaults to true, so by default the hook
	 * is skipped. visible is set whether or not the hook runs.
	 */
	public boolean show() {
		// not attached to a layout yet: nothing is done, but still reported as handled
		if (!layoutAttached) {
			return true;
		}
		if (visible) {
			return false;
		}
		if (!silentStart && canShow()) {
			onShowStart();
		}
		visible = true;

		overlayController.onViewShown(overlay);
		return true;
	}

	/**
	 * Mirrors show: returns false when the view is already hidden, otherwise clears visible and
	 * tells the controller.
	 */
	public boolean hide() {
		if (!layoutAttached) {
			return true;
		}
		if (!visible) {
			return false;
		}

		visible = false;

		overlayController.onViewHidden();
		return true;
	}

	/**
	 * Returns false when tracking is already on. The trackedOnce branch runs at most once per
	 * instance, and only once adId is set.
	 */
	public boolean startTracking() {
		if (shown) {
			return false;
		}
		shown = true;
		if (!trackedOnce && adId != null) {
			trackedOnce = true;
			AdSdkManager.getInstance(context);
			System.currentTimeMillis();
		}
		return true;
	}

	public boolean stopTracking() {
		if (!shown) {
			return false;
		}
		shown = false;
		return true;
	}

	/**
	 * Reports whether the controller is enabled, not the ready field.
	 */
	public final boolean isReady() {
		return overlayController.isEnabled();
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public final boolean isAutoPlay() {
		return autoPlay;
	}

	/**
	 * The play controller lookup needs context, so removal must happen before context is nulled.
	 * item, container and overlayController stay set afterwards. loadImage and the overlay
	 * callbacks then return early, while isAdAvailable and attachToLayout must not be called.
	 */
	public void destroy() {
		if (context != null) {
			if (AdSdkManager.getInstance(context).getAdPlayController() != null) {
				AdSdkManager.getInstance(context).getAdPlayController().removeAd(this);
			}
		}

		overlayController.destroy();

		this.context = null;
		this.config = null;
		this.tracker = null;
		this.handler = null;
		this.clickListener = null;
		this.touchListener = null;

		this.overlay = null;
	}

	public final String getAdId() {
		return this.adId;
	}

	/**
	 * The ad id is also the controller's slot id.
	 */
	public final void setAdId(String id) {
		adId = id;
		if (overlayController != null) {
			overlayController.setSlotId(adId);
		}
	}

	/**
	 * The value is passed to the controller as its variant id.
	 */
	public final void setSubtitle(String variantId) {
		this.subtitle = variantId;
		if (overlayController != null) {
			overlayController.setVariantId(subtitle);
		}
	}

	public final void setTouchEffect(int effect) {
		touchEffect = effect;
	}

	/**
	 * FIT_START scales the image to fit while keeping its aspect ratio and pins it to the
	 * top-left; the alignment goes to FixedSizeImageView.
	 */
	protected final FixedSizeImageView createImageView(int width, int height, RelativeLayout.LayoutParams params, int alignment) {
		FixedSizeImageView imageView = new FixedSizeImageView(context, width, height, alignment);
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		imageView.setLayoutParams(params);
		return imageView;
	}

	protected final FixedSizeImageView createImageView(int width, int height, RelativeLayout.LayoutParams params) {
		FixedSizeImageView imageView = new FixedSizeImageView(context, width, height);
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * Only the first 10 characters become the controller's base token: "Summer Sale Today" gives
	 * "Summer Sal". Shorter titles and null pass through unchanged. onTitleChanged is not called.
	 */
	public final void setTitle(String title) {
		text = title;
		if (this.text != null && this.text.length() >= 10) {
			overlayController.setBaseToken(this.text.substring(0, 10));
		} else {
			overlayController.setBaseToken(this.text);
		}
	}

	public final void setTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	public final String getControllerTag() {
		return this.overlayController.getToken();
	}

	public boolean canShow() {
		return true;
	}

	public void onShowEnd() {

	}

	public void onShowStart() {

	}

	public void onVisibilityChanged(boolean visible) {

	}

	public void onTitleChanged(String title) {

	}

	public boolean hasOverlay() {
		return false;
	}

	public final void setAutoControlVolume(boolean auto) {
		autoControlVolume = auto;
	}

	public void onVolumeChanged(int volume) {

	}

	public void onWindowFocus(int hasFocus) {

	}

	/**
	 * False when there is no item; otherwise the manager decides, which needs a non-null context.
	 */
	public final boolean isAdAvailable() {
		if (item != null) {
			return AdSdkManager.getInstance(context).isAdAllowed(item);
		} else {
			return false;
		}
	}

	/**
	 * Repeated calls are ignored until stopViewability clears active.
	 */
	public final void startViewability() {
		if (active) {
			return;
		}
		active = true;
		if (overlayController != null) {
			overlayController.onScreen();
		}
	}

	public final void stopViewability() {
		if (!active) {
			return;
		}
		active = false;
		if (overlayController != null) {
			overlayController.onOffScreen();
		}
	}

	/**
	 * Makes a square icon whose side comes from AD_ICON_SIZE. A positive anchorId aligns it to
	 * that view's top-right corner, and otherwise to the parent's top-right corner. zOrderOnTop
	 * selects AdAlignment.SECOND instead of FIRST. The icon is drawn at 80% opacity.
	 */
	protected final FixedSizeImageView createIconView(boolean zOrderOnTop, int anchorId) {
		int width = (int) this.resourceManager.getValue(ConfigKeys.AD_ICON_SIZE);
		int height = (int) this.resourceManager.getValue(ConfigKeys.AD_ICON_SIZE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		if (anchorId > 0) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
			params.addRule(RelativeLayout.ALIGN_TOP, anchorId);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		FixedSizeImageView icon = this.createImageView(width, height, params, zOrderOnTop ? AdAlignment.SECOND : AdAlignment.FIRST);
		icon.setBackgroundDrawable(this.drawableLoader.getDrawable("ad_icon.png"));
		ViewHelper.setAlpha(icon, 0.8f);

		if (this.clickUrl != null && !this.clickUrl.equals("")) {
			icon.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					// The scheme check ignores case. Only http or https URLs with openInWebView
					// set open in WebViewActivity, with the URL passed under "mUrlPath". Every
					// other URL goes to the system as ACTION_VIEW. NEW_TASK lets startActivity
					// work when context is not an Activity.
					boolean isHttpUrl = clickUrl.toLowerCase().startsWith("http://") || clickUrl.toLowerCase().startsWith("https://");
					if (openInWebView && isHttpUrl) {

						Intent intent = new Intent();
						intent.setClass(context, WebViewActivity.class);
						intent.addFlags((int) Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("mUrlPath", clickUrl);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						Uri uri = Uri.parse(clickUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								uri);
						intent.addFlags((int) Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
		}
		return icon;
	}

	/**
	 * rightMargin is used as the margin on whichever side is anchored and also as the bottom
	 * margin: anchorLeft with 8 gives left 8 and bottom 8. anchorId works as in createIconView,
	 * but aligns to the bottom corner. sSizeIcon selects the small image.
	 */
	protected final FixedSizeImageView createSponsorView(int width, int height, int rightMargin, boolean zOrderOnTop, int anchorId, boolean anchorLeft, boolean sSizeIcon) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		if (anchorLeft) {
			if (anchorId > 0) {
				params.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			params.leftMargin = rightMargin;
		} else {
			if (anchorId > 0) {
				params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			params.rightMargin = rightMargin;
		}

		params.bottomMargin = rightMargin;
		FixedSizeImageView sponsorIcon = this.createImageView(width, height, params, zOrderOnTop ? AdAlignment.SECOND : AdAlignment.FIRST);
		if (sSizeIcon) {
			sponsorIcon.setBackgroundDrawable(this.drawableLoader.getDrawable("ad_sponsor_icon_s.png"));
		} else {
			sponsorIcon.setBackgroundDrawable(this.drawableLoader.getDrawable("ad_sponsor_icon.png"));
		}
		ViewHelper.setAlpha(sponsorIcon, 0.8f);

		return sponsorIcon;
	}

	protected void onAttachStateChanged(View view, boolean attached) {

	}

	/**
	 * False after destroy, because overlay is then null.
	 */
	public final boolean isOverlayAttached() {
		return overlay != null && overlay.isAttached();
	}

	public final boolean isOverlayVisible() {
		return overlay != null && overlay.isWindowVisible();
	}

	/**
	 * In debug builds the label shows the item id, the visible ratio, the controller's timeout and
	 * its max count on separate lines. That path needs a non-null item.
	 */
	public final void setViewability(PositionRect viewability) {
		this.viewability = viewability;
		if (this.viewability != null && SdkFlags.debug) {
			String id = item.getId();
			debugText.setText("id[" + id + "]" + "\r\n" + "percentage=" + this.viewability.ratio + "\r\n" + "viewable duration=" + this.overlayController.getTimeout() + "\r\n" + "viewable percentage=" + this.overlayController.getMaxCount());
		}
	}

	public final PositionRect getViewability() {
		return viewability;
	}

	public final ListItemVisibilityView getOverlay() {
		return overlay;
	}

	/**
	 * The overlay and label are removed and then re-added, so repeated calls do not stack copies.
	 * The label is added first, so the overlay sits above it. Each pair of params copies the
	 * container's size and aligns to whichever of the ids 10001 to 10006 the container holds. A
	 * later rule for the same verb replaces an earlier one, so with 10001 and 10002 both present
	 * the bottom edge follows 10002. The bottom rule for 10004 is skipped for CARD_VIDEO_PULLDOWN.
	 */
	public void layoutViews() {
		if (this.container == null) {
			return;
		}
		if (this.overlay == null) {
			return;
		}
		if (SdkFlags.debug) {
			this.container.removeView(this.debugText);

			RelativeLayout.LayoutParams lp = this.createLayoutParams();
			if (lp != null) {
				if (this.container.findViewById(10001) != null) {
					lp.addRule(RelativeLayout.ALIGN_LEFT, 10001);
					lp.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
					lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
					lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
				}
				if (this.container.findViewById(10002) != null) {
					lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
				}
				if (this.container.findViewById(10003) != null) {
					lp.addRule(RelativeLayout.ALIGN_TOP, 10003);
				}
				if (this.container.findViewById(10004) != null) {
					if (item.getFormat() != AdModelUtil.CARD_VIDEO_PULLDOWN) {
						lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10004);
					}
				}
				if (this.container.findViewById(10005) != null) {
					lp.addRule(RelativeLayout.ALIGN_LEFT, 10005);
				}
				if (this.container.findViewById(10006) != null) {
					lp.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
				}
				this.debugText.setLayoutParams(lp);
				this.container.addView(this.debugText);
			}
		}

		this.container.removeView(this.overlay);

		RelativeLayout.LayoutParams lp = this.createLayoutParams();
		if (lp != null) {
			if (this.container.findViewById(10001) != null) {
				lp.addRule(RelativeLayout.ALIGN_LEFT, 10001);
				lp.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
				lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
				lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
			}
			if (this.container.findViewById(10002) != null) {
				lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10002);
			}
			if (this.container.findViewById(10003) != null) {
				lp.addRule(RelativeLayout.ALIGN_TOP, 10003);
			}
			if (this.container.findViewById(10004) != null) {
				if (item.getFormat() != AdModelUtil.CARD_VIDEO_PULLDOWN) {
					lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10004);
				}
			}
			if (this.container.findViewById(10005) != null) {
				lp.addRule(RelativeLayout.ALIGN_LEFT, 10005);
			}
			if (this.container.findViewById(10006) != null) {
				lp.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
			}
			this.overlay.setLayoutParams(lp);
			this.container.addView(this.overlay);
		}
	}

	/**
	 * Copies the container's width and height. It returns null when there is no container or it
	 * has no layout params, and then layoutViews leaves the overlay removed.
	 */
	protected RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams lp = null;
		if (this.container != null && this.container.getLayoutParams() != null) {
			lp = new RelativeLayout.LayoutParams(this.container.getLayoutParams().width, this.container.getLayoutParams().height);
		}
		return lp;
	}

	public final int getInstanceId() {
		return this.instanceId;
	}

	/**
	 * UNKNOWN maps to Integer.MAX_VALUE, so it sorts after every known type.
	 */
	public final int getAdTypeOrdinal() {
		if (adType == AdType2.UNKNOWN) {
			return Integer.MAX_VALUE;
		} else {
			return adType.ordinal();
		}
	}

	/**
	 * Two views are equal exactly when their random instance ids match; the item and type are not
	 * compared.
	 */
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof AdBaseView)) {
			return false;
		}

		AdBaseView view = (AdBaseView) object;
		return view.instanceId == instanceId;
	}

	/**
	 * Formats the instance id, campaign id and format, for example "key[123][42][...]". It is
	 * empty when there is no item.
	 */
	public String toString() {
		if (item != null) {
			return "key[" + instanceId + "]" + "[" + item.getId() + "]" + "[" + item.getFormat().toString() + "]";
		} else {
			return "";
		}
	}

	// A display ad's card (DisplayAdImpl) is rendered in a container of its own.
	private int renderWidth = Integer.MIN_VALUE;

	/** The width render lays the card out at; Integer.MIN_VALUE leaves the card's own. */
	public final void setWidth(int width) {
		// Only affects render if it is called first.
		this.renderWidth = width;
	}

	/** Builds the card in a new container, the view a host adds to its layout (getView). */
	public final void render() {
		// The container fills its parent's width and wraps its height. attachToLayout must run
		// before layoutViews, which returns early without a container. onSizeChanged is skipped
		// unless setWidth gave a width.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(fillSize, wrapSize));
		attachToLayout(layout);
		if (renderWidth != Integer.MIN_VALUE) {
			onSizeChanged(renderWidth);
		}
		layoutViews();
	}

	/** The container the card was rendered or attached in; null before. */
	public final View getView() {
		return container;
	}
}
