// Stand-in for CameraX (androidx.camera.core.CameraSelector): which lens to bind (1 = back,
// 0 = front); stubs.camera.lenses lists the lenses the device has.
package androidx.camera.core;

public final class CameraSelector {
    final int lensFacing;

    CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = 1;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
