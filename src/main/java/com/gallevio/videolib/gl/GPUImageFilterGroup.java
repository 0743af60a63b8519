package com.gallevio.videolib.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The GPUImage fork's filter group: draws its filters one after another, each but the last into
 * its own framebuffer whose texture feeds the next. filters is the list drawn, setFilters replaces
 * it, frameBuffers and frameBufferTextures are the framebuffers and their textures
 * (getFrameBufferTexture gives one), glCubeBuffer and glTextureBuffer the group's own vertex and
 * texture coordinates. init, destroy and output size reach every filter of the list set at that
 * moment.
 */
public class GPUImageFilterGroup extends GPUImageFilter
{
  private static final float[] CUBE = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };

  protected List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
  protected int[] frameBuffers;
  protected int[] frameBufferTextures;
  protected final FloatBuffer glCubeBuffer = buffer(CUBE);
  protected final FloatBuffer glTextureBuffer = buffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

  private static FloatBuffer buffer(float[] values)
  {
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    return buffer;
  }

  public void setFilters(List<GPUImageFilter> filters)
  {
    this.filters = filters;
  }

  /**
   * The texture that pass index draws into, or -1 before the output size is known.
   */
  public int getFrameBufferTexture(int index)
  {
    return (this.frameBufferTextures == null || index >= this.frameBufferTextures.length) ? -1 : this.frameBufferTextures[index];
  }

  @Override
  public void onInit()
  {
    super.onInit();
    for (GPUImageFilter filter : this.filters) {
      filter.ifNeedInit();
    }
  }

  @Override
  public void onDestroy()
  {
    destroyFramebuffers();
    for (GPUImageFilter filter : this.filters) {
      filter.destroy();
    }
    super.onDestroy();
  }

  private void destroyFramebuffers()
  {
    if (this.frameBufferTextures != null) {
      GLES20.glDeleteTextures(this.frameBufferTextures.length, this.frameBufferTextures, 0);
      this.frameBufferTextures = null;
    }
    if (this.frameBuffers != null) {
      GLES20.glDeleteFramebuffers(this.frameBuffers.length, this.frameBuffers, 0);
      this.frameBuffers = null;
    }
  }

  /**
   * Makes one framebuffer for each filter in the list, so any shorter list set later fits.
   */
  @Override
  public void onOutputSizeChanged(int width, int height)
  {
    super.onOutputSizeChanged(width, height);
    destroyFramebuffers();
    int count = this.filters.size();
    for (GPUImageFilter filter : this.filters) {
      filter.onOutputSizeChanged(width, height);
    }
    this.frameBuffers = new int[count];
    this.frameBufferTextures = new int[count];
    for (int i = 0; i < count; i++)
    {
      GLES20.glGenFramebuffers(1, this.frameBuffers, i);
      GLES20.glGenTextures(1, this.frameBufferTextures, i);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.frameBufferTextures[i]);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[i]);
      GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBufferTextures[i], 0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
  }

  @Override
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time)
  {
    draw(textureId, cubeBuffer, textureBuffer, time, null);
  }

  @Override
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, boolean transformed)
  {
    draw(textureId, cubeBuffer, textureBuffer, time, null);
  }

  /** Sizes the framebuffers again when the filter list has outgrown them. */
  protected final void sizeFramebuffersToFilters()
  {
    if (this.frameBuffers != null && this.filters != null && this.frameBuffers.length < this.filters.size()) {
      onOutputSizeChanged(getOutputWidth(), getOutputHeight());
    }
  }

  /**
   * Draws every filter of filters in turn; the last one draws into the framebuffer bound by the caller.
   * clearColor (red, green, blue, alpha) clears each intermediate framebuffer; without it they
   * are cleared to transparent. Like every timed draw, it sets the group up first when needed.
   */
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, float[] clearColor)
  {
    ifNeedInit();
    runPendingOnDrawTasks();
    if (!isInitialized() || this.frameBuffers == null || this.frameBufferTextures == null) {
      return;
    }
    sizeFramebuffersToFilters();
    int[] previous = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
    int texture = textureId;
    int size = this.filters.size();
    for (int i = 0; i < size; i++)
    {
      boolean last = i == size - 1;
      if (!last)
      {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[i]);
        if (clearColor == null || clearColor.length < 4) {
          GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        } else {
          GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      }
      else
      {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
      }
      if (i == 0) {
        this.filters.get(i).draw(texture, cubeBuffer, textureBuffer, time);
      } else {
        this.filters.get(i).draw(texture, this.glCubeBuffer, last ? textureBuffer : this.glTextureBuffer, time, true);
      }
      if (!last)
      {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        texture = this.frameBufferTextures[i];
      }
    }
  }
}
