package com.gallevio.cloudlib.sns.videolist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gallevio.cloudlib.R;

/**
 * The word over a video card that says the video's state: hidden while it loads, the sound state
 * once it plays (a tap toggles it), or that loading failed.
 */
public class VideoIndicatorView extends TextView {
    private boolean enabled = true;
    private boolean hasAudio;

    public VideoIndicatorView(Context context) {
        this(context, null);
    }

    public VideoIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setVisibility(View.GONE);
    }

    /** Back to the loading state; enabled false keeps the indicator hidden for this video. */
    public void reset(boolean enabled) {
        this.enabled = enabled;
        hasAudio = false;
        setVisibility(View.GONE);
    }

    public void onPathReady() {
    }

    public void onLoadSuccess() {
    }

    public void onLoadFailed() {
        show(R.string.cloud_common_load_failed);
    }

    public void onPrepared(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void onPlaybackStarted() {
        if (hasAudio) {
            showMuted();
        } else {
            showNoAudio();
        }
    }

    public void showMuted() {
        show(R.string.sns_video_volume_tap_tip);
    }

    public void showUnmuted() {
        show(R.string.sns_video_sound_on);
    }

    public void showNoAudio() {
        show(R.string.sns_video_no_volume);
    }

    /** Back to the loading state for a new video. */
    public void reset() {
        reset(true);
    }

    public void showPreparing() {
        show(R.string.sns_video_preparing);
    }

    public void setPrepared(boolean prepared) {
        if (!prepared) {
            showPreparing();
        }
    }

    public void showPlaying() {
        setVisibility(View.GONE);
    }

    public void showBuffering() {
        show(R.string.sns_video_buffering);
    }

    public void hideBuffering() {
        setVisibility(View.GONE);
    }

    public void showPaused() {
        show(R.string.sns_video_paused);
    }

    public void showResumed() {
        setVisibility(View.GONE);
    }

    /** A tap came before the video was ready. */
    public void showNotReady() {
        showPreparing();
    }

    private void show(int text) {
        setText(text);
        setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
