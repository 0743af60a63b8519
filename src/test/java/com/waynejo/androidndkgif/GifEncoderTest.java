package com.waynejo.androidndkgif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The GIF encoder stand-in MediaImageUtils.generateGifFromFiles calls, as it calls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Bitmap frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void writesAGifWithOneBlockPerFrame() throws Exception {
        File gif = new File(folder.getRoot(), "out.gif");
        GifEncoder encoder = new GifEncoder();
        encoder.init(40, 30, gif.getPath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        encoder.setDither(true);
        encoder.encodeFrame(frame(Color.RED), 500);
        encoder.encodeFrame(frame(Color.BLUE), 500);
        encoder.close();

        byte[] bytes = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        assertEquals(40, (bytes[6] & 0xFF) | (bytes[7] & 0xFF) << 8);
        assertEquals(30, (bytes[8] & 0xFF) | (bytes[9] & 0xFF) << 8);
        assertEquals(0x3B, bytes[bytes.length - 1]);
        int frames = 0;
        for (int i = 0; i + 5 < bytes.length; i++) {
            if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 4) {
                frames++;
                // 500 ms is 50 hundredths
                assertEquals(50, (bytes[i + 4] & 0xFF) | (bytes[i + 5] & 0xFF) << 8);
            }
        }
        assertEquals(2, frames);

        // A GIF reader decodes the first frame as red.
        java.awt.image.BufferedImage first = javax.imageio.ImageIO.read(gif);
        assertEquals(40, first.getWidth());
        int rgb = first.getRGB(20, 15);
        assertEquals(true, ((rgb >> 16) & 0xFF) > 200 && ((rgb >> 8) & 0xFF) < 60 && (rgb & 0xFF) < 60);
    }
}
