package com.gallevio.videolib.gl;

import java.nio.FloatBuffer;

/**
 * A layer that draws its FrameSource's texture instead of the texture handed to it, and the
 * handed one while the source has none (getTextureId -1).
 */
public class FrameSourceFilter extends GPUImageFilter
{
  private FrameSource source;

  public void setSource(FrameSource source)
  {
    this.source = source;
  }

  @Override
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, boolean transformed)
  {
    int sourceTexture = this.source == null ? -1 : this.source.getTextureId();
    super.draw(sourceTexture == -1 ? textureId : sourceTexture, cubeBuffer, textureBuffer, time, transformed);
  }
}
