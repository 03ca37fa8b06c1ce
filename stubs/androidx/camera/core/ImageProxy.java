// Stand-in for CameraX (androidx.camera.core.ImageProxy): one image of the stand-in camera,
// YUV_420_888 for analysis (Y row stride = width, U/V pixel stride 2), JPEG-like for capture.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    /** Lets the next analysis frame through; the buffers stay readable. */
    @Override
    void close();

    Rect getCropRect();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    /** The same planes as an android.media.Image (for InputImage.fromMediaImage). */
    Image getImage();

    /** The image as the sensor holds it (not turned by getImageInfo().getRotationDegrees()). */
    Bitmap toBitmap();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}
