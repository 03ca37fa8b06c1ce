// Stand-in for CameraX (androidx.camera.core.CameraControl): torch and zoom of the stand-in
// camera; both show in the frames it delivers from then on.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    /** Fails (IllegalStateException) on a camera without a flash unit. */
    ListenableFuture<Void> enableTorch(boolean torch);

    /** 0 = no zoom, 1 = the largest zoom (stubs.camera.maxZoom, 4 if unset); out of range fails. */
    ListenableFuture<Void> setLinearZoom(float linearZoom);
}
