/*
 * Builds the filter lists for one transition over a FrameSourceFilter base layer and switches
 * between two layer lists as time passes. The constructor fixes the keyframes and time markers.
 * buildLayers, buildFilterChain and buildRenderTracks assemble the lists from whichever tracks are
 * set, and moveExcludedToEnd moves movedTracks to the end of each list. renderAt picks layer list
 * 0 or 1, gives it to the renderer and advances the in and base tracks. release drops the
 * renderer, the tracks and baseLayer, so renderAt and setSource must not run after it.
 */
package com.gallevio.videolib.transition;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.gallevio.videolib.gl.FrameSource;

import com.gallevio.videolib.gl.FrameSourceFilter;
import com.gallevio.videolib.gl.GPUImageFilter;

public final class TransitionPipeline
  extends TransitionBase
{
  public static final TransitionType defaultTransition = TransitionType.ONE_LOVE;
  long[] stepTimes = { 0L, 500L, 1500L, 3000L, 5000L, 10000L, 12000L, 15000L };
  private FrameSourceFilter baseLayer = new FrameSourceFilter();
  
  public TransitionPipeline(Context context)
  {
    super(context);
    this.keyframes = new Keyframe[] { new Keyframe(3, 3100L, 3800L, 1.0F, 1.1F), new Keyframe(3, 5330L, 6450L, 1.0F, 1.1F), new Keyframe(3, 7730L, 8730L, 1.0F, 1.1F), new Keyframe(3, 9930L, 11000L, 1.0F, 1.1F), new Keyframe(3, 11600L, 12770L, 1.0F, 1.1F), new Keyframe(3, 13730L, 15000L, 1.0F, 1.05F) };
    this.timeMarkers = new TimeMarker[] { new TimeMarker(0, 1800L, 3840L), new TimeMarker(1, 3860L, 6450L), new TimeMarker(2, 6460L, 8740L), new TimeMarker(3, 8740L, 11000L), new TimeMarker(4, 11000L, 12770L), new TimeMarker(5, 12770L, 15000L) };
  }
  
  @Override
  public final void setSource(FrameSource source)
  {
    super.setSource(source);
    // It is the field this.source that is forwarded, not the argument, and only after the
    // superclass call.
    this.baseLayer.setSource(this.source);
  }
  
  @Override
  protected final void buildLayers()
  {
    // Both lists hold the same filter objects, and layer1 differs only by the tail track at its
    // end. They are appended without clearing layerTracks, and renderAt reads only entries 0 and
    // 1.
    List<GPUImageFilter> layer0 = new ArrayList<GPUImageFilter>();
    if (this.fromTrack != null) {
      layer0.add(this.fromTrack);
    }
    if (this.lutTexture != null) {
      layer0.add(this.lutTexture);
    }
    layer0.add(this.baseLayer);

    List<GPUImageFilter> layer1 = new ArrayList<GPUImageFilter>();
    if (this.fromTrack != null) {
      layer1.add(this.fromTrack);
    }
    if (this.lutTexture != null) {
      layer1.add(this.lutTexture);
    }
    layer1.add(this.baseLayer);
    if (this.tailTrack != null) {
      layer1.add(this.tailTrack);
    }
    this.layerTracks.add(layer0);
    this.layerTracks.add(layer1);
  }
  
  @Override
  protected final void buildFilterChain()
  {
    // Clearing first lets the chain be rebuilt without duplicate entries.
    this.filterChain.clear();
    this.filterChain.add(this.baseLayer);
    if (this.lutTexture != null) {
      this.filterChain.add(this.lutTexture);
    }
  }
  
  @Override
  protected final void buildRenderTracks()
  {
    this.renderTracks.clear();
    this.renderTracks.add(this.baseLayer);
    if (this.lutTexture != null) {
      this.renderTracks.add(this.lutTexture);
    }
    if (this.fromTrack != null) {
      this.renderTracks.add(this.fromTrack);
    }
    if (this.tailTrack != null) {
      this.renderTracks.add(this.tailTrack);
    }
  }
  
  @Override
  protected final void moveExcludedToEnd()
  {
    if (this.movedTracks.size() > 0)
    {
      // removeAll followed by addAll moves each moved track to the end and keeps the others in
      // order; e.g. [base, lut, from] with movedTracks [lut] becomes [base, from, lut].
      this.filterChain.removeAll(this.movedTracks);
      this.filterChain.addAll(this.movedTracks);
      this.renderTracks.removeAll(this.movedTracks);
      this.renderTracks.addAll(this.movedTracks);
      for (int i = 0; i < this.layerTracks.size(); i++)
      {
        // Each remove reports whether the track was present, so only lists that held them get them
        // back; e.g. [from, lut, base, tail] with movedTracks [lut] comes out unchanged.
        boolean tailRemoved = this.layerTracks.get(i).remove(this.tailTrack);
        boolean baseRemoved = this.layerTracks.get(i).remove(this.baseLayer);
        this.layerTracks.get(i).removeAll(this.movedTracks);
        this.layerTracks.get(i).addAll(this.movedTracks);
        // the base layer and the tail track stay behind the moved tracks
        if (baseRemoved) {
          this.layerTracks.get(i).add(this.baseLayer);
        }
        if (tailRemoved) {
          this.layerTracks.get(i).add(this.tailTrack);
        }
      }
    }
  }
  
  @Override
  public final void prepare()
  {
    super.prepare();
    buildKeyframes();
  }
  
  @Override
  public final void release()
  {
    this.renderTracks.clear();
    this.layerTracks.clear();
    if (this.renderer != null)
    {
      // The renderer receives the whole filter chain before destroy() is called on it. The chain is
      // cleared only afterwards.
      this.renderer.setFilters(this.filterChain);
      this.renderer.destroy();
    }
    this.filterChain.clear();
    this.renderer = null;
    // The tracks are reset before their references are dropped, and super.release runs last.
    if (this.outTrack != null) {
      this.outTrack.reset();
    }
    if (this.inTrack != null) {
      this.inTrack.reset();
    }
    if (this.baseTrack != null) {
      this.baseTrack.reset();
    }
    this.outTrack = null;
    this.baseTrack = null;
    this.inTrack = null;
    this.fromTrack = null;
    this.extraTracks.clear();
    this.tailTrack = null;
    this.toTrack = null;
    this.lutTexture = null;
    this.baseLayer = null;
    this.source = null;
    super.release();
  }
  
  @Override
  public final GPUImageFilter renderAt(long time)
  {
    // the second layer set, with the tail track, covers the final overlap
    if (time >= this.totalDuration - this.overlapTime) {
      // e.g. with totalDuration 15000 and overlapTime 1000, layer 1 is used from time 14000 on.
      this.activeLayer = this.layerTracks.get(1);
    } else {
      this.activeLayer = this.layerTracks.get(0);
    }
    // The renderer's filter list is replaced on every call, and only inTrack and baseTrack are
    // advanced to the time.
    this.renderer.setFilters(this.activeLayer);
    if (this.inTrack != null) {
      this.inTrack.applyAt(time);
    }
    if (this.baseTrack != null) {
      this.baseTrack.applyAt(time);
    }
    return this.renderer;
  }
  
  @Override
  public final int getExtraTrackCount()
  {
    // A fixed count, whatever tracks are set.
    return 2;
  }
}
