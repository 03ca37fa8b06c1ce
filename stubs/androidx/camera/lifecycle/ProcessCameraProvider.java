// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider): binds use cases to the
// stand-in camera (androidx.camera.core.StandInCamera), which runs while the owner is started.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    /** The process's provider, in a future that is already done. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /** See StandInCamera.bind for what it refuses. */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        return StandInCamera.bind(lifecycleOwner, cameraSelector, useCases);
    }

    public void unbind(UseCase... useCases) {
        StandInCamera.unbind(useCases);
    }

    public void unbindAll() {
        StandInCamera.unbindAll();
    }
}
