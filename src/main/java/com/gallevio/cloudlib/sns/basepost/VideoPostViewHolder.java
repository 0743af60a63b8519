/*
 * Feed card holder for video posts, built on CardComponent. bindData resets the player and
 * thumbnail, stores the post and then binds the rest of the card. setupGestures starts a Glide
 * download of the video file into a VideoTarget built with this holder. The VideoPlayerListener
 * callbacks update the indicator and hand the downloaded path to the player. startPlayback fades
 * the thumbnail out, onAnimationEnd hides it, and onBufferingUpdate brings it back. Taps toggle
 * mute once the player is prepared.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.videolist.player.VideoPlayerListener;
import com.gallevio.cloudlib.sns.videolist.player.VideoTarget;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;
import com.gallevio.cloudlib.sns.videolist.widget.VideoIndicatorView;
import com.gallevio.cloudlib.sns.videolist.widget.VideoPlayer;

import java.io.File;
import java.io.InputStream;

@TargetApi(14)
public class VideoPostViewHolder extends CardComponent implements ViewPropertyAnimatorListener, View.OnClickListener, VideoPlayerListener {
    /**
     * Wraps the TextureVideoView and reports state such as prepared, audio present and muted.
     */
    private VideoPlayer videoPlayer;
    private VideoIndicatorView indicatorView;

    /**
     * Kept so the reload button can restart the same download; stays null until setupGestures
     * passes its checks.
     */
    private VideoTarget glideTarget;
    private PostItem postData;

    /**
     * Before the player is prepared, taps go to the card's own handling. After that, a video
     * without audio shows the no-audio hint and others toggle mute. The tap is reported as handled
     * in every case.
     */
    @Override
    protected final boolean handleSingleTap(MotionEvent event) {
        if (videoPlayer.isPrepared()) {
            if (!videoPlayer.hasAudio()) {
                indicatorView.showNoAudio();
            } else if (videoPlayer.isMuted()) {
                videoPlayer.unmute();
                indicatorView.showUnmuted();
            } else {
                videoPlayer.mute();
                indicatorView.showMuted();
            }
        } else {
            super.handleSingleTap(event);
        }
        return true;
    }

    public VideoPostViewHolder(View itemView, boolean isStaggered, int type) {
        super(itemView, isStaggered, false, type);

        TextureVideoView videoView = (TextureVideoView) itemView.findViewById(R.id.feed_video);
        videoPlayer = new VideoPlayer(videoView);
        // The player starts invisible and only becomes opaque in startPlayback.
        videoPlayer.setAlpha(0.0f);

        indicatorView = (VideoIndicatorView) itemView.findViewById(R.id.feed_video_indicator_view);
        indicatorView.init();
    }

    @Override
    public void bindData(int position, FeedItemHost host) {
        // onBufferingUpdate(0) is used here to restore the thumbnail and indicator before the new
        // post is shown.
        videoPlayer.reset();
        onBufferingUpdate(0);

        // postData is set before the indicator reset below, since hasTwinkleTag reads it.
        postData = host.getPost(position);

        thumbnailView.setAlpha(1.0f);
        thumbnailView.setVisibility(View.VISIBLE);

        // The flag passed to reset is the negation of hasTwinkleTag.
        indicatorView.reset(!hasTwinkleTag());

        super.bindData(position, host);
    }

    @Override
    protected final void setupGestures() {
        // Posts without a video URL get no gestures and no download.
        if (postData == null || postData.event == null || TextUtils.isEmpty(postData.event.videoUrl)) {
            return;
        }
        super.setupGestures();

        glideTarget = new VideoTarget(this);
        Context context = itemView.getContext();
        // Non-Activity contexts always load; an Activity context loads only when it is not
        // finishing.
        boolean runnable = !(context instanceof Activity) || !((Activity) context).isFinishing();
        if (runnable) {
            // Fetches the URL over HttpURLConnection as a File, and DiskCacheStrategy.SOURCE
            // caches the original downloaded data on disk.
            Glide.with(context)
                    .using(new HttpUrlGlideUrlLoader(), InputStream.class)
                    .load(new GlideUrl(postData.event.videoUrl))
                    .as(File.class)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(glideTarget);
        }
    }

    /**
     * True only for video events whose description contains "#twinkle"; a plain substring test, so
     * "#twinkles" also counts.
     */
    private boolean hasTwinkleTag() {
        if (postData == null || postData.event == null) {
            return false;
        }
        FeedEvent newVideoPost = postData.event;
        return (newVideoPost.isVideo && !TextUtils.isEmpty(newVideoPost.description) && newVideoPost.description.contains("#twinkle"));
    }

    @Override
    public void setActive(View newActiveView, int newActiveHashcode) {
        super.setActive(newActiveView, newActiveHashcode);
        // The player receives the same hashcode the card was activated with.
        videoPlayer.activate(newActiveHashcode);
    }

    @Override
    public void deactivate(View currentView, int currentHashcode) {
        super.deactivate(currentView, currentHashcode);
        videoPlayer.deactivate(currentHashcode);
        // After deactivation the thumbnail and indicator are restored, as for a fresh bind.
        onBufferingUpdate(0);
    }

    @Override
    public final TextureVideoView getVideoView() {
        return videoPlayer.getVideoView();
    }

    @Override
    public final void startPlayback() {
        videoPlayer.setAlpha(1.0f);

        indicatorView.onPlaybackStarted();

        // Cancels any earlier fade before starting a new one from the current alpha, with no
        // delay.
        ViewCompat.animate(thumbnailView).cancel();
        formatCount(thumbnailLayout);
        // This holder is the animation listener, so onAnimationEnd hides the thumbnail once it
        // reaches alpha 0.
        ViewCompat.animate(thumbnailView).setStartDelay(0).setListener(this).alpha(0.0f);
    }

    /**
     * percent is ignored: any buffering report hides the player, stops the fade and shows the
     * thumbnail fully again.
     */
    @Override
    public final void onBufferingUpdate(int percent) {
        videoPlayer.setAlpha(0.0f);

        ViewCompat.animate(thumbnailView).cancel();
        thumbnailView.setAlpha(1.0f);
        thumbnailView.setVisibility(View.VISIBLE);

        indicatorView.reset(!hasTwinkleTag());
    }

    @Override
    public final void onPlayerPrepared(MediaPlayer mp) {
        indicatorView.onPrepared(videoPlayer.hasAudio());
    }

    @Override
    public final void onVideoPathReady(String path) {
        indicatorView.onPathReady();
        // The indicator is updated before the player receives the local file path.
        videoPlayer.setVideoPath(path);
    }

    @Override
    public final void onLoadReady() {
        indicatorView.onLoadSuccess();
        reloadView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed() {
        indicatorView.onLoadFailed();
        // The reload view gets this click listener only after a failed load; onClick acts only on
        // the view with id feed_image_reload.
        reloadView.setOnClickListener(this);
        reloadView.setVisibility(View.VISIBLE);
    }

    /** Playback started: the picture's loading and retry views go. */
    private void formatCount(ViewGroup layout) {
        layout.findViewById(R.id.feed_image_loading).setVisibility(View.GONE);
        layout.findViewById(R.id.feed_image_reload).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        // The only animation shown with this listener is the thumbnail fade, so the thumbnail is
        // set GONE; onBufferingUpdate makes it visible again.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View view) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feed_image_reload) {
            // Without a network, a dialog is shown and no retry happens.
            boolean noNetwork = !NetworkUtils.isNetworkAvailable();
            if (noNetwork) {
                NetworkUtils.showNoNetworkDialogWithListener(itemView.getContext(), null);
            }
            // With a network, the stored Glide request is restarted; nothing happens if
            // setupGestures never created a target.
            if (!noNetwork && glideTarget != null) {
                glideTarget.getRequest().begin();
            }
        }
    }
}
