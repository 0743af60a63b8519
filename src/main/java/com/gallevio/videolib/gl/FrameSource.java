package com.gallevio.videolib.gl;

import java.nio.ByteBuffer;

/**
 * Where a layer's frames come from: a GL texture (an external OES texture when isOes is true), or
 * YUV planes with their row strides, plus the raw resources (such as a colour lookup table) that go
 * with the frames. getTextureId gives -1, and getResourceId 0, when there is none.
 */
public interface FrameSource
{
  ByteBuffer[] getPlanes();

  int[] getStrides();

  boolean isOes();

  int getResourceId(int index);

  int getTextureId();
}
