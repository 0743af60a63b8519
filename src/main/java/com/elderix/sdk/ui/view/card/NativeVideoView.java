/*
 * Shows a video ad card: it lays a SurfaceView or TextureView for playback under a cover image, an
 * audio toggle, a countdown, a wifi tag and icons, and, when auto-repeat is off, a dimmed
 * watch-again layer on top. It then switches between the playing video and the cover or end-state
 * views. show() starts playback through playRunnable. positionPoller and progressUpdater re-post
 * themselves on the shared handler and feed positions to the entries of items until showEndState
 * removes them or the player stops being active. Flags such as playing, coverShown, hasCoverBitmap
 * and autoRepeat are shared with the runnable and listener classes of the package, which read and
 * write them directly. attachToLayout must run first, since it creates the views the other methods
 * touch.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.ui.CardListener;
import com.elderix.sdk.ui.OverlayView;
import com.elderix.sdk.ui.overlay.TextureTransitionAnimator;
import com.elderix.sdk.ui.view.FixedSizeImageView;
import com.elderix.sdk.ui.view.SafeTextureView;
import com.elderix.sdk.ui.view.equalizer.AudioToggleable;
import com.elderix.sdk.ui.view.CountdownView;
import com.elderix.sdk.ui.view.GestureTouchListener;
import com.elderix.sdk.ui.view.TouchCallback;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NativeVideoView extends AdBaseView {
   private CardListener cardListener = null;
   OverlayView progressTracker = null;
   private String connectionType = null;
   /**
    * When true, show() also starts the video if the player is not already playing; when false,
    * show() succeeds without starting playback.
    */
   boolean playOnResume = false;
   /**
    * Set true by onShowStart and false by onShowEnd, and passed to tracker.setMuted. canShow
    * returns it, and addControls picks the speaker icon from it.
    */
   boolean audioEnabled = true;
   /**
    * Set by onVideoComplete and cleared by showEndState; onPlayerError only re-shows the end state
    * while it is set.
    */
   private boolean playbackEnded = false;
   /**
    * Set by show() and cleared by hide(); positionPoller and schedulePositionPoll stop posting
    * once it is false.
    */
   boolean playing = false;
   /**
    * True only while the cover's background is a frame captured in hide(), which this class owns
    * and must recycle through clearCoverBitmap.
    */
   private boolean hasCoverBitmap = false;
   /**
    * Read by hide() before it captures a frame, and by positionPoller before it calls
    * onVideoComplete.
    */
   boolean frameReady = false;
   SafeTextureView textureView = null;
   Surface surface = null;
   ImageView coverView = null;
   ImageView landscapeCoverView = null;
   RelativeLayout containerLayout = null;
   private List<View> audioButtons = new ArrayList<>();
   View fadeView = null;
   private GestureTouchListener touchListener3 = null;
   /**
    * "NONE" means no overlay orientation; onTitleChanged changes it and hasOverlay reads it.
    */
   String orientation = "NONE";
   boolean useSecondarySurface = false;
   Surface secondarySurface = null;
   TextureTransitionAnimator animator = null;
   private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
   private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
   /**
    * Pixel size of the video, cover and overlay views, or MATCH_PARENT (negative) when no size can
    * be derived.
    */
   private int coverWidth = 0;
   private int coverHeight = 0;
   /**
    * Last accepted player position, written by ProgressUpdateRunnable and passed to each item's
    * onProgress.
    */
   int currentPosition = 0;
   /**
    * Container size recorded by onAttachChanged and used as the scaling reference in
    * onWindowFocus; both zero means nothing has been recorded yet.
    */
   private int baseWidth = 0;
   private int baseHeight = 0;
   ImageView dimOverlay = null;
   ImageView landscapeDimOverlay = null;
   ImageView watchAgainButton = null;
   ImageView landscapeWatchAgainButton = null;
   boolean wasStopped = false;
   /**
    * Cleared by show(); when it is set and auto-repeat is off, showEndState shows the dim and
    * watch-again layer.
    */
   boolean coverShown = false;
   /**
    * Starts false on the SurfaceView path and can be changed by applyOptions and
    * onVisibilityChanged. The dim overlay and watch-again button are built only if it is false
    * when attachToLayout runs.
    */
   private boolean autoRepeat = true;
   /**
    * Stays -1 until positionPoller reads the duration the first time the player is playing.
    */
   int videoDuration = -1;
   boolean pendingFlag = false;
   FixedSizeImageView audioToggle = null;
   FixedSizeImageView wifiTag = null;
   CountdownView countdownView = null;
   private SurfaceView surfaceView = null;
   SurfaceHolder surfaceHolder = null;
   private SurfaceHolder.Callback surfaceCallback = null;
   /**
    * Each callback is built once here around this view and reads its fields when it runs.
    */
   protected Runnable playRunnable = new PlayRunnable(this);
   MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);
   MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);
   MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
   Runnable positionPoller = new PositionPollRunnable(this);
   protected Runnable progressUpdater = new ProgressUpdateRunnable(this);
   View.OnClickListener audioClickListener = new AudioClickListener(this);

   /**
    * Wraps textureView with the configured transition size. animateFade and animateHide call the
    * animator without a null check, so this must run before an orientation change reaches
    * onTitleChanged.
    */
   void createAnimator() {
      this.animator = new TextureTransitionAnimator(this.context, this.textureView, this.resourceManager.getValue(ConfigKeys.TRANSITION_WIDTH), this.resourceManager.getValue(ConfigKeys.TRANSITION_HEIGHT));
      this.animator.setTransitionHost(new AnimatorCallback(this));
   }

   /**
    * Scales only the sections whose getMode() equals alignment; the other sections keep their
    * layout.
    */
   void scaleSections(double scaleX, double scaleY, int alignment) {
      for(AdSection section : this.sections) {
         if(section.getMode() == alignment) {
            section.scaleLayout(scaleX, scaleY);
         }
      }
   }

   /**
    * Player completion goes straight to showEndState, which restores the cover or the end layer.
    */
   void onPlaybackCompleted(MediaPlayer player) {
      this.showEndState();
   }

   // Collapses the controls while the view is narrower than half the reference width.
   void updateControlsForWidth(int width) {
      // For example, a 300 px width against a 720 px reference gives 0.42, below 0.5, so every
      // control is hidden; 400 px gives 0.56 and shows them again.
      if((float)width / this.resourceManager.getWidth() < 0.5F) {
         if(this.countdownView != null) {
            this.countdownView.setVisibility(View.GONE);
         }

         if(this.wifiTag != null) {
            this.wifiTag.setVisibility(View.GONE);
         }

         if(this.audioToggle != null) {
            this.audioToggle.setVisibility(View.GONE);
         }

         if(this.progressView != null) {
            this.progressView.setVisibility(View.GONE);
         }

         if(this.watchAgainButton != null) {
            this.watchAgainButton.setVisibility(View.GONE);
         }

         // With the watch-again button hidden, the dim overlay itself takes clicks through
         // DimOverlayClickListener.
         if(this.dimOverlay != null) {
            this.dimOverlay.setEnabled(true);
            this.dimOverlay.setClickable(true);
            this.dimOverlay.setOnClickListener(new DimOverlayClickListener(this));
         }

         if(this.sponsorIcon != null) {
            this.sponsorIcon.setVisibility(View.GONE);
         }
      } else {
         if(this.countdownView != null) {
            this.countdownView.setVisibility(View.VISIBLE);
         }

         if(this.wifiTag != null) {
            this.wifiTag.setVisibility(View.VISIBLE);
         }

         if(this.audioToggle != null) {
            this.audioToggle.setVisibility(View.VISIBLE);
         }

         if(this.progressView != null) {
            this.progressView.setVisibility(View.VISIBLE);
         }

         if(this.dimOverlay != null) {
            this.dimOverlay.setEnabled(false);
            this.dimOverlay.setClickable(false);
            this.dimOverlay.setOnClickListener(null);
            // The watch-again button comes back only when the dim end layer is already showing.
            if(this.dimOverlay.getVisibility() == View.VISIBLE && this.watchAgainButton != null) {
               this.watchAgainButton.setVisibility(View.VISIBLE);
            }
         }

         if(this.sponsorIcon != null) {
            this.sponsorIcon.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * positionPoller re-posts itself, so one call starts a loop that runs until playing turns false
    * or the player goes away.
    */
   void schedulePositionPoll() {
      if(this.handler != null && this.playing) {
         this.handler.postDelayed(this.positionPoller, 33L);
      }
   }

   /**
    * items and sections start empty here and are filled by attachToLayout and addControls. The
    * wifi state read here later decides whether the wifi tag is built.
    */
   public NativeVideoView(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
      super(context, adType, campaign, adConfig);
      this.items = new ArrayList();
      this.sections = new ArrayList();
      this.connectionType = AdSdkManager.getInstance(this.context).getWifiState();
      // Auto-repeat starts off with SurfaceView, so attachToLayout builds the end layer unless
      // applyOptions or onVisibilityChanged turns it back on first.
      if(SdkConfig.useSurfaceView) {
         this.autoRepeat = false;
      }

   }

   /**
    * Builds the whole card inside layout and keeps layout as the container.
    */
   @Override
   public final void attachToLayout(final RelativeLayout layout) {
      super.attachToLayout(layout);
      this.container = layout;
      // MATCH_PARENT, kept unless the cover's aspect ratio can size the view.
      this.coverWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
      this.coverHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
      // Only a fixed positive width with a negative (wrap or match) height lets the cover's aspect
      // ratio set the size; any other layout keeps MATCH_PARENT in both directions.
      if(layout.getLayoutParams() != null && layout.getLayoutParams().width > 0 && layout.getLayoutParams().height < 0) {
         ImageAsset cover = (ImageAsset)this.item.getAsset(AssetKey.COVER);
         if(cover != null) {
            int imageWidth = cover.getWidth();
            int imageHeight = cover.getHeight();
            this.coverWidth = layout.getLayoutParams().width;
            // For example, a 640 px width and a 1280x720 cover give 720 * (640 / 1280) = 360 px of
            // height.
            this.coverHeight = (int)((float)imageHeight * ((float)this.coverWidth / (float)imageWidth));
         }
      }

      int touchThreshold = this.resourceManager.getValue(ConfigKeys.TOUCH_THRESHOLD);
      // The fade view shows while pressed and hides on release or cancel. A tap is first offered
      // to layout as a click; audio is toggled only when no click listener handled it, auto volume
      // control is on and no orientation overlay is active.
      TouchCallback touchCallback = new TouchCallback() {
         public final void onTouchDown(View view) {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{NativeVideoView.this.fadeView});
         }

         public final void onTouchUp(View view) {
            ViewUtils.setVisibility(View.GONE, new View[]{NativeVideoView.this.fadeView});
         }

         public final void onTouchCancel(View view) {
            ViewUtils.setVisibility(View.GONE, new View[]{NativeVideoView.this.fadeView});
         }

         public final void onTap(View view) {
            if(!layout.performClick() && NativeVideoView.this.autoControlVolume && NativeVideoView.this.orientation.equals("NONE")) {
               NativeVideoView.this.audioClickListener.onClick(view);
            }

         }
      };
      this.touchListener3 = new GestureTouchListener(touchThreshold, touchCallback);
      View videoView;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.coverWidth, this.coverHeight);
      if(SdkConfig.useSurfaceView) {
         this.surfaceView = new SurfaceView(this.context);
         // Both video view types get id 10001, which addControls uses as the anchor for the icons
         // when the controls are not rotated.
         this.surfaceView.setId(10001);
         this.surfaceView.setLayoutParams(params);
         this.surfaceCallback = new SurfaceHolderCallback(this);
         this.surfaceHolder = this.surfaceView.getHolder();
         // Old platform versions need SURFACE_TYPE_PUSH_BUFFERS for MediaPlayer output,
         // and later ones ignore it.
         this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
         this.surfaceHolder.addCallback(this.surfaceCallback);
         this.surfaceView.setOnTouchListener(this.touchListener3);
         videoView = this.surfaceView;
      } else {
         this.textureView = new SafeTextureView(this.context);
         this.textureView.setId(10001);
         this.textureView.setDetachSuppressed(true);
         this.textureView.setLayoutParams(params);
         this.textureView.setSurfaceTextureListener(new TextureSurfaceListener(this));
         this.textureView.addOnLayoutChangeListener(new TextureLayoutChangeListener(this));
         this.textureView.setOnTouchListener(this.touchListener3);
         videoView = this.textureView;
      }

      // A fresh params object is used so that the cover and video views do not share one mutable
      // LayoutParams instance.
      params = new RelativeLayout.LayoutParams(this.coverWidth, this.coverHeight);
      this.coverView = new ImageView(this.context);
      this.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
      this.coverView.setLayoutParams(params);
      this.loadImage(AssetKey.COVER, this.coverView);
      this.overlayController.setCallback(new ContentCardListener(this));
      // Everything added to items receives onProgress from ProgressUpdateRunnable and onReset from
      // showEndState.
      this.items.add(this.overlayController);
      this.progressTracker = OverlayView.create(this.item, this.config);
      this.items.add(this.progressTracker);
      // Later children draw on top, so the stack from bottom to top is video, controls, cover,
      // touch fade, dim layer and watch-again button.
      layout.addView(videoView);
      this.addControls(layout, false);
      layout.addView(this.coverView);
      RelativeLayout.LayoutParams overlayParams;
      // A touchEffect of -1 means no press feedback, and fadeView then stays null.
      if(this.touchEffect != -1) {
         overlayParams = new RelativeLayout.LayoutParams(this.coverWidth, this.coverHeight);
         this.fadeView = new View(this.context);
         this.fadeView.setLayoutParams(overlayParams);
         this.fadeView.setBackgroundColor(this.touchEffect);
         this.fadeView.setVisibility(View.GONE);
         layout.addView(this.fadeView);
      }

      if(!this.autoRepeat) {
         overlayParams = new RelativeLayout.LayoutParams(this.coverWidth, this.coverHeight);
         ImageView dim = new ImageView(this.context);
         dim.setBackgroundColor(Color.BLACK);
         dim.setLayoutParams(overlayParams);
         // Alpha 128 out of 255 makes the black layer about half transparent.
         dim.getBackground().setAlpha(128);
         dim.setVisibility(View.GONE);
         dim.setEnabled(false);
         dim.setClickable(false);
         this.dimOverlay = dim;
         FixedSizeImageView watchAgain = new FixedSizeImageView(this.context, this.resourceManager.getValue(ConfigKeys.WATCH_AGAIN_WIDTH), this.resourceManager.getValue(ConfigKeys.WATCH_AGAIN_HEIGHT));
         params = new RelativeLayout.LayoutParams(this.resourceManager.getValue(ConfigKeys.WATCH_AGAIN_WIDTH), this.resourceManager.getValue(ConfigKeys.WATCH_AGAIN_HEIGHT));
         // The top margin centres the button vertically: a 337 px cover
         // with a 100 px button gives (337 - 100) / 2 = 118.
         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
         if(this.coverHeight < 0) {
            // CENTER_VERTICAL is used when the height is MATCH_PARENT rather than derived.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
         } else {
            params.topMargin = (this.coverHeight - this.resourceManager.getValue(ConfigKeys.WATCH_AGAIN_HEIGHT)) / 2;
         }
         watchAgain.setLayoutParams(params);
         watchAgain.setVisibility(View.GONE);
         watchAgain.setBackgroundDrawable(this.drawableLoader.getDrawable("btn_watch_again.png"));
         watchAgain.setOnClickListener(new WatchAgainClickListener(this));
         this.watchAgainButton = watchAgain;
      }

      ViewUtils.addViews(layout, new View[]{this.dimOverlay, this.watchAgainButton});
   }

   /**
    * In secondary-surface mode the player output moves to secondarySurface before the texture
    * expands with the given rotation; animateHide moves it back.
    */
   private void animateFade(float rotation) {
      if(this.useSecondarySurface) {
         this.tracker.setSurface(this.secondarySurface);
      }

      this.animator.expand(rotation, this.accelerateInterpolator, new TransitionInListener(this));
   }

   final void animateHide() {
      // The player is pointed back at the main surface before the collapse animation starts.
      this.tracker.setSurface(this.surface);
      this.animator.collapse(this.decelerateInterpolator, new TransitionOutListener(this));
   }

   @Override
   public final boolean show() {
      boolean shown = false;
      // Showing is refused while the watch-again button is visible, so the end
      // state waits for the user.
      if((this.watchAgainButton == null || this.watchAgainButton.getVisibility() != View.VISIBLE) && super.show()) {
         // playing is set before playVideo so that the polling started for this playback is not
         // cut off by the playing check.
         this.playing = true;
         this.coverShown = false;
         if(!this.playOnResume) {
            shown = true;
         } else {
            // Playback is started only when the player is not already playing this key, so a
            // repeated show() does not restart the video.
            if(!this.tracker.isPlaying(this.key)) {
               this.playVideo();
            }

            shown = true;
         }
      }

      return shown;
   }

   /**
    * Returns false and changes nothing when the base hide refuses. Otherwise it resets the audio
    * state, cancels pending playback and polling, and, if the video was playing, stops the player,
    * keeps its last frame or reloads the cover, pauses the overlay and shows the end state.
    */
   @Override
   public final boolean hide() {
      boolean hidden;
      if(!super.hide()) {
         hidden = false;
      } else {
         // onShowStart puts audioEnabled back to true and the speaker icons to their muted look,
         // so the next show starts from that state.
         this.onShowStart();
         if(this.handler != null) {
            this.handler.removeCallbacks(this.playRunnable);
            // progressUpdater is not removed here; showEndState removes it below, and that call
            // only happens when the video was playing.
            this.handler.removeCallbacks(this.positionPoller);
         }

         if(this.playing) {
            Logger.debug("NATIVEVIDEO_PLAYER", "stop video", new Object[0]);
            if(this.tracker != null && this.tracker.isActive(this.key)) {
               this.tracker.stop(this.key);
               // A frame is captured only on the TextureView path and only if the cover is not
               // already showing.
               if(this.coverView != null && !this.coverShown && this.textureView != null) {
                  if(this.textureView.isAvailable() && this.frameReady) {
                     // Keep the last rendered frame as the cover image.
                     Bitmap frame;
                     try {
                        // The capture is half the view size: a 1080x608 view gives a 540x304
                        // bitmap, which the background drawable stretches back over the cover.
                        int width = this.textureView.getWidth() / 2;
                        int height = this.textureView.getHeight() / 2;
                        frame = this.textureView.getBitmap(width, height);
                     } catch (Throwable e) {
                        Logger.error(e);
                        frame = null;
                     }

                     if(frame != null && !frame.isRecycled()) {
                        // The earlier captured bitmap is fetched before it is replaced and
                        // recycled only after the new one is set, so the view never draws a
                        // recycled bitmap.
                        Bitmap previous = this.hasCoverBitmap ? ViewUtils.getBackgroundBitmap(this.coverView) : null;
                        this.coverView.setBackgroundDrawable(new BitmapDrawable(frame));
                        this.hasCoverBitmap = true;
                        this.showCover();
                        ViewUtils.recycleBitmap(previous);
                     }
                  } else {
                     // With no usable frame, any captured bitmap is dropped and the cover asset is
                     // loaded again.
                     this.clearCoverBitmap();
                     if(this.coverView != null) {
                        this.loadImage(AssetKey.COVER, this.coverView);
                     }
                  }
               }
            }

            if(this.overlayController != null) {
               this.overlayController.pauseOverlay();
            }

            this.wasStopped = true;
            this.showEndState();
         }

         this.playing = false;
         hidden = true;
      }

      return hidden;
   }

   /**
    * ready is set first. Then the views, touch listener, animator, surface callback and player key
    * are released, and any captured cover is recycled before the base destroy runs.
    */
   @Override
   public final void destroy() {
      this.ready = true;
      if(this.textureView != null) {
         this.textureView.release();
      }

      if(this.touchListener3 != null) {
         this.touchListener3.release();
         this.touchListener3 = null;
      }

      if(this.animator != null) {
         this.animator.reset();
         this.animator = null;
      }

      if(this.surfaceHolder != null) {
         this.surfaceHolder.removeCallback(this.surfaceCallback);
         this.surfaceHolder = null;
      }

      // Only the SurfaceView path releases the Surface here; the TextureView path relies on
      // textureView.release above.
      if(SdkConfig.useSurfaceView && this.surface != null) {
         this.surface.release();
      }

      this.errorListener = null;
      if(this.tracker != null) {
         this.tracker.release(this.key);
      }

      this.clearCoverBitmap();
      super.destroy();
   }

   /**
    * Only VIDEO_AUTO_REPEAT is read. A null or non-Boolean value throws inside the try, is logged
    * and leaves autoRepeat unchanged, and the other keys are still checked.
    */
   @Override
   public final void applyOptions(Map<String, Object> options) {
      super.applyOptions(options);
      if(options != null) {
         Iterator<String> iterator = options.keySet().iterator();

         while(iterator.hasNext()) {
            String key = iterator.next();

            try {
               if(key.equals("VIDEO_AUTO_REPEAT")) {
                  this.autoRepeat = ((Boolean)options.get(key)).booleanValue();
               }
            } catch (Throwable e) {
               Logger.error(e);
            }
         }
      }

   }

   protected final boolean isAutoRepeat() {
      return this.autoRepeat;
   }

   /**
    * Runs when positionPoller sees the player playing with frameReady set. It starts the 100 ms
    * progress loop, hides the covers and end layers, drops any captured frame, starts
    * progressTracker, and reports the quartile and the current mute state to the overlay before
    * stopping its measurement.
    */
   protected final void onVideoComplete() {
      this.playbackEnded = true;
      if(this.handler != null) {
         this.handler.post(this.progressUpdater);
      }

      ImageView[] covers = new ImageView[]{this.coverView, this.landscapeCoverView};
      ViewUtils.setVisibility(View.GONE, covers);
      this.hideEndOverlays();
      this.clearCoverBitmap();
      if(this.progressTracker != null) {
         this.progressTracker.start();
      }

      if(this.overlayController != null) {
         this.overlayController.dispatchQuartile();
         // audioEnabled true maps to mute and false to unmute, matching what onShowStart and
         // onShowEnd pass to the player.
         if(this.audioEnabled) {
            this.overlayController.mute();
         } else {
            this.overlayController.unmute();
         }

         this.overlayController.stopMeasurement();
      }

   }

   /**
    * Clears playbackEnded, resets each item and cancels both polling loops. It then shows the
    * cover with the dim and watch-again layer (in their landscape versions when an overlay is
    * active), leaves the view alone, or just shows the cover.
    */
   protected final void showEndState() {
      this.playbackEnded = false;
      if(this.items != null) {
         Iterator iterator = this.items.iterator();

         // Every entry of items is cast to AdImage, so only AdImage instances may be added to it.
         while(iterator.hasNext()) {
            ((AdImage)iterator.next()).onReset();
         }
      }

      if(this.handler != null) {
         this.handler.removeCallbacks(this.positionPoller);
         this.handler.removeCallbacks(this.progressUpdater);
      }

      if(this.coverShown && !this.autoRepeat) {
         this.showCover();
         if(!this.hasOverlay()) {
            ImageView[] endViews = new ImageView[]{this.dimOverlay, this.watchAgainButton};
            ViewUtils.setVisibility(View.VISIBLE, endViews);
         } else {
            ImageView[] landscapeEndViews = new ImageView[]{this.landscapeDimOverlay, this.landscapeWatchAgainButton};
            ViewUtils.setVisibility(View.VISIBLE, landscapeEndViews);
         }
      } else if(this.tracker != null && this.tracker.isActive(this.key) && !SdkConfig.useSurfaceView) {
         ;
      } else {
         this.showCover();
      }
   }

   /**
    * Always returns true; by the MediaPlayer contract this marks the error as handled, so the
    * player does not go on to call its completion listener. The end state is re-posted to the
    * handler only after playback had started, and any exception it throws is logged.
    */
   protected final boolean onPlayerError(MediaPlayer player, int what, int extra) {
      Logger.debug("NATIVEVIDEO_PLAYER", "onError, what: %d, extra: %s", new Object[]{Integer.valueOf(what), Integer.valueOf(extra)});
      if(this.playbackEnded && this.handler != null) {
         this.handler.post(new Runnable() {
            public final void run() {
               try {
                  NativeVideoView.this.showEndState();
               } catch (Exception e) {
                  Logger.error(e);
                  return;
               }
            }
         });
      }

      return true;
   }

   /**
    * The boolean passed in becomes the new auto-repeat setting.
    */
   @Override
   public final void onVisibilityChanged(boolean autoRepeat) {
      this.autoRepeat = autoRepeat;
   }

   /**
    * Runs playRunnable synchronously on the calling thread instead of posting it.
    */
   protected final void playVideo() {
      Logger.debug("NATIVEVIDEO_PLAYER", "play video", new Object[0]);
      this.playRunnable.run();
   }

   /**
    * Shows the portrait cover with no overlay active, and the landscape cover otherwise.
    */
   protected final void showCover() {
      if(!this.hasOverlay()) {
         ImageView[] covers = new ImageView[]{this.coverView};
         ViewUtils.setVisibility(View.VISIBLE, covers);
      } else {
         ImageView[] landscapeCovers = new ImageView[]{this.landscapeCoverView};
         ViewUtils.setVisibility(View.VISIBLE, landscapeCovers);
      }

   }

   protected final void hideEndOverlays() {
      ImageView[] endViews = new ImageView[]{this.dimOverlay, this.watchAgainButton, this.landscapeDimOverlay, this.landscapeWatchAgainButton};
      ViewUtils.setVisibility(View.GONE, endViews);
   }

   /**
    * Returns audioEnabled: true after onShowStart and false after onShowEnd.
    */
   @Override
   public final boolean canShow() {
      return this.audioEnabled;
   }

   /**
    * Sets audioEnabled to true. While the video is playing, the player gets setMuted(true) and the
    * overlay is told to mute. Every speaker button then shows its muted look.
    */
   @Override
   public final void onShowStart() {
      this.audioEnabled = true;
      if(this.tracker != null && this.tracker.isPlaying(this.key)) {
         this.tracker.setMuted(this.audioEnabled);
         if(this.overlayController != null) {
            this.overlayController.mute();
         }
      }

      Iterator<View> iterator = this.audioButtons.iterator();

      while(iterator.hasNext()) {
         View button = iterator.next();
         if(button instanceof AudioToggleable) {
            ((AudioToggleable)button).showMuted();
         } else if(button.getId() == 100 || button.getId() == 101) {
            button.setBackgroundDrawable(this.drawableLoader.getDrawable("stream_audio_off.png"));
         }
      }

   }

   /**
    * Mirrors onShowStart: sets audioEnabled to false, unmutes a playing video and its overlay, and
    * switches every speaker button to its unmuted look.
    */
   @Override
   public final void onShowEnd() {
      this.audioEnabled = false;
      if(this.tracker != null && this.tracker.isPlaying(this.key)) {
         this.tracker.setMuted(this.audioEnabled);
         if(this.overlayController != null) {
            this.overlayController.unmute();
         }
      }

      Iterator<View> iterator = this.audioButtons.iterator();

      while(iterator.hasNext()) {
         View button = iterator.next();
         if(button instanceof AudioToggleable) {
            ((AudioToggleable)button).showUnmuted();
         } else if(button.getId() == 100 || button.getId() == 101) {
            button.setBackgroundDrawable(this.drawableLoader.getDrawable("stream_audio_on.png"));
         }
      }

   }

   /**
    * A null or unchanged orientation is ignored. LEFT_SIDE_UP expands with rotationFrom,
    * RIGHT_SIDE_UP with rotationTo, and any other value, NONE included, collapses.
    */
   @Override
   public final void onTitleChanged(String orientation) {
      if(orientation != null && !this.orientation.equals(orientation)) {
         this.orientation = orientation;
         if(this.orientation.equals("LEFT_SIDE_UP")) {
            this.animateFade(TextureTransitionAnimator.rotationFrom);
         } else if(this.orientation.equals("RIGHT_SIDE_UP")) {
            this.animateFade(TextureTransitionAnimator.rotationTo);
         } else {
            this.animateHide();
         }
      }

   }

   @Override
   public final boolean hasOverlay() {
      return !this.orientation.equals("NONE");
   }

   /**
    * Builds the speaker, wifi tag, countdown, ad icon and sponsor icon, each unless its hide flag
    * is set. Each control is tagged ROTATED or NORMAL so that scaleSections can address one set,
    * and all are added to layout at the end.
    */
   void addControls(RelativeLayout layout, boolean rotated) {
      boolean showWifiTag;
      // The wifi tag needs both the flag clear and a non-blank connection type from the
      // constructor.
      if(!this.hideWifiTag && !HashUtils.isBlank(this.connectionType)) {
         showWifiTag = true;
      } else {
         showWifiTag = false;
      }

      if(!this.hideSpeaker) {
         int size = this.resourceManager.getValue(ConfigKeys.SPEAKER_SIZE);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
         params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         FixedSizeImageView speaker = new FixedSizeImageView(this.context, size, size, rotated ? AdAlignment.ROTATED : AdAlignment.NORMAL);
         // The speaker ids are the ones onShowStart and onShowEnd look for when they update the
         // icons.
         speaker.setId(rotated ? 100 : 101);
         speaker.setLayoutParams(params);
         speaker.setScaleType(ImageView.ScaleType.FIT_START);
         // The icon follows audioEnabled: true shows the audio-off image, as onShowStart does.
         speaker.setBackgroundDrawable(this.drawableLoader.getDrawable(this.audioEnabled ? "stream_audio_off.png" : "stream_audio_on.png"));
         speaker.setOnClickListener(this.audioClickListener);
         this.sections.add(speaker);
         this.audioButtons.add(speaker);
         this.audioToggle = speaker;
      }

      if(showWifiTag) {
         int tagWidth = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_WIDTH);
         int tagHeight = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_HEIGHT);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tagWidth, tagHeight);
         params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         params.topMargin = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_TOP_MARGIN);
         params.rightMargin = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_RIGHT_MARGIN);
         FixedSizeImageView tag = this.createImageView(tagWidth, tagHeight, params, rotated ? AdAlignment.ROTATED : AdAlignment.NORMAL);
         tag.setBackgroundDrawable(this.drawableLoader.getDrawable("wifi_tag.png"));
         ViewHelper.setAlpha(tag, 0.8F);
         this.sections.add(tag);
         this.wifiTag = tag;
      }

      if(!this.hideCountdown) {
         boolean speakerHidden = this.hideSpeaker;
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.resourceManager.getValue(ConfigKeys.COUNTDOWN_WIDTH), this.resourceManager.getValue(ConfigKeys.COUNTDOWN_HEIGHT));
         params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         // The countdown starts from the video asset's duration and, being in items, follows the
         // onProgress positions.
         CountdownView countdown = new CountdownView(this.context, ((VideoAsset)this.item.getAsset(AssetKey.VIDEO)).getDuration(), this.resourceManager.getValue(ConfigKeys.COUNTDOWN_HEIGHT), rotated ? AdAlignment.ROTATED : AdAlignment.NORMAL);
         // Without the wifi tag the countdown sits top right with right-aligned text. With the tag
         // and the speaker hidden it moves top left with margins. With both tag and speaker it
         // sits top left at the compact height and left margin.
         if(!showWifiTag) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_MARGIN);
            params.rightMargin = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_MARGIN);
            countdown.setTextAlign(Paint.Align.RIGHT);
         } else if(speakerHidden) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.topMargin = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_MARGIN);
            params.leftMargin = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_MARGIN);
         } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.height = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_COMPACT_HEIGHT);
            params.leftMargin = this.resourceManager.getValue(ConfigKeys.COUNTDOWN_COMPACT_LEFT_MARGIN);
         }

         countdown.setLayoutParams(params);
         this.items.add(countdown);
         this.sections.add(countdown);
         this.countdownView = countdown;
      }

      // The icons anchor to the video view (10001) normally and to 201 when the controls are
      // rotated.
      int anchorId = 10001;
      if(rotated) {
         anchorId = 201;
      }

      if(!this.hideAdIcon) {
         this.adIcon = this.createIconView(rotated, anchorId);
      }

      if(!this.hideSponsorIcon) {
         this.sponsorIcon = this.createSponsorView(this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_WIDTH), this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_HEIGHT), this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_MARGIN), rotated, anchorId, false, false);
      }

      ViewUtils.addViews(layout, new View[]{this.audioToggle, this.countdownView, this.wifiTag, this.adIcon, this.sponsorIcon});
   }

   /**
    * Acts only on a captured frame, never on a loaded cover asset, and returns true only when it
    * removed one. The cast holds because hasCoverBitmap is set only right after a BitmapDrawable
    * is installed.
    */
   protected final boolean clearCoverBitmap() {
      if(this.coverView != null && this.hasCoverBitmap) {
         BitmapDrawable background = (BitmapDrawable)this.coverView.getBackground();
         if(background != null) {
            // The drawable is detached from the view and removed before its bitmap is recycled.
            background.setCallback(null);
            this.coverView.setBackgroundDrawable(null);
            Bitmap bitmap = background.getBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
               bitmap.recycle();
            }

            this.hasCoverBitmap = false;
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the cover's layout width, which can be negative (MATCH_PARENT), and 0 when there is
    * no cover view or it has no params.
    */
   @Override
   public final int getAdWidth() {
      int width = 0;
      if(this.coverView != null) {
         if(this.coverView.getLayoutParams() != null) {
            width = this.coverView.getLayoutParams().width;
         } else {
            width = 0;
         }
      }

      return width;
   }

   /**
    * Returns the cover's layout height, with the same negative and 0 cases as getAdWidth.
    */
   @Override
   public final int getAdHeight() {
      int height = 0;
      if(this.coverView != null) {
         if(this.coverView.getLayoutParams() != null) {
            height = this.coverView.getLayoutParams().height;
         } else {
            height = 0;
         }
      }

      return height;
   }

   /**
    * Does nothing until a base size has been recorded and width is non-negative. detached stays
    * true while the views are resized and laid out again.
    */
   @Override
   public final void onWindowFocus(int width) {
      if(this.container != null && this.container.getLayoutParams() != null && width >= 0 && (this.baseWidth != 0 || this.baseHeight != 0)) {
         this.detached = true;
         this.onVolumeChanged(width);
         if(this.container.getLayoutParams().width >= 0) {
            // For example, a 720x405 base and a width of 360 give scale 0.5 and a height of
            // floor(202.5) = 202.
            float scale = (float)width / (float)this.baseWidth;
            this.coverWidth = width;
            int height;
            // A negative base height means the height came from the cover's aspect ratio, so it is
            // derived the same way attachToLayout does it.
            if(this.baseHeight < 0) {
               ImageAsset cover = (ImageAsset)this.item.getAsset(AssetKey.COVER);
               if(cover == null) {
                  // Without a cover the resize is abandoned: detached is cleared and no layout
                  // pass runs.
                  this.detached = false;
                  return;
               }

               height = cover.getWidth();
               height = (int)((float)cover.getHeight() * ((float)this.coverWidth / (float)height));
            } else {
               height = (int)Math.floor((double)(scale * (float)this.baseHeight));
            }

            this.coverHeight = height;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.container.getLayoutParams();
            params.width = this.coverWidth;
            params.height = this.coverHeight;
         }

         this.layoutViews();
         this.detached = false;
      }

   }

   /**
    * Records the container size as the scaling reference each time the view is attached; this
    * needs attachToLayout to have set the container, and detaching changes nothing.
    */
   @Override
   public final void onAttachChanged(View view, boolean attached) {
      if(attached) {
         this.baseWidth = this.container.getLayoutParams().width;
         this.baseHeight = this.container.getLayoutParams().height;
      }

   }
}
