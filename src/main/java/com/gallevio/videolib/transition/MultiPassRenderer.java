/*
 * Renders a filter group as a chain of passes. Every pass but the last draws into its own
 * framebuffer, whose texture feeds the next pass, and the last pass draws into outputFramebuffer.
 * Each target is cleared first, to clearColor or to transparent white. The group's own cube and
 * texture buffers serve the earlier passes and the caller's buffers serve the last. A single
 * filter uses the caller's buffers, and after markSwapped the first and last passes trade texture
 * buffers.
 */
package com.gallevio.videolib.transition;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import com.gallevio.videolib.gl.GPUImageFilter;
import com.gallevio.videolib.gl.GPUImageFilterGroup;

public final class MultiPassRenderer extends GPUImageFilterGroup
{
  /**
   * Framebuffer of the last pass; it stays 0, the default framebuffer, unless set.
   */
  private int outputFramebuffer = 0;
  private boolean swapped = false;
  
  public final void setOutputFramebuffer(int framebuffer)
  {
    this.outputFramebuffer = framebuffer;
  }
  
  /**
   * The flag is never cleared in this class, so it holds for every later draw.
   */
  public final void markSwapped()
  {
    this.swapped = true;
  }
  
  @Override
  @SuppressLint({"WrongCall"})
  public final void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, float[] clearColor)
  {
    runPendingOnDrawTasks();
    sizeFramebuffersToFilters();
    // If the group is not initialized, or either array or the filter list is null, nothing is
    // drawn.
    if ((isInitialized()) && (this.frameBuffers != null) && (this.frameBufferTextures != null) && (filters != null)) {
      for (int i = 0; i < filters.size(); i++)
      {
        GPUImageFilter filter = filters.get(i);
        boolean intermediate;
        if (i < filters.size() - 1) {
          intermediate = true;
        } else {
          intermediate = false;
        }
        // every pass but the last renders into an intermediate framebuffer
        if (intermediate)
        {
          // Without a four-element color, the target is cleared to transparent white.
          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[i]);
          if ((clearColor == null) || (clearColor.length < 4)) {
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
          } else {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
          }
          GLES20.glClear(16640);
        }
        else
        {
          // Only the last pass checks GL errors after binding, setting the clear color and
          // clearing.
          GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer);
          com.gallevio.videolib.gl.GlUtils.checkGlError("glBindFramebuffer");
          if ((clearColor == null) || (clearColor.length < 4)) {
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
          } else {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
          }
          com.gallevio.videolib.gl.GlUtils.checkGlError("glClearColor");
          GLES20.glClear(16640);
          com.gallevio.videolib.gl.GlUtils.checkGlError("glClear");
        }
        // when swapped, the first and the last pass exchange their texture buffers
        if (i == 0)
        {
          if (filters.size() == 1) {
            filter.draw(textureId, cubeBuffer, textureBuffer, time);
          } else {
            filter.draw(textureId, glCubeBuffer, this.swapped ? textureBuffer : glTextureBuffer, time);
          }
        }
        else {
          if (i == filters.size() - 1) {
            // The fifth argument is true for all passes after the first, except the last pass once
            // markSwapped has been called.
            filter.draw(textureId, cubeBuffer, this.swapped ? glTextureBuffer : textureBuffer, time, !this.swapped);
          } else {
            filter.draw(textureId, glCubeBuffer, glTextureBuffer, time, true);
          }
        }
        // Both bindings return to 0 after each pass, so the next pass starts from a known state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (intermediate) {
          // e.g. with three filters, pass 1 reads frameBufferTextures[0] and pass 2 reads
          // frameBufferTextures[1].
          textureId = this.frameBufferTextures[i];
        }
      }
    }
  }
}
