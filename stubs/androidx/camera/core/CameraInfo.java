// Stand-in for CameraX (androidx.camera.core.CameraInfo): what the bound stand-in camera has.
package androidx.camera.core;

public interface CameraInfo {
    /** The back lens has a torch unless stubs.camera.flash is "false"; the front lens has none. */
    boolean hasFlashUnit();
}
