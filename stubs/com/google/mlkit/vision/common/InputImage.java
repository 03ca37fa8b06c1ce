// Stand-in for ML Kit (com.google.mlkit.vision.common.InputImage): the image as upright grey
// levels, taken from a bitmap or a camera image's Y plane and turned by its rotation.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public final class InputImage {
    /** Upright grey levels (0–255), row by row. */
    final byte[] luma;
    final int width;
    final int height;

    private InputImage(byte[] luma, int width, int height, int rotationDegrees) {
        int turn = ((rotationDegrees % 360) + 360) % 360;
        if (turn == 0) {
            this.luma = luma;
            this.width = width;
            this.height = height;
        } else {
            boolean swap = turn == 90 || turn == 270;
            this.luma = rotate(luma, width, height, turn);
            this.width = swap ? height : width;
            this.height = swap ? width : height;
        }
    }

    /** rotationDegrees: how far the bitmap must turn clockwise to stand upright. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] luma = new byte[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int alpha = (p >>> 24) & 0xFF;
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            int grey = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
            // Transparent pixels count as white paper.
            luma[i] = (byte) ((grey * alpha + 255 * (255 - alpha)) / 255);
        }
        return new InputImage(luma, width, height, rotationDegrees);
    }

    /** A YUV_420_888 (or other Y-first) camera image: its Y plane is read now. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        buffer.rewind();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luma[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return new InputImage(luma, width, height, rotationDegrees);
    }

    private static byte[] rotate(byte[] in, int width, int height, int degrees) {
        byte[] out = new byte[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte p = in[y * width + x];
                switch (degrees) {
                    case 90:
                        out[x * height + (height - 1 - y)] = p;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + (width - 1 - x)] = p;
                        break;
                    default:
                        out[(width - 1 - x) * height + y] = p;
                }
            }
        }
        return out;
    }
}
