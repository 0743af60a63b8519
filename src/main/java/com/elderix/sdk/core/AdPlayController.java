/*
 * Decides, on a 100 ms main-thread timer, which registered ad view in each group should be
 * playing. addAd puts views into the "default" group and starts the timer, and removeAd takes them
 * out and stops one that is playing. Each run of tickTask measures every view's visible area and
 * picks at most one visible auto-play view per group to start. It also stops the group's previous
 * view and turns viewability tracking on or off per view. ACTIVITY_RESUME bundles arriving through
 * receive restart the timer. ACTIVITY_PAUSE bundles mark the controller as in background after one
 * second, so the next tick ends the chain.
 */
package com.elderix.sdk.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.ui.view.PositionRect;
import com.elderix.sdk.ui.view.card.AdBaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AdPlayController implements BundleReceiver {
   /**
    * Main-looper handler that runs tickTask and pauseTask; it stays null when the constructor gets
    * a null context, which turns addAd into a no-op and makes every tick take the stopping branch.
    */
   Handler uiHandler = null;
   /**
    * Group name to registered views in insertion order; addAd and removeAd only use the "default"
    * key.
    */
   Map<String, List<AdBaseView>> groups = new HashMap<>();
   /**
    * The view last started in each group; stopGroupAd and stopAdIfMatch stop it and remove its
    * entry, so a group maps to at most one view.
    */
   Map<String, AdBaseView> playingAds = new HashMap<>();
   /**
    * True while a tickTask post is pending, so addAd and ACTIVITY_RESUME do not queue a second
    * timer chain; the tick clears it whenever it does not reschedule itself.
    */
   boolean timerRunning = false;
   /**
    * Starts true, so a tick that runs before the first ACTIVITY_RESUME stops playback and ends the
    * timer chain instead of selecting views.
    */
   boolean inBackground = true;
   /**
    * When false, addAd, removeAd and receive ignore their calls and the next tick takes the
    * stopping branch.
    */
   boolean enabled = true;
   /**
    * Held by the tick, addAd, removeAd and pauseTask while they touch the group, playing and cache
    * maps.
    */
   Object lock = new Object();
   Iterator<String> groupIterator = null;
   String currentGroup = null;
   long lastLogTime = 0L;
   /**
    * Instance id to the PositionRect measured on the previous tick (or at addAd); comparing it
    * with the fresh measurement tells whether any view moved or changed visibility since then.
    */
   Map<Integer, PositionRect> cachedRects = new HashMap<>();
   /**
    * One timer step; it reposts itself every 100 ms while some group holds views and the activity
    * is in the foreground.
    */
   Runnable tickTask = new Runnable() {
      @Override
      public final void run() {
         synchronized(lock) {
            try {
               boolean hasPlayingAd = false;
               boolean logFrequency = SdkConfig.logEnabled;
               // verbose logging is throttled to once every 1.5 seconds
               if(logFrequency && (double)Math.abs(System.currentTimeMillis() - lastLogTime) > 1500.0D) {
                  logFrequency = true;
               } else {
                  logFrequency = false;
               }

               if(logFrequency) {
                  lastLogTime = System.currentTimeMillis();
               }

               // Selection only runs when enabled, a handler exists and the activity is in the
               // foreground; otherwise the else branch stops the default group's view and ends the
               // timer chain.
               if(enabled && uiHandler != null && !inBackground) {
                  groupIterator = groups.keySet().iterator();
                  if(logFrequency) {
                     StringBuilder message = new StringBuilder("group size=[");
                     message.append(groups.size());
                     message.append("]");
                     Logger.debug(message.toString());
                  }

                  while(groupIterator.hasNext()) {
                     currentGroup = groupIterator.next();
                     List<AdBaseView> ads = groups.get(currentGroup);
                     int groupSize = ads.size();
                     if(logFrequency) {
                        StringBuilder message = new StringBuilder("group[");
                        message.append(currentGroup);
                        message.append("] size=[");
                        message.append(groupSize);
                        message.append("]");
                        Logger.debug(message.toString());
                     }

                     // A group whose list is empty has its playing view stopped in the else branch
                     // below.
                     if(groupSize > 0) {
                        boolean allAdsStopped = true;
                        // Every view is re-measured first, so the stability check and visibility
                        // ratios below use this tick's numbers.
                        if(groups.containsKey(currentGroup)) {
                           List<AdBaseView> adList = groups.get(currentGroup);

                           for(int i = 0; i < adList.size(); ++i) {
                              AdPlayController.measureVisibility(adList.get(i));
                           }
                        }

                        // Walks from the end of the list, so among equally good candidates the
                        // most recently added view is kept.
                        AdBaseView bestAd = null;

                        // walk the group from the last added ad and pick the one to play
                        for(int i = groupSize - 1; i >= 0; --i) {
                           AdBaseView ad = ads.get(i);
                           if(ad.getViewability() != null) {
                              // allAdsStopped stays true only while every measured view's new
                              // PositionRect equals its cached one (by PositionRect.equals); a
                              // single changed view blocks starting or stopping playback for this
                              // tick, leaving the switch to a later tick where nothing moved.
                              // Views with no cached entry do not affect it.
                              boolean shouldPlay = allAdsStopped;
                              if(allAdsStopped) {
                                 shouldPlay = allAdsStopped;
                                 if(cachedRects.containsKey(ad.getInstanceId())) {
                                    shouldPlay = allAdsStopped;
                                    if(!((PositionRect)cachedRects.get(ad.getInstanceId())).equals(ad.getViewability())) {
                                       shouldPlay = false;
                                    }
                                 }
                              }

                              allAdsStopped = shouldPlay;
                              // Only auto-play views can become the candidate; other views fall
                              // through to the resume call below.
                              if(ad.isAutoPlay()) {
                                 boolean adIsVisible = false;
                                 if(ad.isOverlayVisible() && ad.isOverlayAttached()) {
                                    View overlay = ad.getOverlay();
                                    int minPercentage = ad.getViewablePercentage();
                                    boolean isVisibleInView = false;
                                    if(overlay != null && overlay.getVisibility() == View.VISIBLE && overlay.getParent() != null) {
                                       Rect visibleRect = new Rect();
                                       if(overlay.getGlobalVisibleRect(visibleRect)) {
                                          long visibleSize = (long)visibleRect.height() * visibleRect.width();
                                          long viewSize = (long)overlay.getHeight() * overlay.getWidth();
                                          // Visible means more than getViewablePercentage percent
                                          // of the area is on screen, e.g. a 100x200 view with
                                          // 100x90 visible and 40% required gives 9000*100 =
                                          // 900000 > 40*20000 = 800000, so it passes; zero-size
                                          // views never pass.
                                          isVisibleInView = viewSize > 0L && visibleSize * 100L > minPercentage * viewSize;
                                       }
                                    }

                                    // The overlay must also report that it is visible in its list.
                                    adIsVisible = isVisibleInView && ad.getOverlay().isVisibleInList();
                                 }

                                 if(adIsVisible) {
                                    // The current best is kept unless this view has a strictly
                                    // higher ratio or a lower type ordinal, e.g. best at ratio 80
                                    // ordinal 1 is replaced by a view at ratio 60 ordinal 0, and a
                                    // view with equal ratio and equal ordinal is skipped.
                                    if(bestAd != null && bestAd.getViewability() != null && !(bestAd.getViewability().ratio < ad.getViewability().ratio) && bestAd.getAdTypeOrdinal() <= ad.getAdTypeOrdinal()) {
                                       continue;
                                    }

                                    if(logFrequency && bestAd != null && bestAd.getViewability() != null) {
                                       if(bestAd.getViewability().ratio < ad.getViewability().ratio) {
                                          StringBuilder message = new StringBuilder("group[");
                                          message.append(currentGroup);
                                          message.append("] change from=[");
                                          message.append(bestAd.getInstanceId());
                                          message.append("][");
                                          message.append(bestAd.getViewability().ratio);
                                          message.append("] to [");
                                          message.append(ad.getInstanceId());
                                          message.append("][");
                                          message.append(ad.getViewability().ratio);
                                          message.append("]");
                                          Logger.debug(message.toString());
                                       } else {
                                          StringBuilder message = new StringBuilder("group[");
                                          message.append(currentGroup);
                                          message.append("] change from=[");
                                          message.append(bestAd.getInstanceId());
                                          message.append("][");
                                          message.append(bestAd.getAdTypeOrdinal());
                                          message.append("] to [");
                                          message.append(ad.getInstanceId());
                                          message.append("][");
                                          message.append(ad.getAdTypeOrdinal());
                                          message.append("]");
                                          Logger.debug(message.toString());
                                       }
                                    }

                                    // A view picked here and later replaced by a better one does
                                    // not reach the resume call below.
                                    bestAd = ad;
                                    continue;
                                 }
                              }

                              if(logFrequency) {
                                 StringBuilder message = new StringBuilder("group[");
                                 message.append(currentGroup);
                                 message.append("] ad=[");
                                 message.append(ad.getInstanceId());
                                 message.append("] stop");
                                 Logger.debug(message.toString());
                              }

                              // Reached by views that are not auto-play or fail the visibility
                              // test on this pass.
                              ad.resume();
                           }
                        }

                        // Playback is switched only when no view moved since the previous tick.
                        if(allAdsStopped) {
                           if(bestAd != null) {
                              if(logFrequency) {
                                 StringBuilder message = new StringBuilder("group[");
                                 message.append(currentGroup);
                                 message.append("], playAd=[");
                                 message.append(bestAd.getInstanceId());
                                 message.append("] isStarted[");
                                 message.append(bestAd.isShowing());
                                 message.append("]");
                                 Logger.debug(message.toString());
                              }

                              AdBaseView currentAd;
                              if(playingAds.containsKey(currentGroup)) {
                                 currentAd = playingAds.get(currentGroup);
                              } else {
                                 currentAd = null;
                              }

                              // A different view already playing is stopped first, which also
                              // removes it from playingAds, so the put below then records bestAd;
                              // if bestAd itself is recorded the put is skipped.
                              if(currentAd != null && !currentAd.equals(bestAd)) {
                                 stopAdIfMatch(currentGroup, currentAd.getInstanceId());
                              }

                              if(!playingAds.containsKey(currentGroup)) {
                                 playingAds.put(currentGroup, bestAd);
                              }

                              // Starting only when not already showing keeps repeated ticks from
                              // restarting the same view.
                              if(!bestAd.isShowing()) {
                                 bestAd.start();
                              }
                           } else {
                              if(logFrequency) {
                                 Logger.debug("group[" + currentGroup + "], pause");
                              }

                              // No visible auto-play candidate in a stable group, so the group's
                              // playing view is stopped.
                              stopGroupAd(currentGroup);
                           }
                        }

                        // Runs for the chosen view on every tick, whether or not the block above
                        // started it.
                        if(bestAd != null) {
                           bestAd.pause();
                        }

                        for(int i = 0; i < groupSize; ++i) {
                           AdBaseView ad = ads.get(i);
                           if(ad.getViewability() != null) {
                              boolean isVisible = false;
                              if(ad.isOverlayVisible() && ad.isOverlayAttached()) {
                                 isVisible = ad.getOverlay().isVisibleInList();
                              }

                              // Tracking runs only for views visible in their list with a positive
                              // ratio; after that, this tick's measurement becomes the cache entry
                              // used by the next stability check.
                              if(isVisible && ad.getViewability().ratio > 0.0F) {
                                 ad.startViewability();
                              } else {
                                 ad.stopViewability();
                              }

                              cachedRects.put(ad.getInstanceId(), ad.getViewability());
                           }
                        }

                        // Any non-empty group keeps the timer alive, even when none of its views
                        // is playing.
                        hasPlayingAd = true;
                     } else {
                        if(logFrequency) {
                           StringBuilder message = new StringBuilder("pause group[");
                           message.append(currentGroup);
                           message.append("]");
                           Logger.debug(message.toString());
                        }

                        stopGroupAd(currentGroup);
                     }
                  }

                  if(logFrequency) {
                     StringBuilder message = new StringBuilder("size=");
                     message.append(groups.size());
                     Logger.debug(message.toString());
                  }

                  if(hasPlayingAd && !inBackground) {
                     uiHandler.postDelayed(AdPlayController.this.tickTask, 100L);
                  } else {
                     timerRunning = false;
                     if(SdkConfig.logEnabled) {
                        StringBuilder message = new StringBuilder("stop ");
                        message.append(hasPlayingAd);
                        message.append(" ");
                        message.append(inBackground);
                        Logger.debug(message.toString());
                     }
                  }
               } else {
                  if(SdkConfig.logEnabled) {
                     StringBuilder message = new StringBuilder("pauseAll [");
                     message.append(enabled);
                     message.append("] [");
                     message.append(inBackground);
                     message.append("]");
                     Logger.debug(message.toString());
                  }

                  // Ends the chain so a later addAd or ACTIVITY_RESUME can start a new one, then
                  // stops what plays under the "default" group.
                  timerRunning = false;
                  Iterator<String> keyIterator = playingAds.keySet().iterator();

                  while(keyIterator.hasNext()) {
                     AdBaseView ad = playingAds.get(keyIterator.next());
                     String from = "default";
                     AdPlayController.this.stopGroupAd(from);
                  }
               }
            } catch (Exception exception) {
               // An exception ends the timer chain; a later addAd or ACTIVITY_RESUME restarts it.
               timerRunning = false;
               Logger.error(exception);
            }

         }
      }
   };
   /**
    * Posted one second after ACTIVITY_PAUSE and cancelled by ACTIVITY_RESUME, so a quick pause and
    * resume pair never marks the controller as in background. When it runs, it stops viewability
    * tracking of every view, and the next tick then ends playback.
    */
   Runnable pauseTask = new Runnable() {
      @Override
      public final void run() {
         inBackground = true;
         synchronized(lock) {
            Iterator<String> keyIterator = groups.keySet().iterator();

            while(keyIterator.hasNext()) {
               String key = keyIterator.next();
               List<AdBaseView> ads = groups.get(key);

               for(int i = 0; i < ads.size(); ++i) {
                  AdBaseView ad = ads.get(i);
                  ad.stopViewability();
               }
            }

         }
      }
   };
   /**
    * Events returned by getEventTypes; receive handles only these two.
    */
   private final EventType[] lifecycleEvents = new EventType[]{EventType.ACTIVITY_RESUME, EventType.ACTIVITY_PAUSE};

   public AdPlayController(Context context) {
      if(context != null) {
         uiHandler = new Handler(context.getMainLooper());
      }

   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Stops and forgets the group's playing view; does nothing when none is recorded.
    */
   private void stopGroupAd(String group) {
      if(playingAds.containsKey(group)) {
         playingAds.get(group).stop();
         playingAds.remove(group);
      }

   }

   /**
    * Stores on the view and returns a PositionRect holding the overlay's global visible bounds and
    * the visible percentage of its area, e.g. 100x90 visible of a 100x200 view gives
    * 9000/20000*100 = 45.0. A null view returns null. A view with no overlay has its viewability
    * set to null, which makes the tick skip it. Hidden, detached, zero-size or off-screen overlays
    * get ratio 0.
    */
   static PositionRect measureVisibility(AdBaseView ad) {
      if(ad == null) {
         return null;
      } else {
         PositionRect pr = new PositionRect();
         Rect bounds = new Rect();
         View v = ad.getOverlay();
         if(v == null) {
            ad.setViewability((PositionRect)null);
            return null;
         } else {
            // Bounds are recorded even when the ratio below stays 0.
            v.getGlobalVisibleRect(bounds);
            pr.bounds = bounds;
            float ratio = 0.0F;
            if(v != null && v.getVisibility() == View.VISIBLE && v.getParent() != null) {
               bounds = new Rect();
               if(v.getGlobalVisibleRect(bounds)) {
                  long visibleSize = (long)bounds.height() * (long)bounds.width();
                  long viewSize = (long)v.getHeight() * (long)v.getWidth();
                  if(viewSize > 0L) {
                     ratio = (float)visibleSize / (float)viewSize * 100.0F;
                  }
               }
            }

            pr.ratio = ratio;
            ad.setViewability(pr);
            return pr;
         }
      }
   }

   /**
    * Registers a view in the "default" group once; adding the same view again returns without
    * changes, and nothing happens when disabled or without a handler.
    */
   public final void addAd(AdBaseView ad) {
      if(enabled) {
         if(uiHandler != null) {
            synchronized(lock) {
               List<AdBaseView> adList;
               if(groups.containsKey("default")) {
                  adList = groups.get("default");
                  if(adList.indexOf(ad) != -1) {
                     return;
                  }
               } else {
                  adList = new ArrayList<>();
                  groups.put("default", adList);
               }

               PositionRect pr = measureVisibility(ad);
               adList.add(ad);
               if(SdkConfig.logEnabled) {
                  StringBuilder message = new StringBuilder("add [");
                  message.append(ad.getInstanceId());
                  message.append("] ");
                  message.append(timerRunning);
                  Logger.debug(message.toString());
               }

               // Seeding the cache lets the first tick treat the view as unchanged if it has not
               // moved since; a null measurement drops any stale entry for the same id.
               if(pr != null) {
                  cachedRects.put(ad.getInstanceId(), pr);
               } else if(cachedRects.containsKey(ad.getInstanceId())) {
                  cachedRects.remove(ad.getInstanceId());
               }

               if(!timerRunning) {
                  timerRunning = true;
                  uiHandler.postDelayed(tickTask, 100L);
               }

            }
         }
      }
   }

   /**
    * Stops the view if it is the one playing in "default", drops it from the group and forgets its
    * cached rect. An emptied group is removed, so the tick no longer counts it and can let the
    * timer stop. Unlike addAd, this does not require a handler.
    */
   public final void removeAd(AdBaseView ad) {
      if(enabled) {
         synchronized(lock) {
            stopAdIfMatch("default", ad.getInstanceId());
            if(groups.containsKey("default")) {
               List<AdBaseView> adList = groups.get("default");
               adList.remove(ad);
               if(SdkConfig.logEnabled) {
                  StringBuilder message = new StringBuilder("remove [");
                  message.append(ad.getInstanceId());
                  message.append("]");
                  Logger.debug(message.toString());
               }

               if(adList.size() == 0) {
                  groups.remove("default");
               }
            }

            if(cachedRects.containsKey(ad.getInstanceId())) {
               cachedRects.remove(ad.getInstanceId());
            }

            ad.stopViewability();
         }
      }
   }

   @Override
   public final void receive(Bundle bundle) {
      if(enabled) {
         // The event is the ordinal stored under "type"; an ordinal outside EventType's range
         // throws from the array lookup.
         EventType eventType = EventType.values()[bundle.getInt("type")];
         if(eventType == EventType.ACTIVITY_RESUME) {
            if(SdkConfig.logEnabled) {
               StringBuilder message = new StringBuilder("ACTIVITY_RESUME [");
               message.append(inBackground);
               message.append("]");
               Logger.debug(message.toString());
            }

            if(uiHandler != null) {
               // Cancelling the pending pauseTask keeps a pause followed by a quick resume from
               // sending the controller to the background.
               uiHandler.removeCallbacks(pauseTask);
               inBackground = false;
               if(!timerRunning) {
                  timerRunning = true;
                  uiHandler.postDelayed(tickTask, 100L);
               }
            }
         } else if(eventType == EventType.ACTIVITY_PAUSE) {
            if(SdkConfig.logEnabled) {
               StringBuilder message = new StringBuilder("ACTIVITY_PAUSE [");
               message.append(inBackground);
               message.append("]");
               Logger.debug(message.toString());
            }

            if(uiHandler != null) {
               // Delaying by one second gives a following ACTIVITY_RESUME time to cancel the
               // background switch.
               uiHandler.postDelayed(pauseTask, 1000L);
            }
         }
      }

   }

   @Override
   public final List<EventType> getEventTypes() {
      // Fixed-size list backed by lifecycleEvents.
      return Arrays.asList(lifecycleEvents);
   }

   /**
    * Debug dump of the timer flags, the playing view per group and every registered view with its
    * list visibility and last measurement; it reads the maps without taking lock.
    */
   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("=====================\n");
      sb.append("mIsTimerRunning[" + timerRunning + "]\n");
      sb.append("background     [" + inBackground + "]\n");
      Iterator<String> keyIterator;
      if(playingAds != null) {
         sb.append("PlayingAd :    [\n");

         keyIterator = playingAds.keySet().iterator();
         while(keyIterator.hasNext()) {
            String group = keyIterator.next();
            AdBaseView ad = playingAds.get(group);
            sb.append("\t").append(ad).append(ad.getViewability()).append("\n");
         }

         sb.append("]\n");
      }

      sb.append("size           [" + groups.size() + "]\n");
      if(groups.size() > 0) {
         sb.append("[\n");

         keyIterator = groups.keySet().iterator();
         while(keyIterator.hasNext()) {
            String group = keyIterator.next();
            List<AdBaseView> adList = groups.get(group);

            for(int i = 0; i < adList.size(); ++i) {
               AdBaseView ad = adList.get(i);
               sb.append("\t").append(ad).append("inParent[").append(ad.getOverlay().isVisibleInList()).append("]").append(ad.getViewability()).append("\n");
            }
         }

         sb.append("]\n");
      }

      sb.append("=====================\n");
      return sb.toString();
   }

   /**
    * Stops the group's playing view only when its instance id matches; removeAd uses it for a
    * departing view and the tick uses it to replace the playing view.
    */
   final void stopAdIfMatch(String group, int instanceId) {
      if(playingAds.containsKey(group)) {
         if(playingAds.get(group).getInstanceId() == instanceId) {
            if(SdkConfig.logEnabled) {
               StringBuilder message = new StringBuilder("pause [");
               message.append(playingAds.get(group).getInstanceId());
               message.append("] [");
               message.append(instanceId);
               message.append("]");
               Logger.debug(message.toString());
            }

            playingAds.get(group).stop();
            playingAds.remove(group);
         }
      }

   }
}
