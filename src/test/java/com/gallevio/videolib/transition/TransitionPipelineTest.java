/*
 * Runs a two-clip transition through RenderEngine and VideoRenderer and checks which clip is drawn
 * at each time, their zoom and alpha, and when the end is reported. The Clip subclass records
 * every draw time and its last alpha. quad() builds the vertex and texture buffers. Every engine
 * must be prepared with initGl, prepareGl and setViewSize before it draws.
 */
package com.gallevio.videolib.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;

import com.gallevio.videolib.gl.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class TransitionPipelineTest
{
  /** A clip that notes the times it is drawn at and its last alpha. */
  static final class Clip extends GPUImageFilter
  {
    /**
     * Times passed to draw, in call order, so tests can check both whether a clip was drawn and at
     * what time.
     */
    final List<Long> drawn = new ArrayList<Long>();
    float alpha = 1.0F;

    @Override
    public void setAlpha(float alpha)
    {
      // The alpha still goes to the base filter, so recording it here does not change rendering.
      super.setAlpha(alpha);
      this.alpha = alpha;
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, boolean transformed)
    {
      this.drawn.add(time);
      super.draw(textureId, cubeBuffer, textureBuffer, time, transformed);
    }
  }

  private static FloatBuffer quad()
  {
    // 32 bytes hold eight floats, the four 2D corners of a unit quad. The position is reset to 0
    // so readers start from the first vertex.
    FloatBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 }).position(0);
    return buffer;
  }

  @Test
  public void stepsFromTheFirstClipToTheSecondAndReportsTheEnd()
  {
    Clip first = new Clip();
    Clip second = new Clip();
    TransitionPipeline pipeline = new TransitionPipeline(RuntimeEnvironment.getApplication());
    pipeline.setTransitionType(TransitionPipeline.defaultTransition);
    pipeline.setTransitionCount(1);
    pipeline.setTotalDuration(15000L);
    pipeline.setFromTrack(first);
    pipeline.setTailTrack(second);
    RenderEngine engine = new RenderEngine(pipeline, null);
    engine.initGl();
    engine.prepareGl();
    engine.setViewSize(720, 1280);

    // first clip alone, zooming through its second keyframe (5330 to 6450 ms, 1.0 to 1.1)
    assertEquals(6000L, engine.draw(1, quad(), quad(), 6000L));
    assertTrue(first.drawn.contains(6000L));
    assertTrue(second.drawn.isEmpty());
    assertEquals(1.0598F, first.modelMatrix[0], 1e-3F);

    // the last second: the second clip is drawn too, fading in
    engine.draw(1, quad(), quad(), 14500L);
    assertTrue(second.drawn.contains(14500L));
    // 14500 ms is halfway through the last second, from 14000 to 15000 ms, so the incoming clip's
    // alpha is 0.5.
    assertEquals(0.5F, second.alpha, 1e-3F);
    assertFalse(engine.isFinished());

    // past the end the engine holds the last frame and reports the end
    assertEquals(15000L, engine.draw(1, quad(), quad(), 16000L));
    assertEquals(1.0F, second.alpha, 1e-3F);
    assertTrue(engine.isFinished());
  }

  @Test
  public void reportsTheEndAtASpeedThatDoesNotDivideTheDuration()
  {
    TransitionPipeline pipeline = new TransitionPipeline(RuntimeEnvironment.getApplication());
    pipeline.setTransitionType(TransitionPipeline.defaultTransition);
    pipeline.setTransitionCount(1);
    pipeline.setTotalDuration(10000L);
    pipeline.setFromTrack(new Clip());
    RenderEngine engine = new RenderEngine(pipeline, null);
    engine.initGl();
    engine.prepareGl();
    engine.setViewSize(720, 1280);
    engine.setSpeed(3.0F);

    // 10000 ms at speed 3 take 3333.3 ms of playback
    engine.draw(1, quad(), quad(), 4000L);
    assertTrue(engine.isFinished());
  }

  @Test
  public void rendererPlaysOnWithTheClock()
  {
    Clip first = new Clip();
    TransitionPipeline pipeline = new TransitionPipeline(RuntimeEnvironment.getApplication());
    pipeline.setTransitionType(TransitionPipeline.defaultTransition);
    pipeline.setTransitionCount(1);
    pipeline.setTotalDuration(15000L);
    pipeline.setFromTrack(first);
    // VideoRenderer reads time from SystemClock, which Robolectric moves forward on sleep, so the
    // 40 ms steps are exact.
    VideoRenderer renderer = new VideoRenderer(new RenderEngine(pipeline, null));
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 720, 1280);

    // the first frames show the start, then each 40 ms of clock moves playback 40 ms on
    for (int i = 0; i < 4; i++) {
      renderer.onDrawFrame(null);
      SystemClock.sleep(40L);
    }
    // Four frames, 40 ms apart, end with a draw at 80 ms, one step behind the clock, because the
    // first frames both show the start.
    assertEquals(Long.valueOf(80L), first.drawn.get(first.drawn.size() - 1));
  }
}
