/*
 * Checks that TransformAnimator turns scale, x translation and z-axis rotation tracks into the
 * target's model matrix, and that the MVP matrix multiplies in the projection. Each track runs
 * from 0 to 1000 ms and is held at its end value afterwards. Entries use the column-major layout
 * of android.opengl.Matrix.
 */
package com.gallevio.videolib.transition;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gallevio.videolib.gl.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class TransformAnimatorTest
{
  @Test
  public void buildsModelAndProjectedMatricesOverTime()
  {
    GPUImageFilter clip = new GPUImageFilter();
    // An orthographic box from -2 to 2 maps each coordinate to half its value.
    Matrix.orthoM(clip.projectionMatrix, 0, -2.0F, 2.0F, -2.0F, 2.0F, -1.0F, 1.0F);
    TransformAnimator animator = new TransformAnimator();
    animator.setTarget(clip);
    animator.setScale(1.0F, 3.0F, 0L, 1000L);
    animator.setTranslateX(0.0F, 1.0F, 0L, 1000L);
    animator.setRotation(0.0F, 90.0F, 0L, 1000L, 0.0F, 0.0F, 1.0F);

    animator.apply(500L);
    // At 500 ms the x move is halfway, 0.5, and the projection halves it to 0.25.
    assertEquals(0.5F, clip.modelMatrix[12], 1e-4F);
    // the orthographic projection halves every coordinate
    assertEquals(0.25F, clip.getMvpMatrix()[12], 1e-4F);

    // past the end: scale 3 then a quarter turn, then the move, all held at their end values
    animator.apply(2000L);
    // Scale 3 combined with a 90 degree turn gives m0 = 3·cos 90 = 0, m1 = 3·sin 90 = 3 and m4 =
    // -3.
    assertEquals(0.0F, clip.modelMatrix[0], 1e-4F);
    assertEquals(3.0F, clip.modelMatrix[1], 1e-4F);
    assertEquals(-3.0F, clip.modelMatrix[4], 1e-4F);
    assertEquals(1.0F, clip.modelMatrix[12], 1e-4F);
    // The projection halves these: m1 goes from 3 to 1.5 and the translation from 1 to 0.5.
    assertEquals(1.5F, clip.getMvpMatrix()[1], 1e-4F);
    assertEquals(0.5F, clip.getMvpMatrix()[12], 1e-4F);
  }
}
