// Stand-in for CameraX: the stand-in's own image (no CameraX class): an ImageProxy over pixels
// as the sensor holds them, with YUV_420_888 planes and an android.media.Image over the same planes.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

final class StandInImage implements ImageProxy {
    private final int[] argb;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final long timestamp;
    private final Runnable onClose;
    private byte[][] yuv;
    private boolean closed;

    /**
     * @param argb the pixels as the sensor holds them, row by row (width × height, both even)
     * @param yuv  the Y, U and V planes of the same pixels (StandInCamera.toYuv), or null to make
     *             them when first asked for
     */
    StandInImage(int[] argb, int width, int height, int rotationDegrees, byte[][] yuv,
            Runnable onClose) {
        this.argb = argb;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.yuv = yuv;
        this.onClose = onClose;
        this.timestamp = System.nanoTime();
    }

    @Override
    public void close() {
        Runnable toRun = null;
        synchronized (this) {
            if (!closed) {
                closed = true;
                toRun = onClose;
            }
        }
        if (toRun != null) toRun.run();
    }

    @Override
    public Rect getCropRect() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        byte[][] planes = yuvPlanes();
        return new PlaneProxy[] {
                new BufferPlane(planes[0], width, 1),
                new BufferPlane(planes[1], width, 2),
                new BufferPlane(planes[2], width, 2)
        };
    }

    @Override
    public ImageInfo getImageInfo() {
        return () -> rotationDegrees;
    }

    @Override
    public Image getImage() {
        return new MediaImage();
    }

    @Override
    public Bitmap toBitmap() {
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private synchronized byte[][] yuvPlanes() {
        if (yuv == null) yuv = StandInCamera.toYuv(argb, width, height);
        return yuv;
    }

    /** A plane over a shared array: each caller gets its own read-only buffer at position 0. */
    private static final class BufferPlane implements PlaneProxy {
        private final byte[] data;
        private final int rowStride;
        private final int pixelStride;

        BufferPlane(byte[] data, int rowStride, int pixelStride) {
            this.data = data;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data).asReadOnlyBuffer();
        }
    }

    /** The planes as an android.media.Image, the way a camera's ImageReader hands them over. */
    private final class MediaImage extends Image {
        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            PlaneProxy[] proxies = StandInImage.this.getPlanes();
            Plane[] planes = new Plane[proxies.length];
            for (int i = 0; i < proxies.length; i++) {
                PlaneProxy proxy = proxies[i];
                planes[i] = new Plane() {
                    @Override
                    public int getRowStride() {
                        return proxy.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return proxy.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return proxy.getBuffer();
                    }
                };
            }
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
