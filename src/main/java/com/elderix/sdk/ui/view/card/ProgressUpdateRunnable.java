/*
 * Runs every 100 ms once onVideoComplete posts it. It hides the view and stops once the player is
 * gone; otherwise it stores the playing position, marks the impression sent once the player plays
 * unpaused, and passes the position to every item.
 */
package com.elderix.sdk.ui.view.card;

import java.util.Iterator;

final class ProgressUpdateRunnable implements Runnable {

    private final NativeVideoView videoView;
    
    ProgressUpdateRunnable(NativeVideoView adView) {
        this.videoView = adView;
    }
    
    public final void run() {
       if(videoView.tracker == null || !videoView.tracker.isActive(videoView.key)) {
          videoView.hide();
          return;
       }
      
       if(videoView.tracker != null && videoView.tracker.isPlaying(videoView.key)) {
          int position = videoView.tracker.getCurrentPosition();
          // Readings outside 0..videoDuration are dropped: with a 30000 ms duration, 31000 keeps
          // the previous value, and while videoDuration is -1 every reading is dropped.
          if(position >= 0 && position <= videoView.videoDuration) {
             videoView.currentPosition = position;
          }
       }

       if(videoView.overlayController != null && videoView.tracker.isPlaying(videoView.key) && !videoView.overlayController.isImpressionSent() && !videoView.tracker.isPaused()) {
          videoView.overlayController.setImpressionSent(true);
       }

      if(videoView.items != null) {
         Iterator iterator = videoView.items.iterator();

         while(iterator.hasNext()) {
            ((AdImage)iterator.next()).onProgress(videoView.currentPosition);
         }
      }

      if(videoView.handler != null) {
         videoView.handler.postDelayed(videoView.progressUpdater, 100L);
      }

   }
}
