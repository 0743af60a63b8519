package com.gallevio.videolib.transition;

import java.nio.FloatBuffer;

import com.gallevio.videolib.gl.FrameSource;
import com.gallevio.videolib.gl.GPUImageFilter;

/**
 * Plays a transition for VideoRenderer: sets it up on the GL thread, then draws it frame by frame.
 * The renderer's times are in ms of playback; speed maps them to the transition's timeline
 * (speed 2 plays it twice as fast).
 */
public final class RenderEngine
{
  /** 25 frames a second. */
  public static final long FRAME_DURATION = 40L;
  private final TransitionBase transition;
  private final FrameSource source;
  private float speed = 1.0F;
  private boolean seekMode = false;
  private long position = 0L;

  /**
   * source may be null for a transition that reads none.
   */
  public RenderEngine(TransitionBase transition, FrameSource source)
  {
    this.transition = transition;
    this.source = source;
  }

  /** Hands the frame source to the transition. */
  public final void initGl()
  {
    if (this.source != null) {
      this.transition.setSource(this.source);
    }
  }

  /** Builds the transition's tracks and its renderer. */
  public final void prepareGl()
  {
    this.transition.prepare();
  }

  public final void setSpeed(float speed)
  {
    this.speed = speed;
  }

  public final void setViewSize(int width, int height)
  {
    this.transition.drawFrame(width, height);
  }

  /** Applies the transition at the current position again, before a seek. */
  public final void prepareFrame()
  {
    this.transition.renderAt(this.position);
  }

  /**
   * Moves to the start of slot index and gives that time in playback ms.
   */
  public final long seekToFrame(int index, boolean marker)
  {
    this.position = this.transition.indexToTime(index, marker);
    return (long) (this.position / this.speed);
  }

  public final long getFrameDuration()
  {
    return FRAME_DURATION;
  }

  /**
   * Draws the transition at playback time time, held between 0 and the end, and gives the time
   * drawn.
   */
  public final long draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time)
  {
    long end = (long) Math.ceil(this.transition.totalDuration / this.speed);
    long drawn = Math.max(0L, Math.min(time, end));
    this.position = Math.min((long) (drawn * this.speed), this.transition.totalDuration);
    GPUImageFilter renderer = this.transition.renderAt(this.position);
    renderer.draw(textureId, cubeBuffer, textureBuffer, this.position);
    return drawn;
  }

  /** True once the end was drawn, outside seek mode. */
  public final boolean isFinished()
  {
    return !this.seekMode && this.position >= this.transition.totalDuration;
  }

  /** 1 turns seek mode on, 0 off. */
  public final void setSeekMode(int mode)
  {
    this.seekMode = mode != 0;
  }

  /** The slot shown at playback time time. */
  public final int getFrame(long time, boolean marker)
  {
    return this.transition.timeToIndex((long) (time * this.speed), marker);
  }
}
