// Stand-in for CameraX (androidx.camera.core.ImageInfo): how far a delivered image must turn
// clockwise to stand upright.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
