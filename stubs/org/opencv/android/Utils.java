// Stand-in for OpenCV for Android (org.opencv.android.Utils): bitmap ↔ Mat over the desktop
// OpenCV Mat (org.openpnp:opencv): a bitmap becomes an RGBA CV_8UC4 Mat, and back.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** mat becomes height × width CV_8UC4, its pixels the bitmap's as R, G, B, A. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * The bitmap (a mutable one of the Mat's size) takes the pixels of a CV_8UC4 Mat as RGBA.
     * Throws IllegalArgumentException for another size or type.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("Bitmap " + bitmap.getWidth() + "x"
                    + bitmap.getHeight() + " does not match Mat " + width + "x" + height);
        }
        if (mat.type() != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Mat type " + CvType.typeToString(mat.type()));
        }
        byte[] data = new byte[width * height * 4];
        Mat continuous = mat.isContinuous() ? mat : mat.clone();
        continuous.get(0, 0, data);
        if (continuous != mat) continuous.release();
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int at = i * 4;
            int r = data[at] & 0xFF;
            int g = data[at + 1] & 0xFF;
            int b = data[at + 2] & 0xFF;
            int a = data[at + 3] & 0xFF;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
    }
}
