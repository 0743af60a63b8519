package com.gallevio.videolib.transition;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import com.gallevio.videolib.gl.GPUImageFilter;
import com.gallevio.videolib.gl.GPUImageFilterGroup;

/**
 * A filter group whose last pass draws into a chosen framebuffer, 0 by default. Every earlier pass
 * draws into its own intermediate framebuffer.
 */
public final class MultiPassRenderer extends GPUImageFilterGroup
{
  private int outputFramebuffer = 0;
  private boolean swapped = false;
  
  public final void setOutputFramebuffer(int paramInt)
  {
    this.outputFramebuffer = paramInt;
  }
  
  public final void markSwapped()
  {
    this.swapped = true;
  }
  
  @Override
  @SuppressLint({"WrongCall"})
  public final void draw(int paramInt, FloatBuffer paramFloatBuffer1, FloatBuffer paramFloatBuffer2, long paramLong, float[] paramArrayOfFloat)
  {
    runPendingOnDrawTasks();
    sizeFramebuffersToFilters();
    // Draws nothing unless the framebuffer arrays and the filter list are present.
    if ((isInitialized()) && (this.frameBuffers != null) && (this.frameBufferTextures != null) && (filters != null)) {
      for (int i = 0; i < filters.size(); i++)
      {
        GPUImageFilter localH = filters.get(i);
        boolean bool;
        if (i < filters.size() - 1) {
          bool = true;
        } else {
          bool = false;
        }
        // every pass but the last renders into an intermediate framebuffer
        if (bool)
        {
          // 36160 is GL_FRAMEBUFFER. Without a four-element color, the target is cleared to
          // transparent white.
          GLES20.glBindFramebuffer(36160, this.frameBuffers[i]);
          if ((paramArrayOfFloat == null) || (paramArrayOfFloat.length < 4)) {
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
          } else {
            GLES20.glClearColor(paramArrayOfFloat[0], paramArrayOfFloat[1], paramArrayOfFloat[2], paramArrayOfFloat[3]);
          }
          // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
          GLES20.glClear(16640);
        }
        else
        {
          GLES20.glBindFramebuffer(36160, this.outputFramebuffer);
          com.gallevio.videolib.gl.GlUtils.checkGlError("glBindFramebuffer");
          if ((paramArrayOfFloat == null) || (paramArrayOfFloat.length < 4)) {
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
          } else {
            GLES20.glClearColor(paramArrayOfFloat[0], paramArrayOfFloat[1], paramArrayOfFloat[2], paramArrayOfFloat[3]);
          }
          com.gallevio.videolib.gl.GlUtils.checkGlError("glClearColor");
          GLES20.glClear(16640);
          com.gallevio.videolib.gl.GlUtils.checkGlError("glClear");
        }
        // when swapped, the first and the last pass exchange their texture buffers
        if (i == 0)
        {
          // A single pass draws straight from the caller's buffers.
          if (filters.size() == 1) {
            localH.draw(paramInt, paramFloatBuffer1, paramFloatBuffer2, paramLong);
          } else {
            localH.draw(paramInt, glCubeBuffer, this.swapped ? paramFloatBuffer2 : glTextureBuffer, paramLong);
          }
        }
        else {
          if (i == filters.size() - 1) {
            localH.draw(paramInt, paramFloatBuffer1, this.swapped ? glTextureBuffer : paramFloatBuffer2, paramLong, !this.swapped);
          } else {
            localH.draw(paramInt, glCubeBuffer, glTextureBuffer, paramLong, true);
          }
        }
        GLES20.glBindTexture(3553, 0);
        // Unbinding after each pass leaves no texture or framebuffer bound for the next pass or
        // for the caller.
        GLES20.glBindFramebuffer(36160, 0);
        if (bool) {
          // The texture just drawn becomes the input of the next pass. The last pass's output is
          // not carried on.
          paramInt = this.frameBufferTextures[i];
        }
      }
    }
  }
}
