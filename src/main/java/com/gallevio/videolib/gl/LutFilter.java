/*
 * Recolours each pixel through a lookup table texture. loadLookupTable decodes the image on the
 * caller's thread and queues its upload with runOnDraw. onInit finds the table's sampler uniform,
 * onDrawArraysPre binds the table to texture unit 3 before each draw, and onDestroy deletes it.
 * Until a table has been uploaded, no table is bound.
 */
package com.gallevio.videolib.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Recolours the picture through a colour lookup table: a 512x512 image of 8x8 tiles of 64x64, as
 * GPUImage's lookup filter reads it. The table is the raw resource a FrameSource gives for
 * RESOURCE_INDEX; loadLookupTable loads it.
 */
public class LutFilter extends GPUImageFilter
{
  public static final int RESOURCE_INDEX = 0;
  /**
   * Blue scaled to 0..63 picks two neighbouring tiles, its floor and ceil, and red and green pick
   * the point inside each tile; the two samples are mixed by blue's fraction. For example, b = 0.5
   * gives 31.5, so tile 31 (column 7, row 3) and tile 32 (column 0, row 4) are mixed half and
   * half. The offset runs from half a texel in (r = 0) to the last texel's centre (r = 1), so
   * samples never leak into the next tile.
   */
  public static final String LOOKUP_FRAGMENT_SHADER = ""
      + "varying highp vec2 textureCoordinate;\n"
      + "uniform sampler2D inputImageTexture;\n"
      + "uniform sampler2D lookupTexture;\n"
      + "uniform lowp float alpha;\n"
      + "void main()\n"
      + "{\n"
      + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
      + "    highp float blue = color.b * 63.0;\n"
      + "    highp vec2 quad1 = vec2(floor(mod(floor(blue), 8.0)), floor(floor(blue) / 8.0));\n"
      + "    highp vec2 quad2 = vec2(floor(mod(ceil(blue), 8.0)), floor(ceil(blue) / 8.0));\n"
      + "    highp vec2 offset = vec2(0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r, 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);\n"
      + "    lowp vec4 color1 = texture2D(lookupTexture, quad1 * 0.125 + offset);\n"
      + "    lowp vec4 color2 = texture2D(lookupTexture, quad2 * 0.125 + offset);\n"
      + "    lowp vec4 mapped = mix(color1, color2, fract(blue));\n"
      + "    gl_FragColor = vec4(mapped.rgb, color.a * alpha);\n"
      + "}";

  /**
   * Passed back to loadTexture on each load, so a later table reuses this texture instead of
   * creating another.
   */
  private int lookupTextureId = OpenGlUtils.NO_TEXTURE;
  private int lookupLocation = -1;

  public LutFilter()
  {
    super(VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
  }

  /**
   * Reads the table image now; it becomes a texture on the GL thread before the next draw.
   */
  public void loadLookupTable(InputStream table)
  {
    final Bitmap bitmap = BitmapFactory.decodeStream(table);
    // An undecodable stream queues nothing, and any table loaded earlier stays in use.
    if (bitmap == null) {
      return;
    }
    // The upload needs the GL context, so it is queued and runs at the start of the next draw.
    runOnDraw(() -> {
      this.lookupTextureId = OpenGlUtils.loadTexture(bitmap, this.lookupTextureId, true);
    });
  }

  @Override
  public void onInit()
  {
    super.onInit();
    this.lookupLocation = GLES20.glGetUniformLocation(getProgram(), "lookupTexture");
  }

  @Override
  public void onDestroy()
  {
    // Reset to NO_TEXTURE so that a later load after re-initialisation creates a fresh texture.
    if (this.lookupTextureId != OpenGlUtils.NO_TEXTURE) {
      GLES20.glDeleteTextures(1, new int[] { this.lookupTextureId }, 0);
      this.lookupTextureId = OpenGlUtils.NO_TEXTURE;
    }
    super.onDestroy();
  }

  @Override
  protected void onDrawArraysPre()
  {
    super.onDrawArraysPre();
    if (this.lookupTextureId != OpenGlUtils.NO_TEXTURE)
    {
      // Unit 3 keeps the table apart from the input on unit 0. Unit 0 is made active again
      // afterwards so that later binds reach the input's unit.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lookupTextureId);
      GLES20.glUniform1i(this.lookupLocation, 3);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
  }
}
