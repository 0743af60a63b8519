/*
 * Holds the views of one vote card, found once and kept as the card layout's tag.
 * FacePkLoadListener reads progressBar and loadFailedView back through that tag to show loading
 * and failure. All fields are final and set once in the constructor.
 */
package com.gallevio.cloudlib.sns.pgactivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.cloudlib.sns.fackpk.FacePKImageView;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;
import com.gallevio.cloudlib.sns.videolist.widget.VideoController;
import com.gallevio.cloudlib.sns.videolist.widget.VideoIndicatorView;

/**
 * The parts of one card of the vote page, kept as the card layout's tag. The video player and its
 * indicator are null when video is off.
 */
final class VoteCardHolder {
    final FacePKImageView imageView;
    final ImageView stampView;
    final View overlayView;
    final TextView comingSoonView;
    final ProgressBar progressBar;
    final TextView loadFailedView;
    final VideoController videoPlayer;
    final VideoIndicatorView videoIndicator;

    VoteCardHolder(ActivitysVoteFragment fragment, FacePKImageView imageView, ImageView stampView, View overlayView,
                   TextView comingSoonView, ProgressBar progressBar, TextView loadFailedView,
                   TextureVideoView videoView, VideoIndicatorView videoIndicator) {
        this.imageView = imageView;
        this.stampView = stampView;
        this.overlayView = overlayView;
        this.comingSoonView = comingSoonView;
        this.progressBar = progressBar;
        this.loadFailedView = loadFailedView;
        // A VideoController is made only when a video view is given, so code using videoPlayer
        // must check it for null.
        this.videoPlayer = videoView != null ? new VideoController(videoView) : null;
        this.videoIndicator = videoIndicator;
    }
}
