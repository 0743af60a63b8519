/*
 * Drives a GPU filter group through timed transitions between image tracks. The setters and
 * setSource supply the tracks, the LUT filter, the durations and the transition type. prepare then
 * builds the filter chain, the render track list, four candidate layers and three EffectTimeline
 * keyframe tracks. During playback, renderAt picks a layer by time, hands it to the renderer and
 * applies the in, out and base timelines at that time. indexToTime and timeToIndex map between
 * slot indexes and times, using timeMarkers when present and even spacing otherwise. prepare must
 * run before renderAt or drawFrame, and release clears state so that a later prepare rebuilds
 * everything.
 */
package com.gallevio.videolib.transition;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.gallevio.videolib.gl.FrameSource;
import com.gallevio.videolib.gl.LutFilter;
import com.gallevio.videolib.gl.GPUImageFilter;
import com.gallevio.videolib.gl.GPUImageFilterGroup;

public class TransitionBase {
	protected GPUImageFilter fromTrack;
	protected GPUImageFilter toTrack;
	protected GPUImageFilter tailTrack;

	/**
	 * Four candidate layer lists filled by buildLayers. renderAt reads entries 1, 2 and 3 by
	 * position, so their order matters.
	 */
	protected List<List<GPUImageFilter>> layerTracks = new ArrayList<List<GPUImageFilter>>();
	/**
	 * Every present track plus the LUT filter, in draw order. The renderer gets this list after
	 * initialisation and again on each drawFrame.
	 */
	protected List<GPUImageFilter> renderTracks = new ArrayList<GPUImageFilter>();
	/**
	 * Holds only the LUT filter. The renderer is given this list while it initialises and again
	 * before it is destroyed.
	 */
	protected List<GPUImageFilter> filterChain = new ArrayList<GPUImageFilter>();
	protected GPUImageFilterGroup renderer;
	protected LutFilter lutTexture;
	protected FrameSource source;
	protected List<String> labels = new ArrayList<String>();

	/**
	 * Only the first entry is placed in layers and render tracks, and it is also the target of
	 * outTrack.
	 */
	protected List<GPUImageFilter> extraTracks = new ArrayList<GPUImageFilter>();
	/**
	 * moveExcludedToEnd shifts these tracks to the end of every list, ahead of the tail track in
	 * layers. Their count also offsets overlapIndex.
	 */
	protected List<GPUImageFilter> movedTracks = new ArrayList<GPUImageFilter>();

	protected List<GPUImageFilter> activeLayer = null;

	protected int defaultWidth = 640;

	/**
	 * When the type is ONE_LOVE, these are copied into inTrack as they are, and no boundary
	 * keyframes are built.
	 */
	Keyframe[] keyframes = null;
	/**
	 * When non-empty, these replace the even spacing in indexToTime and timeToIndex.
	 */
	TimeMarker[] timeMarkers = null;

	protected EffectTimeline inTrack = null;
	protected EffectTimeline outTrack = null;
	protected EffectTimeline baseTrack = null;

	/**
	 * Length of the closing stretch in which the tail track fades in. When a tail track exists,
	 * this length is taken out of the time shared among the slots.
	 */
	protected long overlapTime = 1000;
	protected long totalDuration = 0l;

	private TransitionType transitionType = TransitionType.OFF;
	/**
	 * Slot length. buildKeyframes replaces it with the playable length divided by transitionCount
	 * whenever the count is non-zero.
	 */
	private long transitionDuration = 5000;
	private int transitionCount = 0;
	private List<TimeRange> timeRanges = new ArrayList<TimeRange>();

	private TransitionType[] presetTypes = null;
	/**
	 * One type per slot boundary, so it has transitionCount - 1 entries. Under SHUFFLE it records
	 * the type each boundary received.
	 */
	private TransitionType[] typesPerSlot = null;
	protected TimeMarker[] markerRanges = null;

	/**
	 * Framebuffer slot reported by emptySource; renderAt sets it from the active layer's size.
	 */
	int overlapIndex = 0;

	/**
	 * A FrameSource with no planes or resources. Its texture is the renderer's framebuffer texture
	 * at overlapIndex, or -1 when there is no renderer or the index is negative.
	 */
	private FrameSource emptySource = new FrameSource() {

		@Override
		public final ByteBuffer[] getPlanes() {
			return null;
		}

		@Override
		public final int[] getStrides() {
			return null;
		}

		@Override
		public final boolean isOes() {
			return false;
		}

		@Override
		public final int getResourceId(int index) {
			return 0;
		}

		@Override
		public final int getTextureId() {
			return (null == renderer || overlapIndex < 0)
					? -1
					: renderer.getFrameBufferTexture(overlapIndex);
		}

	};

	/**
	 * Half the length of each transition window; every window is centred on a slot boundary.
	 */
	private long halfFade = 0;
	protected Context context;
	
	public TransitionBase(Context context) {
		this.context = context;
	}

	public final void setFromTrack(GPUImageFilter fromTrack) {
		this.fromTrack = fromTrack;
	}

	/**
	 * A null argument leaves the list as it is; any array replaces it, and an empty array clears
	 * it.
	 */
	public final void setExtraTracks(GPUImageFilter... tracks) {
		if(tracks != null) { 
			this.extraTracks.clear();
			for(int i = 0; i < tracks.length; i++) {				
				this.extraTracks.add(tracks[i]);
			}
		}

	}

	public final void setToTrack(GPUImageFilter toTrack) {
		this.toTrack = toTrack;
	}

	public final void setTailTrack(GPUImageFilter tailTrack) {
		this.tailTrack = tailTrack;
	}

	// make layer from property.
	protected void buildLayers() {
		// Layer 0 holds every track. Layer 1 drops the extra track for the tail overlap, layer 2
		// drops the tail for transitions, and layer 3 keeps only the to and from tracks. These
		// lists are appended without clearing, so they sit at positions 0 to 3 only on a fresh or
		// released instance.
		List<GPUImageFilter> layer0 = new ArrayList<GPUImageFilter>();
		if(toTrack != null) {
			layer0.add(toTrack);
		}
		if (extraTracks.size() != 0) {
			layer0.add(extraTracks.get(0));
		}
		if (fromTrack != null) {
			layer0.add(fromTrack);
		}
		if (tailTrack != null) {
			layer0.add(tailTrack);
		}
		List<GPUImageFilter> layer1 = new ArrayList<GPUImageFilter>();
		if(toTrack != null) {
			layer1.add(toTrack);
		}
		if (fromTrack != null) {
			layer1.add(fromTrack);
		}
		if (tailTrack != null) {
			layer1.add(tailTrack);
		}
		List<GPUImageFilter> layer2 = new ArrayList<GPUImageFilter>();
		if(toTrack != null) {
			layer2.add(toTrack);
		}
		if (extraTracks.size() != 0) {
			layer2.add(extraTracks.get(0));
		}
		if (fromTrack != null) {
			layer2.add(fromTrack);
		}
		List<GPUImageFilter> layer3 = new ArrayList<GPUImageFilter>();
		if(toTrack != null) {
			layer3.add(toTrack);
		}
		if (fromTrack != null) {
			layer3.add(fromTrack);
		}
		layerTracks.add(layer0);
		layerTracks.add(layer1);
		layerTracks.add(layer2);
		layerTracks.add(layer3);
	}

	// make filterchain
	protected void buildFilterChain() {
		filterChain.clear();
		filterChain.add(lutTexture);
	}

	protected void buildRenderTracks() {
		renderTracks.clear();
		// Draw order is to, first extra, from, tail, then the LUT, skipping any that are null.
		if (toTrack != null) {
			renderTracks.add(toTrack);
		}
		if (extraTracks.size() != 0) {
			renderTracks.add(extraTracks.get(0));
		}
		if (fromTrack != null) {
			renderTracks.add(fromTrack);
		}
		if (tailTrack != null) {
			renderTracks.add(tailTrack);
		}
		if(lutTexture != null) {
			renderTracks.add(lutTexture);
		}
	}
	protected void moveExcludedToEnd() {
		if(movedTracks.size() > 0) {
			filterChain.removeAll(movedTracks);
			filterChain.addAll(movedTracks);
			renderTracks.removeAll(movedTracks);
			renderTracks.addAll(movedTracks);
			for(int i = 0; i < layerTracks.size(); i++) {
				// The tail track is pulled out first and re-added after the moved tracks, so it
				// stays last in any layer that held it.
				boolean tailRemoved = layerTracks.get(i).remove(tailTrack);
				layerTracks.get(i).removeAll(movedTracks);
				layerTracks.get(i).addAll(movedTracks);
				if(tailRemoved) {
					layerTracks.get(i).add(tailTrack);
				}
			}
		}
	}

	public void prepare() {
		buildFilterChain();
		buildRenderTracks();
		buildKeyframes();
		buildLayers();
		// This runs last because it reorders the lists that the three builders before it produced.
		moveExcludedToEnd();
		if (renderer == null) {
			renderer = new GPUImageFilterGroup();
		}
		// Initialisation runs while the group holds only the LUT chain; the group is then switched
		// to the full render track list.
		renderer.setFilters(filterChain);
		renderer.ifNeedInit();
		renderer.setFilters(renderTracks);
	}

	protected void buildKeyframes() {
		// total duration should be totalDuration - overlap
		// trans length = total time of image slots
		// keyframe types: 3 = pop, 4 = push, 8 = filter fade
		if (inTrack == null) {
			// Example: totalDuration 10000 with a tail track and overlapTime 1000 leaves 9000.
			// With transitionCount 3, each slot is then 3000.
			long transLen = this.totalDuration;
			if (tailTrack != null) {
				transLen -= overlapTime;
			}
			if (transitionCount != 0) {
				transitionDuration = transLen / transitionCount;
			}

			// A 3000 slot gives a halfFade of 3000 / 8 = 375. Slots of 400 or less use a quarter
			// instead, so 400 gives 100. OFF gives 0.
			halfFade = (transitionType == TransitionType.OFF) ? 0
					: ((transitionDuration > 400) ? (transitionDuration / 8)
							: (transitionDuration / 4));
			if (baseTrack == null) {
				baseTrack = new EffectTimeline();
			}

			baseTrack.reset();
			// Fades the tail track in from 0 to 1 over the final overlapTime, for example from
			// 9000 to 10000.
			Keyframe tailFadeKey = new Keyframe();
			tailFadeKey.startTime = totalDuration - overlapTime;
			tailFadeKey.endTime = totalDuration;
			tailFadeKey.type = 8;
			tailFadeKey.startValue = 0f;
			tailFadeKey.endValue = 1f;
			baseTrack.addSegment(tailFadeKey);

			if (inTrack == null) {
				inTrack = new EffectTimeline();
			}
			if (outTrack == null) {
				outTrack = new EffectTimeline();
			}
			inTrack.reset();
			outTrack.reset();

			timeRanges.clear();
			typesPerSlot = new TransitionType[Math.max(0, transitionCount - 1)];

			if (transitionType == TransitionType.ONE_LOVE) {
				for (int k = 0; k < keyframes.length; k++) {
					inTrack.addSegment(keyframes[k]);
				}
			} else {

			// Each pass builds the transition at the boundary (i + 1) * transitionDuration,
			// spanning halfFade on either side. With a 3000 slot and a halfFade of 375, i = 0
			// covers 2625 to 3375 and i = 1 covers 5625 to 6375.
			for (int i = 0; i < transitionCount - 1; i++) {
				Keyframe inKey = new Keyframe();
				Keyframe outKey = new Keyframe();
				Keyframe fadeInKey = new Keyframe();
				Keyframe fadeOutKey = new Keyframe();
				TransitionType transition = transitionType;
				if (transitionType == TransitionType.SHUFFLE) {
					// Preset types win for as many boundaries as the array covers; boundaries past
					// its end are drawn at random.
					if (presetTypes != null && presetTypes.length >= i + 1) {
						typesPerSlot[i] = presetTypes[i];
					} else {
						// Math.random() * 10 lies in [0, 10), the modulo keeps it in [0, 6), and
						// adding 3 gives an int ordinal from 3 to 8. An ordinal at or past Count
						// falls back to the first enum value.
						int type = (int) (((Math.random() * 10.0) % 6.0) + 3.0);
						typesPerSlot[i] = null;
						for (int k = 0; k < TransitionType.Count.ordinal(); k++) {
							if (type == TransitionType.values()[k].ordinal()) {
								typesPerSlot[i] = TransitionType.values()[k];
								break;
							}
						}

						if (null == typesPerSlot[i])
							typesPerSlot[i] = TransitionType.values()[0];
					}
					transition = typesPerSlot[i];
				} else {
					typesPerSlot[i] = transitionType;
				}

				// Every type except OFF and ONE_LOVE adds one window to timeRanges, and renderAt
				// uses these windows to switch to layer 2.
				switch (transition) {
				case OFF:
					break;
				case PUSH:
					// inTrack's target moves from 2 to 0 while outTrack's moves from 0 to -2 over
					// the same window.
					inKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.endTime = (i + 1) * transitionDuration + halfFade;
					inKey.startValue = 2f;
					inKey.endValue = 0f;
					inKey.type = 4;
					inTrack.addSegment(inKey);
					outKey.startTime = (i + 1)
							* transitionDuration - halfFade;
					outKey.endTime = (i + 1) * transitionDuration
							+ halfFade;
					outKey.startValue = 0.0f;
					outKey.endValue = -2f;
					outKey.type = 4;
					outTrack.addSegment(outKey);
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration
									+ halfFade));
					break;
				case FLOP:
					outKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					outKey.endTime = (i + 1) * transitionDuration + halfFade;
					outKey.startValue = 1.0f;
					outKey.endValue = 0.0f;
					outKey.type = 3;
					outTrack.addSegment(outKey);
					inKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.endTime = (i + 1) * transitionDuration + halfFade;
					inKey.startValue = 2f;
					inKey.endValue = 0f;
					inKey.type = 4;
					inTrack.addSegment(inKey);
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration
									+ halfFade));
					break;
				case POP:
					inKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.endTime = (i + 1) * transitionDuration + halfFade;
					inKey.startValue = 0.0f;
					inKey.endValue = 1.0f;
					inKey.type = 3;
					inTrack.addSegment(inKey);
					fadeInKey.startTime = (i + 1)
							* transitionDuration - halfFade;
					fadeInKey.endTime = (i + 1) * transitionDuration
							+ halfFade;
					fadeInKey.startValue = 0.0f;
					fadeInKey.endValue = 1.0f;
					fadeInKey.type = 8;
					inTrack.addSegment(fadeInKey);
					outKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					outKey.endTime = (i + 1) * transitionDuration + halfFade;
					outKey.startValue = 1.0f;
					outKey.endValue = 0.0f;
					outKey.type = 3;
					outTrack.addSegment(outKey);
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration
									+ halfFade));
					break;
				case DISSOLVE:
					inKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.endTime = (i + 1) * transitionDuration + halfFade;
					inKey.startValue = 0.0f;
					inKey.endValue = 1.0f;
					inKey.type = 8;
					inTrack.addSegment(inKey);
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration
									+ halfFade));
					break;
				case FLICK:
					// ratio is 0.3 scaled by halfFade's share of slot plus halfFade; with 3000 and
					// 375 it is 0.3 * 375 / 3375, about 0.033. Even boundaries grow from 1.0
					// toward 1.3, and odd boundaries shrink back from 1.3 toward 1.0.
					float ratio = 0.3f
							/ (transitionDuration + halfFade) * halfFade;
					// The first in-key starts at time 0 instead of half a window before an earlier
					// boundary.
					if (i == 0) {
						inKey.startTime = 0;
						inKey.startValue = 1.0f;
						inKey.endValue = 1.3f - ratio;
					} else {
						inKey.startTime = i * transitionDuration
								- halfFade;
						inKey.startValue = (i % 2 == 0 ? 1.0f : 1.3f);
						inKey.endValue = (i % 2 == 0 ? 1.3f - ratio : 1.0f
								+ ratio);
					}
					inKey.endTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.type = 3;
					inTrack.addSegment(inKey);
					outKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					outKey.endTime = (i + 1) * transitionDuration;
					outKey.type = 3;
					if (i == 0) {
						outKey.startValue = 1.3f - ratio;
						outKey.endValue = 1.3f;
					} else {
						outKey.startValue = (i % 2 == 0 ? 1.3f - ratio
								: 1.0f + ratio);
						outKey.endValue = (i % 2 == 0 ? 1.3f : 1.0f);
					}
					outKey.type = 3;
					outTrack.addSegment(outKey);
					// On the last boundary, an extra in-key runs from just before the boundary to
					// the end of the following slot and reverses the direction of the previous
					// in-key.
					if (i == transitionCount - 2) {
						Keyframe lateKey = new Keyframe();

						lateKey.startTime = (i + 1)
								* transitionDuration - halfFade;
						lateKey.endTime = (i + 2) * transitionDuration;
						lateKey.startValue = (i % 2 == 0 ? 1.3f : 1.0f);
						lateKey.endValue = (i % 2 == 0 ? 1.0f : 1.3f);
						lateKey.type = 3;
						inTrack.addSegment(lateKey);
					}

					// no flick for filter.
					fadeInKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					fadeInKey.endTime = (i + 1) * transitionDuration;
					fadeInKey.startValue = 0.0f;
					fadeInKey.endValue = 1.0f;
					fadeInKey.type = 8;
					inTrack.addSegment(fadeInKey);
					// FLICK windows end at the boundary itself, not halfFade past it.
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration));
					break;
				case COVER:
					outKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					outKey.endTime = (i + 1) * transitionDuration + halfFade;
					outKey.startValue = 1.0f;
					outKey.endValue = 0.5f;
					outKey.type = 8;
					outTrack.addSegment(outKey);
					inKey.startTime = (i + 1) * transitionDuration
							- halfFade;
					inKey.endTime = (i + 1) * transitionDuration + halfFade;
					inKey.startValue = 2f;
					inKey.endValue = 0f;
					inKey.type = 4;
					inTrack.addSegment(inKey);
					timeRanges
							.add(new TimeRange((i + 1) * transitionDuration
									- halfFade, (i + 1) * transitionDuration
									+ halfFade));
					break;
				case ONE_LOVE:
					break;
				case SHUFFLE:
				case Count:
				default:
					break;
				}
			}
		} // if Onelove
			// Each timeline acts on a fixed target: outTrack on the first extra track, inTrack on
			// the from track and baseTrack on the tail track.
			if (extraTracks.size() != 0) {
				outTrack.setTarget(extraTracks.get(0));
			}
			if (fromTrack != null) {
				inTrack.setTarget(fromTrack);
			}
			if (tailTrack != null) {
				baseTrack.setTarget(tailTrack);
			}
		}
	}

	public void setSource(FrameSource source) {
		this.source = source;
		// A LUT filter is built only when the source names a non-zero resource at
		// LutFilter.RESOURCE_INDEX; otherwise any earlier filter is kept.
		if (this.source.getResourceId(LutFilter.RESOURCE_INDEX) != 0) {
			lutTexture = new LutFilter();
			lutTexture.loadLookupTable(context.getResources().openRawResource(
					this.source.getResourceId(LutFilter.RESOURCE_INDEX)));
		}
	}

	public GPUImageFilter renderAt(long time) {
		if (transitionType != TransitionType.ONE_LOVE) {
			boolean isOverlap = false;
			// The closing overlap with a tail track uses layer 1. OFF, or any time past the last
			// window, uses layer 3. A time inside a window uses layer 2, and any other time uses
			// layer 3. Example with a 3000 slot, a halfFade of 375 and a count of 3: time 3000
			// picks layer 2, 4000 picks layer 3, and 6375 or later picks layer 3.
			if (time >= (totalDuration - overlapTime)
					&& tailTrack != null) {
				isOverlap = true;
				activeLayer = layerTracks.get(1);
			} else if (transitionType == TransitionType.OFF || time >= transitionDuration
					* (transitionCount - 1) + halfFade) {
				activeLayer = layerTracks.get(3);
			} else {
				isOverlap = false;
				boolean isTranstion = false;
				for (TimeRange t : timeRanges) {
					if (time >= t.start && time < t.end) {
						isTranstion = true;
						break;
					}
				}
				if (isTranstion) {
					activeLayer = layerTracks.get(2);
				} else {
					activeLayer = layerTracks.get(3);
				}
			}

			if (movedTracks != null && movedTracks.size() > 0) {
				// Example: layer 2 holding to, extra and from plus one moved track has size 4, so
				// overlapIndex is 4 - 1 - 1 = 2. During the tail overlap, one more is subtracted.
				overlapIndex = activeLayer.size() - movedTracks.size();
				overlapIndex -= isOverlap ? 2 : 1;
			}
			renderer.setFilters(activeLayer);
		}
		if (inTrack != null) {
			inTrack.applyAt(time);
		}
		if (outTrack != null) {
			outTrack.applyAt(time);
		}
		if (baseTrack != null) {
			baseTrack.applyAt(time);
		}
		
		return renderer;
	}

	public final void drawFrame(int w, int h) {
		// Needs a prior prepare so that renderer exists. The group is reset to the full render
		// track list before its output is resized.
		GLES20.glUseProgram(renderer.getProgram());
		renderer.setFilters(renderTracks);
		renderer.onOutputSizeChanged(w, h);
	}

	public int getExtraTrackCount() {
		return 0;
	}

	public final long indexToTime(int index, boolean marker) {
		// With markers, an index that matches none gives 0. Otherwise the slot start moves back by
		// halfFade unless a marker time is asked for, floored at 0. For example, index 1 gives
		// 2625, or 3000 as a marker time, with a 3000 slot and a halfFade of 375.
		if (timeMarkers != null && timeMarkers.length > 0) {
			for (int i = 0; i < timeMarkers.length; i++) {
				if (index == timeMarkers[i].index) {
					return timeMarkers[i].startTime;
				}
			}
			return 0;
		} else {
			return Math.max(
					0,
					transitionDuration
							* index
							- (marker ? 0 : halfFade));
		}
	}

	public final int timeToIndex(long currTime, boolean marker) {
		int index = -1;
		if (timeMarkers != null && timeMarkers.length > 0) {
			for (int i = 0; i < timeMarkers.length; i++) {
				// markerRanges is read with the same i, so it needs at least as many entries as
				// timeMarkers. Its end is inclusive, while the end of timeMarkers is exclusive.
				if (marker && markerRanges != null) {
					if (currTime >= markerRanges[i].startTime
							&& currTime <= markerRanges[i].endTime) {
						index = markerRanges[i].index;
						break;
					}
				} else {
					if (currTime >= timeMarkers[i].startTime
							&& currTime < timeMarkers[i].endTime) {
						index = timeMarkers[i].index;
						break;
					}
				}
			}
			// A time at or after the last marker's end maps to position timeMarkers.length - 1.
			if (index == -1 && currTime >= timeMarkers[timeMarkers.length - 1].endTime) {
				// last image.
				index = timeMarkers.length - 1;
			}
		} else {
			// Adding halfFade makes a time count as the next slot once its window opens: with a
			// 3000 slot and a halfFade of 375, time 2700 gives 3075 / 3000 = 1. Results are capped
			// at transitionCount - 1.
			index = (int) ((currTime + (marker ? 0 : halfFade)) / transitionDuration);
			if (index >= transitionCount) {
				index = transitionCount - 1;
			}
		}

		return index;
	}

	public void release() {
		renderTracks.clear();
		this.layerTracks.clear();
		if (renderer != null) {
			// The renderer is given filterChain before renderer.destroy() runs, so filterChain is
			// cleared only afterwards.
			renderer.setFilters(filterChain);
			renderer.destroy();
		}
		filterChain.clear();

		lutTexture = null;

		if (outTrack != null) {
			outTrack.reset();
		}
		if (inTrack != null) {
			inTrack.reset();
		}
		if (baseTrack != null) {
			baseTrack.reset();
		}

		// With inTrack null again, the next prepare rebuilds every keyframe, because
		// buildKeyframes only runs while inTrack is null.
		outTrack = null;
		inTrack = null;
		baseTrack = null;

		renderer = null;
		fromTrack = null;
		extraTracks.clear();
		tailTrack = null;
		toTrack = null;
		timeMarkers = null;
		keyframes = null;
	}

	public final void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	public final void setPresetTypes(TransitionType[] types) {
		presetTypes = types;
	}

	public final void setTransitionType(TransitionType transitionType) {
		this.transitionType = transitionType;
	}

	/**
	 * buildKeyframes reads this value, so a change takes effect only on a prepare that rebuilds
	 * keyframes.
	 */
	public final void setTransitionCount(int count) {
		this.transitionCount = count;
	}
}
