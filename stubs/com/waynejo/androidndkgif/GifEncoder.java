/*
 * STAND-IN, not part of the product: replaces the native GIF encoder library (androidndkgif) that no
 * registry here serves. Only the members MediaImageUtils calls. It writes a real GIF89a file: each
 * frame is mapped onto a fixed 3-3-2 colour palette (optionally with ordered dithering) and written
 * with plain LZW codes (a clear code before the table would grow), with the frame delay given.
 */
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {
    /** How the frames are encoded; this stand-in encodes every type the same way. */
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST, ENCODING_TYPE_FAST, ENCODING_TYPE_NORMAL_LOW_MEMORY, ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private static final int[] BAYER = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};

    private int width;
    private int height;
    private boolean dither;
    private OutputStream out;

    public void init(int width, int height, String path, EncodingType type) throws IOException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global colour table, 256 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        // Loop forever
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{3, 1, 0, 0, 0});
    }

    public void setDither(boolean dither) {
        this.dither = dither;
    }

    /** Adds one frame shown for delayMs milliseconds; false when not initialised. */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) throws IOException {
        if (out == null) {
            return false;
        }
        int[] pixels = new int[width * height];
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(delayMs / 10);
        out.write(new byte[]{0, 0});
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
        out.write(8); // minimum code size

        BlockWriter blocks = new BlockWriter(out);
        int clear = 256;
        int codes = 0;
        blocks.code(clear);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int bias = dither ? BAYER[(y & 3) * 4 + (x & 3)] * 2 - 15 : 0;
                int r = clamp(((c >> 16) & 0xFF) + bias);
                int g = clamp(((c >> 8) & 0xFF) + bias);
                int b = clamp((c & 0xFF) + bias * 2);
                blocks.code(((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | ((b * 3 + 127) / 255));
                // A clear code before the decoder's table would reach 9 bits keeps every code 9 bits wide.
                if (++codes == 254) {
                    blocks.code(clear);
                    codes = 0;
                }
            }
        }
        blocks.code(257);
        blocks.finish();
        out.write(0);
        return true;
    }

    public void close() throws IOException {
        if (out != null) {
            out.write(0x3B);
            out.close();
            out = null;
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /** Packs 9-bit codes little-endian into GIF sub-blocks of up to 255 bytes. */
    private static final class BlockWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int size;
        private int bits;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        void code(int code) throws IOException {
            bits |= code << bitCount;
            bitCount += 9;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        void finish() throws IOException {
            if (bitCount > 0) {
                put(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            if (size > 0) {
                out.write(size);
                out.write(block, 0, size);
                size = 0;
            }
        }

        private void put(int b) throws IOException {
            block[size++] = (byte) b;
            if (size == 255) {
                out.write(255);
                out.write(block, 0, 255);
                size = 0;
            }
        }
    }
}
