// Stand-in for CameraX (androidx.camera.core.Preview): hands each upright frame of the stand-in
// camera, on the main thread, to the surface provider (a PreviewView's).
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    volatile SurfaceProvider surfaceProvider;

    private Preview(int targetRotation) {
        super(targetRotation);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview frames go. */
    public interface SurfaceProvider {
        /** Called on the main thread with the camera's current view, upright. */
        void onFrame(Bitmap frame);
    }

    public static final class Builder {
        private int targetRotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(targetRotation);
        }
    }
}
