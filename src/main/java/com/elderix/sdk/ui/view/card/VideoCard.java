/*
 * Plays a campaign's video inside a card and keeps a cover image, indicators and replay controls
 * in step with the player. Depending on SdkConfig.useSurfaceView, createVideoContainer builds
 * either a SurfaceView or a TextureView; the surface callbacks set surfaceReady and call playVideo
 * when show() has already asked to play. playRunnable either resumes a paused player or releases
 * and re-prepares it through settings. The prepared listener then starts a 33 ms poll that calls
 * onPlaybackStarted once the player is prepared and a frame is available, and onPlaybackStarted
 * starts a 15 ms position tick that feeds every item in items. hide(), completion and errors all
 * end in onPlaybackStopped, which stops both loops and decides whether the cover and the replay
 * views are shown.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.ProgressListener;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.ui.CardListener;
import com.elderix.sdk.ui.OverlayView;
import com.elderix.sdk.ui.overlay.SessionCallback;
import com.elderix.sdk.ui.view.FixedSizeImageView;
import com.elderix.sdk.ui.view.SafeTextureView;
import com.elderix.sdk.ui.view.equalizer.AudioToggleable;
import com.elderix.sdk.ui.view.equalizer.EqualizerStyle;
import com.elderix.sdk.ui.view.CountdownView;
import com.elderix.sdk.ui.view.LabelView;
import com.elderix.sdk.util.FileStorage;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public abstract class VideoCard
  extends BaseCard
{
  /**
   * Used only when SdkConfig.useSurfaceView is false; in the other mode surfaceView and
   * surfaceHolder take its place.
   */
  protected SafeTextureView textureView = null;
  protected Surface surface = null;
  protected ImageView coverView = null;
  protected AudioToggleable equalizerView = null;
  protected AdImage contentPane = null;
  protected CountdownView waveformView = null;
  protected FixedSizeImageView wifiTagView = null;
  protected String videoUrl = null;
  protected ImageView replayOverlay = null;
  protected ImageButton replayButton = null;
  protected FixedSizeImageView extraOverlay = null;
  protected LabelView labelView = null;
  protected CardListener listener = null;
  protected OverlayView progressTracker = null;
  /**
   * Set by the surface callbacks once a Surface exists. show() plays at once only when this is
   * true; otherwise the callback starts playback later.
   */
  protected boolean surfaceReady = false;
  /**
   * When true, 0.0 is passed as the volume to prepare and overlayController.mute() is reported;
   * when false, 1.0 is passed and unmute() is reported. hide() and onShowStart put it back to
   * true.
   */
  protected boolean soundEnabled = true;
  protected boolean needsRefresh = false;
  /**
   * True from onPlaybackStarted until onPlaybackStopped; handleError posts a stop only while it is
   * set.
   */
  protected boolean playbackActive = false;
  /**
   * Set by show() and cleared by hide(). The poll, the prepared listener and the surface callbacks
   * act only while it is set.
   */
  protected boolean playRequested = false;
  protected RelativeLayout containerLayout = null;
  /**
   * Last position in ms accepted by positionRunnable. It is passed to prepare as the start offset
   * and to each item's onProgress, and is reset to 0 by the progress callback and by a session
   * reset.
   */
  int savedPosition = 0;
  /**
   * Set by hide() after pausing, so the next playRunnable resumes the paused player on the
   * TextureView instead of preparing it again.
   */
  boolean needsSurfaceRestart = false;
  /**
   * Set when a non-repeating pass ends and cleared by show(). While set, hide() takes no frame
   * snapshot and onPlaybackStopped shows the replay views.
   */
  boolean coverPending = false;
  /**
   * True only while the cover's background holds a frame captured in hide(). That frame is the
   * only bitmap recycleCoverBitmap will recycle.
   */
  protected boolean hasCoverBitmap = false;
  /**
   * Passed to prepare. applyOptions and onVisibilityChanged overwrite it, and the constructor
   * forces it to false in SurfaceView mode.
   */
  protected boolean autoRepeat = true;
  /**
   * Stays -1 until progressRunnable reads the duration from the prepared player. positionRunnable
   * rejects positions above it, so no position is saved while it is -1.
   */
  int durationMs = -1;
  /**
   * Set when a pass ends without repeat and settings reports no control lock. A replay click
   * consumes it and calls onShowEnd.
   */
  boolean replayPending = false;
  /**
   * In TextureView mode this is true only after a frame update, so the cover is removed only once
   * a frame has been drawn. In SurfaceView mode it turns true as soon as the surface is created.
   */
  boolean surfaceAvailable = false;
  private SurfaceView surfaceView = null;
  /**
   * Non-null only in SurfaceView mode; destroy removes the callback and clears it.
   */
  SurfaceHolder surfaceHolder = null;
  private SurfaceHolder.Callback surfaceCallback = null;
  protected Runnable playRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      // Nothing can play without both the player controller and a Surface. The surface callbacks
      // call playVideo again once a Surface exists.
      if ((VideoCard.this.settings == null) || (VideoCard.this.surface == null)) {
        return;
      }
      if (VideoCard.this.settings.isActive(VideoCard.this.key))
      {
        if (VideoCard.this.needsSurfaceRestart)
        {
          // With a TextureView, the paused player is resumed on the current texture; if the
          // texture is not available yet the flag stays set and nothing happens, so a later call
          // retries. With no TextureView (SurfaceView mode) the flag is cleared and the code falls
          // through to a full prepare.
          if (VideoCard.this.textureView != null)
          {
            // Resume the paused player on the existing texture surface
            if (VideoCard.this.textureView.isAvailable())
            {
              // The mute flag and the Surface are reapplied before resuming, because
              // onSurfaceTextureAvailable may have replaced the Surface since the pause.
              VideoCard.this.settings.setMuted(VideoCard.this.soundEnabled);
              VideoCard.this.settings.setSurface(VideoCard.this.surface);
              VideoCard.this.settings.resume(VideoCard.this.key);
              VideoCard.this.needsSurfaceRestart = false;
              // Restarts the 33 ms poll, which calls onPlaybackStarted once a frame is available.
              if ((VideoCard.this.handler != null) && (VideoCard.this.playRequested)) {
                VideoCard.this.handler.postDelayed(VideoCard.this.progressRunnable, 33L);
              }
              if (VideoCard.this.overlayController != null)
              {
                VideoCard.this.overlayController.resumeOverlay();
                return;
              }
            }
            return;
          }
          VideoCard.this.needsSurfaceRestart = false;
        }
      }
      else
      {
        // An inactive key cannot be resumed, so the flag is dropped and a fresh prepare follows.
        VideoCard.this.needsSurfaceRestart = false;
      }
      // Any player already prepared under this key is released so that prepare starts from a clean
      // state.
      if (VideoCard.this.settings.isPrepared(VideoCard.this.key)) {
        VideoCard.this.settings.release(VideoCard.this.key);
      }
      VideoAsset videoAsset = (VideoAsset)VideoCard.this.item.getAsset(AssetKey.VIDEO);
      ProgressListener progressListener = new ProgressListener()
      {
        @Override
        public final void onProgress(final int positionMs)
        {
          if (VideoCard.this.handler == null) {
            return;
          }
          // Posted to the handler so that the view and state changes below run on the handler's
          // thread, not on the callback's thread.
          VideoCard.this.handler.post(new Runnable()
          {
            @Override
            public final void run()
            {
              try
              {
                // Each callback resets the saved position to 0 and replaces a captured-frame cover
                // with the cover asset. recycleCoverBitmap returns true only if such a frame was
                // present.
                VideoCard.this.savedPosition = 0;
                if (VideoCard.this.coverView != null)
                {
                  VideoCard.this.surfaceAvailable = false;
                  if (VideoCard.this.recycleCoverBitmap()) {
                    VideoCard.this.loadImage(AssetKey.COVER, VideoCard.this.coverView);
                  }
                }
                // Without repeat the pass is final. Replay is offered unless controls are locked,
                // the key is rebuilt with buildKey, and coverPending is set before hide() so that
                // hide skips the frame snapshot and onPlaybackStopped shows the replay views.
                if (!VideoCard.this.isAutoRepeat())
                {
                  VideoCard.this.replayPending = !VideoCard.this.settings.isControlLocked();
                  VideoCard.this.coverPending = true;
                  VideoCard.this.key = buildKey(VideoCard.this.adType, VideoCard.this.item);
                  VideoCard.this.hide();
                }
                // The tracker is always stopped, but it is restarted only when looping, so a
                // repeating video is tracked again from the start.
                if (VideoCard.this.progressTracker != null)
                {
                  VideoCard.this.progressTracker.stop();
                  if (VideoCard.this.isAutoRepeat()) {
                    VideoCard.this.progressTracker.start();
                  }
                }
                if (VideoCard.this.overlayController != null)
                {
                  // The overlay always receives the reported position; the quartile dispatch is
                  // repeated only when the video loops.
                  VideoCard.this.overlayController.updatePosition(positionMs);
                  if (VideoCard.this.isAutoRepeat()) {
                    VideoCard.this.overlayController.dispatchQuartile();
                  }
                }
              }
              catch (Exception e)
              {
                Logger.error(e);
              }
            }
          });
        }
      };
      // The two calls differ only in the render target: the SurfaceHolder in SurfaceView mode, the
      // Surface otherwise. The file path is the storage root followed by the video asset's file
      // name. With soundEnabled true, the volume argument is 0.0F.
      if (SdkConfig.useSurfaceView)
      {
        VideoCard.this.settings.prepare(VideoCard.this.overlayController, VideoCard.this.key, VideoCard.this.surfaceHolder, !VideoCard.this.soundEnabled ? 1.0F : 0.0F, FileStorage.getInstance(VideoCard.this.context).getRootPath() + videoAsset.getFileName(), VideoCard.this.isAutoRepeat(), VideoCard.this.savedPosition, VideoCard.this.preparedListener, VideoCard.this.completionListener, VideoCard.this.errorListener, progressListener);
        return;
      }
      VideoCard.this.settings.prepare(VideoCard.this.overlayController, VideoCard.this.key, VideoCard.this.surface, !VideoCard.this.soundEnabled ? 1.0F : 0.0F, FileStorage.getInstance(VideoCard.this.context).getRootPath() + videoAsset.getFileName(), VideoCard.this.isAutoRepeat(), VideoCard.this.savedPosition, VideoCard.this.preparedListener, VideoCard.this.completionListener, VideoCard.this.errorListener, progressListener);
    }
  };
  MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
  {
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
      // Skipped once the handler is gone, and the posted poll starts only if play is still
      // requested, so a card hidden while preparing does not begin polling.
      if (VideoCard.this.handler == null) {
        return;
      }
      VideoCard.this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            if ((VideoCard.this.handler != null) && (VideoCard.this.playRequested)) {
              VideoCard.this.handler.postDelayed(VideoCard.this.progressRunnable, 33L);
            }
            return;
          }
          catch (Exception e)
          {
            Logger.error(e);
          }
        }
      });
    }
  };
  MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
  {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
      if (VideoCard.this.handler == null) {
        return;
      }
      // Completion is handled on the handler thread by the same stop path that hide() and errors
      // use.
      VideoCard.this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            VideoCard.this.onPlaybackStopped();
            return;
          }
          catch (Exception e)
          {
            Logger.error(e);
          }
        }
      });
    }
  };
  MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
  {
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
      // handleError always returns true, so the error is reported to MediaPlayer as handled.
      return VideoCard.this.handleError(mediaPlayer, what, extra);
    }
  };
  // Polls until the player is prepared and the surface has drawn a frame
  Runnable progressRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      // The poll ends without any action once hide() clears playRequested or the handler or
      // settings is gone.
      if ((VideoCard.this.settings != null) && (VideoCard.this.handler != null) && (VideoCard.this.playRequested))
      {
        // If the key is no longer active, the card hides itself and polling stops.
        if (!VideoCard.this.settings.isActive(VideoCard.this.key))
        {
          VideoCard.this.hide();
          return;
        }
        if (VideoCard.this.settings.isPrepared(VideoCard.this.key))
        {
          // The duration is read only once, and the -1 value marks it as not yet read.
          if (VideoCard.this.durationMs == -1) {
            VideoCard.this.durationMs = VideoCard.this.settings.getDuration();
          }
          // Until a frame is available, the runnable re-posts itself every 33 ms, about 30 checks
          // a second. The first time all conditions hold it hands over to onPlaybackStarted and
          // does not re-post.
          if (VideoCard.this.surfaceAvailable)
          {
            VideoCard.this.onPlaybackStarted();
            return;
          }
        }
        VideoCard.this.handler.postDelayed(VideoCard.this.progressRunnable, 33L);
      }
    }
  };
  protected Runnable positionRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      // Ticks every 15 ms for as long as the key stays active, and hides the card as soon as it
      // does not.
      if ((VideoCard.this.settings != null) && (VideoCard.this.settings.isActive(VideoCard.this.key)))
      {
        if ((VideoCard.this.settings != null) && (VideoCard.this.settings.isPrepared(VideoCard.this.key)))
        {
          int position = VideoCard.this.settings.getCurrentPosition();
          // With durationMs 15000, a position of 14990 is saved, while 15200 or -1 leave the
          // previous value in place.
          if ((position >= 0) && (position <= VideoCard.this.durationMs)) {
            VideoCard.this.savedPosition = position;
          }
        }
        // The impression is marked once: the player must be prepared, the impression not yet sent,
        // and controls not locked.
        if ((VideoCard.this.overlayController != null) && (VideoCard.this.settings.isPrepared(VideoCard.this.key)) && (!VideoCard.this.overlayController.isImpressionSent()) && (!VideoCard.this.settings.isControlLocked())) {
          VideoCard.this.overlayController.setImpressionSent(true);
        }
        // Items are notified in the order onLayoutReady added them: equalizer, countdown, overlay
        // controller, progress tracker.
        for (AdImage adImage : VideoCard.this.items) {
          adImage.onProgress(VideoCard.this.savedPosition);
        }
        if (VideoCard.this.handler != null) {
          VideoCard.this.handler.postDelayed(VideoCard.this.positionRunnable, 15L);
        }
      }
      else
      {
        VideoCard.this.hide();
      }
    }
  };
  protected View.OnClickListener soundToggleListener = new View.OnClickListener()
  {
    @Override
    public final void onClick(View v)
    {
      // Clicks are ignored until the player is prepared. When settings is null the check passes
      // and the toggle still runs.
      if ((VideoCard.this.settings != null) && (!VideoCard.this.settings.isPrepared(VideoCard.this.key))) {
        return;
      }
      VideoCard.noop();
      // Flipping to true reports mute and runs onShowStart; flipping to false reports unmute and
      // runs onShowEnd. Each of these also updates the equalizer and applies the flag to the
      // player.
      VideoCard.this.soundEnabled = !VideoCard.this.soundEnabled;
      if (VideoCard.this.soundEnabled)
      {
        if (VideoCard.this.overlayController != null) {
          VideoCard.this.overlayController.mute();
        }
        VideoCard.this.onShowStart();
        return;
      }
      if (VideoCard.this.overlayController != null) {
        VideoCard.this.overlayController.unmute();
      }
      VideoCard.this.onShowEnd();
    }
  };
  
  public VideoCard(Context context, AdType2 adType, Campaign campaign, AdConfig config)
  {
    super(context, adType, campaign, config);
    // Filled in onLayoutReady; the tick, onPlaybackStopped and the tracking methods all iterate
    // it.
    this.items = new ArrayList();
    // The value from getWifiState is kept as videoUrl. Whether it is empty decides between the
    // wifi tag and the countdown view.
    this.videoUrl = AdSdkManager.getInstance(this.context).getWifiState();
    this.overlayController.setCallback(new SessionCallback()
    {
      @Override
      public final void onSessionReset()
      {
        // A session reset releases an active player, rebuilds the key and restarts from position
        // 0.
        if ((VideoCard.this.settings != null) && (VideoCard.this.settings.isActive(VideoCard.this.key))) {
          VideoCard.this.settings.release(VideoCard.this.key);
        }
        VideoCard.this.key = buildKey(VideoCard.this.adType, VideoCard.this.item);
        VideoCard.this.savedPosition = 0;
        // The cover asset is reloaded only if a captured frame was actually recycled and destroy()
        // has not yet set ready.
        if ((VideoCard.this.coverView != null) && (VideoCard.this.recycleCoverBitmap()) && (!VideoCard.this.ready)) {
          VideoCard.this.loadImage(AssetKey.COVER, VideoCard.this.coverView);
        }
      }
    });
    // SurfaceView mode never repeats, so onLayoutReady always builds the replay views in that
    // mode.
    if (SdkConfig.useSurfaceView) {
      this.autoRepeat = false;
    }
  }
  
  protected final boolean hasVideoUrl()
  {
    // True when videoUrl is non-empty according to HashUtils.isEmpty.
    return !HashUtils.isEmpty(this.videoUrl);
  }
  
  @Override
  protected void onLayoutReady(RelativeLayout layout)
  {
    // Must run before attachOverlays and onSizeUpdated, which both use containerLayout.
    super.onLayoutReady(layout);
    this.container = layout;
    this.containerLayout = createVideoContainer();
    this.coverView = createCoverView();
    this.equalizerView = createEqualizer();
    // The countdown view exists only when there is no videoUrl, which matches the branch in
    // attachOverlays.
    if (!hasVideoUrl()) {
      this.waveformView = createWaveform();
    }
    if (!this.hideAdIcon)
    {
      this.adIcon = createIconView(false, 200);
      if (this.adIcon != null) {
        this.containerLayout.addView(this.adIcon);
      }
    }
    if (!this.hideSponsorIcon)
    {
      this.sponsorIcon = createSponsorView(this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_WIDTH), this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_HEIGHT), this.resourceManager.getValue(ConfigKeys.SPONSOR_ICON_MARGIN), false, 200, false, false);
      if (this.sponsorIcon != null) {
        this.containerLayout.addView(this.sponsorIcon);
      }
    }
    // The replay views are built only if autoRepeat is false at this moment. Turning it off later
    // does not create them, so every user null-checks them.
    if (!this.autoRepeat)
    {
      this.replayOverlay = createReplayOverlay();
      this.replayButton = createReplayButton();
    }
    this.progressTracker = OverlayView.create(this.item, this.config);
    // Only non-null components are collected, and their order here is the order in which
    // onProgress and onStop reach them.
    for (AdImage adImage : new AdImage[] { this.equalizerView, this.waveformView, this.overlayController, this.progressTracker }) {
      if (adImage != null) {
        this.items.add(adImage);
      }
    }
  }
  
  protected final void attachOverlays()
  {
    // Does nothing before onLayoutReady has built the container. Otherwise it adds either the wifi
    // tag or the countdown view, never both.
    if (this.containerLayout == null) {
      return;
    }
    if (hasVideoUrl())
    {
      addWifiTag();
      return;
    }
    if (this.waveformView != null) {
      this.containerLayout.addView(this.waveformView);
    }
  }
  
  protected final void addWifiTag()
  {
    // The tag is placed top-right using the shared indicator margins, with a size taken from
    // resourceManager, and drawn 80% opaque.
    int width = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_WIDTH);
    int height = this.resourceManager.getValue(ConfigKeys.WIFI_TAG_HEIGHT);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams.topMargin = this.resourceManager.getValue(ConfigKeys.INDICATOR_TOP_MARGIN);
    layoutParams.rightMargin = this.resourceManager.getValue(ConfigKeys.INDICATOR_RIGHT_MARGIN);
    this.wifiTagView = createImageView(width, height, layoutParams);
    this.wifiTagView.setBackgroundDrawable(this.drawableLoader.getDrawable("wifi_tag.png"));
    ViewHelper.setAlpha(this.wifiTagView, 0.8F);
    this.containerLayout.addView(this.wifiTagView);
  }
  
  @Override
  public final boolean show()
  {
    // Refused while the replay button is visible. The replay click hides the button before calling
    // show(), so it can get through.
    if ((this.replayButton != null) && (this.replayButton.getVisibility() == View.VISIBLE)) {
      return false;
    }
    if (!super.show()) {
      return false;
    }
    this.playRequested = true;
    this.coverPending = false;
    // With no Surface yet the call still succeeds. The surface callback sees playRequested and
    // starts playback later.
    if (!this.surfaceReady) {
      return true;
    }
    playVideo();
    return true;
  }
  
  @Override
  public final boolean hide()
  {
    if (!super.hide()) {
      return false;
    }
    // Puts the sound state back to soundEnabled true, equalizer enabled, before playback stops.
    onShowStart();
    if (this.handler != null)
    {
      // Queued play and poll callbacks are removed so that a pending start cannot run after the
      // card is hidden.
      this.handler.removeCallbacks(this.playRunnable);
      this.handler.removeCallbacks(this.progressRunnable);
    }
    if (this.playRequested)
    {
      Logger.log("CARD_VIDEO_PLAYER", "stop video", new Object[0]);
      if ((this.settings != null) && (this.settings.isActive(this.key)))
      {
        this.settings.pause(this.key);
        if ((this.coverView != null) && (!this.coverPending) && (this.textureView != null)) {
          if ((this.textureView.isAvailable()) && (this.surfaceAvailable))
          {
            // Keep the last video frame as the cover while paused
            Bitmap frame;
            try
            {
              // The frame is captured at half size. For example, a 1080×608 texture gives a
              // 540×304 bitmap, a quarter of the pixels to keep in memory.
              int width = this.textureView.getWidth() / 2;
              int height = this.textureView.getHeight() / 2;
              frame = this.textureView.getBitmap(width, height);
            }
            catch (Throwable e)
            {
              Logger.error(e);
              frame = null;
            }
            if ((frame != null) && (!frame.isRecycled()))
            {
              // The old captured frame is fetched first and recycled only after the new drawable
              // is set, so the view never draws a recycled bitmap.
              Bitmap previousFrame = this.hasCoverBitmap ? ViewUtils.getBackgroundBitmap(this.coverView) : null;
              this.coverView.setBackgroundDrawable(new BitmapDrawable(frame));
              this.hasCoverBitmap = true;
              showCover();
              ViewUtils.recycleBitmap(previousFrame);
            }
          }
          else
          {
            // With no drawn texture frame to keep, any old captured frame is dropped and the cover
            // asset is loaded instead.
            recycleCoverBitmap();
            if (this.coverView != null) {
              loadImage(AssetKey.COVER, this.coverView);
            }
          }
        }
      }
      if (this.overlayController != null) {
        this.overlayController.pauseOverlay();
      }
      // Makes the next playRunnable resume the paused player instead of preparing it again.
      this.needsSurfaceRestart = true;
      onPlaybackStopped();
    }
    this.playRequested = false;
    return true;
  }
  
  @Override
  public void destroy()
  {
    // Setting ready keeps the session-reset callback from reloading the cover after teardown.
    this.ready = true;
    if (this.textureView != null) {
      this.textureView.release();
    }
    if (this.surfaceHolder != null)
    {
      this.surfaceHolder.removeCallback(this.surfaceCallback);
      this.surfaceHolder = null;
    }
    // The Surface is released here only in SurfaceView mode.
    if ((SdkConfig.useSurfaceView) && (this.surface != null)) {
      this.surface.release();
    }
    // prepare reads this field each time it is called, so later prepare calls receive null in its
    // place; earlier ones keep the listener they were given.
    this.errorListener = null;
    if (this.settings != null) {
      this.settings.release(this.key);
    }
    recycleCoverBitmap();
    super.destroy();
  }
  
  @Override
  public final void applyOptions(Map<String, Object> options)
  {
    // Only VIDEO_AUTO_REPEAT is read. A non-Boolean value throws ClassCastException and a null
    // value throws NullPointerException; both are logged, and that key is skipped.
    super.applyOptions(options);
    if (options == null) {
      return;
    }
    for (String option : options.keySet()) {
      try
      {
        if (option.equals("VIDEO_AUTO_REPEAT")) {
          this.autoRepeat = ((Boolean)options.get(option)).booleanValue();
        }
      }
      catch (Throwable e)
      {
        Logger.error(e);
      }
    }
  }
  
  protected final boolean isAutoRepeat()
  {
    return this.autoRepeat;
  }
  
  protected void onPlaybackStarted()
  {
    // Reached from progressRunnable once the player is prepared and a frame is available. It
    // starts the 15 ms position tick.
    this.playbackActive = true;
    if (this.handler != null) {
      this.handler.post(this.positionRunnable);
    }
    if (this.waveformView != null) {
      this.waveformView.setVisibility(View.VISIBLE);
    }
    if (this.progressTracker != null) {
      this.progressTracker.start();
    }
    if (this.overlayController != null)
    {
      this.overlayController.dispatchQuartile();
      // The overlay is told the current sound state, matching the volume given to prepare.
      if (this.soundEnabled) {
        this.overlayController.mute();
      } else {
        this.overlayController.unmute();
      }
      this.overlayController.stopMeasurement();
    }
    // Now that video is showing, the cover is hidden, the replay views are hidden, and any
    // captured frame is freed.
    ViewUtils.setVisibility(View.GONE, new View[] { this.coverView });
    hideReplayButton();
    recycleCoverBitmap();
  }
  
  protected void onPlaybackStopped()
  {
    // Shared stop path for completion, errors and hide(). Every item gets onStop and both polling
    // loops are cancelled.
    this.playbackActive = false;
    if (this.items != null) {
      for (AdImage adImage : this.items) {
        adImage.onStop();
      }
    }
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.progressRunnable);
      this.handler.removeCallbacks(this.positionRunnable);
    }
    if (this.waveformView != null) {
      this.waveformView.setVisibility(View.GONE);
    }
    // A finished non-repeating pass shows the cover and the scrim. The button is added only when
    // the card is at least half of resourceManager.getWidth(); for example 400/1080 ≈ 0.37 gives
    // the scrim alone.
    if ((this.coverPending) && (!this.autoRepeat))
    {
      showCover();
      if ((float)this.cardWidth / this.resourceManager.getWidth() < 0.5F) {
        ViewUtils.setVisibility(View.VISIBLE, new View[] { this.replayOverlay });
      } else {
        ViewUtils.setVisibility(View.VISIBLE, new View[] { this.replayOverlay, this.replayButton });
      }
    }
    else if ((this.settings == null) || (!this.settings.isActive(this.key)) || (SdkConfig.useSurfaceView))
    {
      showCover();
    }
  }
  
  protected final boolean handleError(MediaPlayer mediaPlayer, int what, int extra)
  {
    // Always returns true, so MediaPlayer treats the error as handled and does not go on to call
    // the completion listener. The stop is posted only if playback had started.
    Logger.log("CARD_VIDEO_PLAYER", "onError, what: %d, extra: %d", new Object[] { Integer.valueOf(what), Integer.valueOf(extra) });
    if ((this.playbackActive) && (this.handler != null)) {
      this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          try
          {
            VideoCard.this.onPlaybackStopped();
            return;
          }
          catch (Exception e)
          {
            Logger.error(e);
          }
        }
      });
    }
    return true;
  }
  
  @Override
  public final void onVisibilityChanged(boolean visible)
  {
    // Repeat follows visibility, overwriting any value set through applyOptions.
    this.autoRepeat = visible;
  }
  
  protected final void playVideo()
  {
    Logger.log("CARD_VIDEO_PLAYER", "play video", new Object[0]);
    // Runs playRunnable synchronously on the caller's thread rather than posting it.
    this.playRunnable.run();
  }
  
  protected final void showCover()
  {
    ViewUtils.setVisibility(View.VISIBLE, new View[] { this.coverView });
  }
  
  protected final void hideReplayButton()
  {
    ViewUtils.setVisibility(View.GONE, new View[] { this.replayOverlay, this.replayButton });
  }
  
  @Override
  public void onShowStart()
  {
    // Sets soundEnabled to true, which is the state in which mute is reported. The player is
    // changed only once it is prepared; before that, the flag reaches it as the volume argument of
    // prepare.
    this.soundEnabled = true;
    if (this.equalizerView != null) {
      this.equalizerView.enable();
    }
    if ((this.settings != null) && (this.settings.isPrepared(this.key)))
    {
      this.settings.setMuted(this.soundEnabled);
      if (this.overlayController != null) {
        this.overlayController.mute();
      }
    }
  }
  
  @Override
  public void onShowEnd()
  {
    // Sets soundEnabled to false, the unmute state, and applies it to the player only once the
    // player is prepared.
    this.soundEnabled = false;
    if (this.equalizerView != null) {
      this.equalizerView.disable();
    }
    if ((this.settings != null) && (this.settings.isPrepared(this.key)))
    {
      this.settings.setMuted(this.soundEnabled);
      if (this.overlayController != null) {
        this.overlayController.unmute();
      }
    }
  }
  
  @Override
  public final boolean canShow()
  {
    // Returns the current sound flag, so it is false after onShowEnd.
    return this.soundEnabled;
  }
  
  /**
   * Called by the sound toggle; it does nothing.
   */
  protected static void noop() {}
  
  protected final RelativeLayout.LayoutParams createVideoLayoutParams()
  {
    // Full card width and the height computed for the video asset, centered horizontally, with the
    // card padding as the top margin.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth, computeImageHeight(AssetKey.VIDEO));
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.topMargin = this.paddingPx;
    return layoutParams;
  }
  
  @Override
  protected final RelativeLayout.LayoutParams createLayoutParams()
  {
    return createVideoLayoutParams();
  }
  
  private RelativeLayout.LayoutParams createButtonLayoutParams()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.resourceManager.getValue(ConfigKeys.REPLAY_BUTTON_WIDTH), this.resourceManager.getValue(ConfigKeys.REPLAY_BUTTON_HEIGHT));
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // Centers the button vertically over the video. For example, a video height of 300 and a
    // button height of 80 give a top margin of (300 − 80) / 2 = 110.
    layoutParams.topMargin = ((computeImageHeight(AssetKey.VIDEO) - this.resourceManager.getValue(ConfigKeys.REPLAY_BUTTON_HEIGHT)) / 2);
    return layoutParams;
  }
  
  protected final RelativeLayout.LayoutParams createCenteredLayoutParams()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth, computeImageHeight(AssetKey.VIDEO));
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    return layoutParams;
  }
  
  protected RelativeLayout wrapTextureView(SafeTextureView textureView)
  {
    RelativeLayout videoContainer = new RelativeLayout(this.context);
    videoContainer.setLayoutParams(createVideoLayoutParams());
    // The container gets id 10001, which the cover aligns to, and the video view gets id 200.
    videoContainer.setId(10001);
    textureView.setId(200);
    textureView.setLayoutParams(createCenteredLayoutParams());
    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
    {
      @Override
      public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
      {
        // Each drawn frame marks the surface as available, which progressRunnable waits for.
        VideoCard.this.surfaceAvailable = true;
      }
      
      @Override
      public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}
      
      @Override
      public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
      {
        // When the texture goes away, the cover asset replaces any captured frame and is shown.
        // Returning false means, by the TextureView contract, that the view does not release the
        // SurfaceTexture itself.
        VideoCard.this.surfaceAvailable = false;
        Logger.info(VideoCard.this + " onSurfaceTextureDestroyed ");
        if (VideoCard.this.coverView != null)
        {
          VideoCard.this.recycleCoverBitmap();
          VideoCard.this.loadImage(AssetKey.COVER, VideoCard.this.coverView);
        }
        VideoCard.this.showCover();
        return false;
      }
      
      @Override
      public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
      {
        // Stays false until the first frame update. A new Surface wraps the texture, and play
        // starts at once if it was requested.
        VideoCard.this.surfaceAvailable = false;
        Logger.info(VideoCard.this + " onSurfaceTextureAvailable");
        VideoCard.this.surface = new Surface(surfaceTexture);
        VideoCard.this.surfaceReady = true;
        if (VideoCard.this.playRequested) {
          VideoCard.this.playVideo();
        }
      }
    });
    textureView.setOnClickListener(this.soundToggleListener);
    videoContainer.addView(textureView);
    return videoContainer;
  }
  
  protected final RelativeLayout createVideoContainer()
  {
    if (SdkConfig.useSurfaceView)
    {
      this.surfaceView = new SurfaceView(this.context);
      RelativeLayout videoContainer = new RelativeLayout(this.context);
      videoContainer.setLayoutParams(createVideoLayoutParams());
      videoContainer.setId(10001);
      this.surfaceView.setId(200);
      this.surfaceView.setLayoutParams(createCenteredLayoutParams());
      this.surfaceCallback = new SurfaceHolder.Callback()
      {
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
        
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder)
        {
          // Releasing and clearing the Surface makes playRunnable return early until
          // surfaceCreated provides a new one.
          VideoCard.this.surface.release();
          VideoCard.this.surface = null;
          VideoCard.this.surfaceAvailable = false;
          Logger.info(VideoCard.this + " surfaceDestroyed ");
        }
        
        @Override
        public final void surfaceCreated(SurfaceHolder holder)
        {
          // In this mode no frame is awaited: the surface counts as available as soon as it is
          // created.
          VideoCard.this.surface = holder.getSurface();
          VideoCard.this.surfaceReady = true;
          VideoCard.this.surfaceAvailable = true;
          Logger.info(VideoCard.this + " surfaceCreated");
          if (VideoCard.this.playRequested) {
            VideoCard.this.playVideo();
          }
        }
      };
      this.surfaceHolder = this.surfaceView.getHolder();
      this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      this.surfaceHolder.addCallback(this.surfaceCallback);
      this.surfaceView.setOnClickListener(this.soundToggleListener);
      videoContainer.addView(this.surfaceView);
      return videoContainer;
    }
    this.textureView = new SafeTextureView(this.context);
    this.textureView.setDetachSuppressed(true);
    return wrapTextureView(this.textureView);
  }
  
  protected final RelativeLayout.LayoutParams createCoverLayoutParams()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth, computeImageHeight(AssetKey.COVER));
    // ALIGN_TOP against the video container (id 10001), so the cover sits exactly over
    // the video.
    layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    return layoutParams;
  }
  
  protected ImageView createCoverView()
  {
    // Returns null when the campaign has no cover asset, and every user of coverView null-checks
    // it.
    if (!this.item.hasAsset(AssetKey.COVER)) {
      return null;
    }
    RelativeLayout.LayoutParams layoutParams = createCoverLayoutParams();
    ImageView imageView = new ImageView(this.context);
    // Opaque white, shown until the cover image loads.
    imageView.setBackgroundColor(Color.WHITE);
    // FIT_XY stretches the image to the card width and the cover height.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setLayoutParams(layoutParams);
    loadImage(AssetKey.COVER, imageView);
    return imageView;
  }
  
  protected final ImageView createReplayOverlay()
  {
    RelativeLayout.LayoutParams layoutParams = createVideoLayoutParams();
    ImageView overlay = new ImageView(this.context);
    // A black scrim at alpha 128 of 255, about half opacity. It starts hidden and unclickable;
    // updateIndicatorVisibility makes it clickable on narrow cards.
    overlay.setBackgroundColor(Color.BLACK);
    overlay.setLayoutParams(layoutParams);
    overlay.getBackground().setAlpha(128);
    overlay.setVisibility(View.GONE);
    overlay.setEnabled(false);
    overlay.setClickable(false);
    return overlay;
  }
  
  protected final ImageButton createReplayButton()
  {
    ImageButton button = new ImageButton(this.context);
    button.setLayoutParams(createButtonLayoutParams());
    button.setVisibility(View.GONE);
    button.setBackgroundDrawable(this.drawableLoader.getDrawable("btn_watch_again.png"));
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        if (VideoCard.this.overlayController != null) {
          // Resetting the session releases the player and rebuilds the key. A pending replay also
          // switches sound to the unmute state through onShowEnd.
          VideoCard.this.overlayController.resetSession();
        }
        if (VideoCard.this.replayPending)
        {
          VideoCard.this.replayPending = false;
          VideoCard.this.onShowEnd();
        }
        // The replay views are hidden before show(), because show() refuses while this button is
        // visible.
        VideoCard.this.hideReplayButton();
        VideoCard.this.show();
      }
    });
    return button;
  }
  
  protected AudioToggleable createEqualizer()
  {
    // Each getter reads resourceManager on every call rather than caching the value.
    EqualizerStyle style = new EqualizerStyle()
    {
      @Override
      public final int getHeight()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_HEIGHT);
      }
      
      @Override
      public final int getLeftMargin()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_LEFT_MARGIN);
      }
      
      @Override
      public final int getTopMargin()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_TOP_MARGIN);
      }
      
      @Override
      public final int getBarSpacing()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_BAR_SPACING);
      }
      
      @Override
      public final int getBarWidth()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_BAR_WIDTH);
      }
      
      @Override
      public final int getBarOffset()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_BAR_OFFSET);
      }
      
      @Override
      public final int getBarMarginTop()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_BAR_MARGIN_TOP);
      }
      
      @Override
      public final int getBarMarginBottom()
      {
        return VideoCard.this.resourceManager.getValue(ConfigKeys.EQUALIZER_BAR_MARGIN_BOTTOM);
      }
      
      @Override
      public final Drawable getShadowTopDrawable()
      {
        return VideoCard.this.drawableLoader.getDrawable("stream_eq_shadow_top.png");
      }
      
      @Override
      public final Drawable getShadowBottomDrawable()
      {
        return VideoCard.this.drawableLoader.getDrawable("stream_eq_shadow_bottom.png");
      }
      
      @Override
      public final Drawable getOnDrawable()
      {
        return VideoCard.this.drawableLoader.getDrawable("stream_eq_on.png");
      }
      
      @Override
      public final Drawable getOffDrawable()
      {
        return VideoCard.this.drawableLoader.getDrawable("stream_eq_off.png");
      }
    };
    // Wraps its content in width and uses the style's height, pinned top-left with the style's
    // margins.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, style.getHeight());
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.topMargin = style.getTopMargin();
    layoutParams.leftMargin = style.getLeftMargin();
    AudioToggleable equalizer = AudioToggleable.create(this.context, style, layoutParams, AdAlignment.LEFT);
    equalizer.setOnClickListener(this.soundToggleListener);
    return equalizer;
  }
  
  protected CountdownView createWaveform()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.resourceManager.getValue(ConfigKeys.COUNTDOWN_WIDTH), this.resourceManager.getValue(ConfigKeys.COUNTDOWN_HEIGHT));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layoutParams.topMargin = this.resourceManager.getValue(ConfigKeys.INDICATOR_TOP_MARGIN);
    layoutParams.rightMargin = this.resourceManager.getValue(ConfigKeys.INDICATOR_RIGHT_MARGIN);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The label text comes from the campaign's video asset, and its height is the countdown
    // height.
    CountdownView countdownView = new CountdownView(this.context, ((VideoAsset)this.item.getAsset(AssetKey.VIDEO)).getLabel(), this.resourceManager.getValue(ConfigKeys.COUNTDOWN_HEIGHT));
    countdownView.setLayoutParams(layoutParams);
    countdownView.setTextAlign(Paint.Align.RIGHT);
    return countdownView;
  }
  
  @Override
  public final boolean startTracking()
  {
    // Succeeds only when the base class's tracking start succeeds; the same holds for
    // stopTracking.
    if (!super.startTracking()) {
      return false;
    }
    if ((this.items != null) && (this.items.size() > 0)) {
      for (AdImage adImage : this.items) {}
    }
    return true;
  }
  
  @Override
  public final boolean stopTracking()
  {
    if (!super.stopTracking()) {
      return false;
    }
    if ((this.items != null) && (this.items.size() > 0)) {
      for (AdImage adImage : this.items) {}
    }
    return true;
  }
  
  protected final boolean recycleCoverBitmap()
  {
    // Acts only on a frame captured by hide(), so a cover image loaded by loadImage is left alone.
    // Returns true only when a frame was removed, and callers then reload the cover asset.
    if ((this.coverView != null) && (this.hasCoverBitmap))
    {
      BitmapDrawable drawable = (BitmapDrawable)this.coverView.getBackground();
      if (drawable != null)
      {
        // The drawable's callback and the view background are cleared before recycling, so the
        // view never draws a recycled bitmap.
        drawable.setCallback(null);
        this.coverView.setBackgroundDrawable(null);
        Bitmap bitmap = drawable.getBitmap();
        if ((bitmap != null) && (!bitmap.isRecycled())) {
          bitmap.recycle();
        }
        this.hasCoverBitmap = false;
        return true;
      }
    }
    return false;
  }
  
  @Override
  protected void onSizeUpdated(int width)
  {
    super.onSizeUpdated(width);
    // Relies on onLayoutReady having built containerLayout and the video view that belongs to the
    // active mode.
    this.containerLayout.setLayoutParams(createVideoLayoutParams());
    if (SdkConfig.useSurfaceView) {
      this.surfaceView.setLayoutParams(createCenteredLayoutParams());
    } else {
      this.textureView.setLayoutParams(createCenteredLayoutParams());
    }
    if (this.coverView != null) {
      this.coverView.setLayoutParams(createCoverLayoutParams());
    }
    if (this.replayOverlay != null) {
      this.replayOverlay.setLayoutParams(createVideoLayoutParams());
    }
    if (this.replayButton != null) {
      this.replayButton.setLayoutParams(createButtonLayoutParams());
    }
    updateIndicatorVisibility(width);
    layoutViews();
  }
  
  @Override
  protected final void updateIndicatorVisibility(int width)
  {
    super.updateIndicatorVisibility(width);
    // A card narrower than half of resourceManager.getWidth() hides its indicators and the replay
    // button, and turns the whole scrim into the replay target.
    if ((float)width / this.resourceManager.getWidth() < 0.5F)
    {
      if (this.equalizerView != null) {
        this.equalizerView.setVisibility(View.GONE);
      }
      if (this.waveformView != null) {
        this.waveformView.setVisibility(View.GONE);
      }
      if (this.wifiTagView != null) {
        this.wifiTagView.setVisibility(View.GONE);
      }
      if (this.extraOverlay != null) {
        this.extraOverlay.setVisibility(View.GONE);
      }
      if (this.labelView != null) {
        this.labelView.setVisibility(View.GONE);
      }
      if (this.replayButton != null) {
        this.replayButton.setVisibility(View.GONE);
      }
      if (this.replayOverlay != null)
      {
        this.replayOverlay.setEnabled(true);
        this.replayOverlay.setClickable(true);
        this.replayOverlay.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View v)
          {
            // Mirrors the replay button's click. Here the button is already gone, so show() is not
            // blocked, and onPlaybackStarted hides the scrim later.
            if (VideoCard.this.overlayController != null) {
              VideoCard.this.overlayController.resetSession();
            }
            if (VideoCard.this.replayPending)
            {
              VideoCard.this.replayPending = false;
              VideoCard.this.onShowEnd();
            }
            VideoCard.this.show();
          }
        });
      }
    }
    else
    {
      if (this.equalizerView != null) {
        this.equalizerView.setVisibility(View.VISIBLE);
      }
      if (this.waveformView != null) {
        this.waveformView.setVisibility(View.VISIBLE);
      }
      if (this.wifiTagView != null) {
        this.wifiTagView.setVisibility(View.VISIBLE);
      }
      if (this.extraOverlay != null) {
        this.extraOverlay.setVisibility(View.VISIBLE);
      }
      if (this.labelView != null) {
        this.labelView.setVisibility(View.VISIBLE);
      }
      // On wide cards the scrim stops taking clicks, and the button comes back if the scrim is
      // showing, which means a replay is on offer.
      if (this.replayOverlay != null)
      {
        this.replayOverlay.setEnabled(false);
        this.replayOverlay.setClickable(false);
        this.replayOverlay.setOnClickListener(null);
        if ((this.replayOverlay.getVisibility() == View.VISIBLE) && (this.replayButton != null)) {
          this.replayButton.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
