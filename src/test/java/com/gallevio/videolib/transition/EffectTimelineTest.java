/*
 * Checks that an EffectTimeline applies, at each time, only the keyframe segments covering that
 * time to its target's model matrix. Segments are added out of time order, the later one first,
 * and the lookup still finds the right one. Matrix entries follow the column-major layout of
 * android.opengl.Matrix: 0 and 5 hold x and y scale, 12 and 13 hold x and y translation.
 */
package com.gallevio.videolib.transition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gallevio.videolib.gl.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class EffectTimelineTest
{
  @Test
  public void interpolatesTheKeyframesCoveringEachTime()
  {
    GPUImageFilter clip = new GPUImageFilter();
    EffectTimeline timeline = new EffectTimeline();
    timeline.setTarget(clip);
    // Keyframe 6 covers 1000 to 2000 ms and goes from 0 to 1; keyframe 3 covers 0 to 1000 ms and
    // goes from 1 to 2.
    timeline.addSegment(new Keyframe(6, 1000L, 2000L, 0.0F, 1.0F));
    timeline.addSegment(new Keyframe(3, 0L, 1000L, 1.0F, 2.0F));

    timeline.applyAt(500L);
    // At 500 ms the zoom is halfway, 1 + (2 - 1) * 0.5 = 1.5, on both axes, and there is no
    // translation yet.
    assertEquals(1.5F, clip.modelMatrix[0], 1e-4F);
    assertEquals(1.5F, clip.modelMatrix[5], 1e-4F);
    assertEquals(0.0F, clip.modelMatrix[12], 1e-4F);

    // the zoom has ended and no longer applies; the move is half way
    timeline.applyAt(1500L);
    assertEquals(1.0F, clip.modelMatrix[0], 1e-4F);
    assertEquals(0.5F, clip.modelMatrix[12], 1e-4F);
    assertEquals(0.5F, clip.modelMatrix[13], 1e-4F);
  }
}
