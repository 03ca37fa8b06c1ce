// Stand-in for CameraX (androidx.camera.core.ImageCapture): takePicture answers with the stand-in
// camera's image at full size (zoom and torch applied), as the sensor holds it.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int FLASH_MODE_AUTO = 0;

    private ImageCapture(int targetRotation) {
        super(targetRotation);
    }

    /**
     * The callback runs on the executor: onCaptureSuccess with the picture, or onError when this
     * use case is not bound to a running camera or the image file can't be read.
     */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        StandInCamera bound = camera;
        if (bound == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException("Not bound to a valid Camera", null)));
            return;
        }
        bound.capture(executor, callback);
    }

    public abstract static class OnImageCapturedCallback {
        /** The default closes the image. */
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetRotation);
        }
    }
}
