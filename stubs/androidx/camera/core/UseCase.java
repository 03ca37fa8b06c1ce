// Stand-in for CameraX (androidx.camera.core.UseCase): what a camera can be bound to; each use
// case belongs to at most one StandInCamera at a time.
package androidx.camera.core;

public abstract class UseCase {
    /** The camera this use case is bound to, or null. */
    volatile StandInCamera camera;

    /** The display rotation (Surface.ROTATION_*) the builder was given. */
    final int targetRotation;

    UseCase(int targetRotation) {
        this.targetRotation = targetRotation;
    }
}
