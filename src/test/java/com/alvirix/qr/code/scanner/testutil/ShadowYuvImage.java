/*
 * Robolectric calls the static nativeCompressToJpeg in place of the native encoder. It reads the
 * luma and chroma planes through the given offsets and strides, builds an opaque ARGB pixel array,
 * and lets Bitmap.compress write the JPEG at the requested quality into the caller's stream.
 */
package com.alvirix.qr.code.scanner.testutil;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * Robolectric's graphics have no JPEG encoder for YuvImage (compressToJpeg answers false with no
 * bytes): this one turns the NV21 region into pixels and hands them to Bitmap's JPEG encoder.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
            int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        // Any other format gives false, with nothing written to the stream.
        if (format != ImageFormat.NV21) return false;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
                // NV21 keeps one interleaved V,U pair per 2x2 block, so pixel (3,5) reads the pair
                // in chroma row 2 at byte column 2, V first and then U.
                int chroma = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds and limits to one byte: luma 250 with v = 20 gives 250 + 28.04, which becomes 255.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
