// Stand-in for CameraX (androidx.camera.core.Camera): what bindToLifecycle answers with, a
// StandInCamera that shows the image file named by stubs.camera.image.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
