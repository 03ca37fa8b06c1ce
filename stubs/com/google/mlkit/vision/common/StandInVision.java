// Stand-in for ML Kit: the stand-in's own shared parts (no ML Kit class): the worker threads the
// detectors run on, and the upright grey levels of an InputImage for them.
package com.google.mlkit.vision.common;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInVision {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in ml kit");
        thread.setDaemon(true);
        return thread;
    });

    private StandInVision() {
    }

    /**
     * Runs the work on a worker thread; the task completes with its answer or its exception
     * (listeners added without an executor then run on the main thread).
     */
    public static <T> Task<T> submit(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        WORKERS.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            } catch (Throwable e) {
                // e.g. a native library that fails to load: the task fails instead of hanging.
                source.setException(new RuntimeException(e));
            }
        });
        return source.getTask();
    }

    public static byte[] luminance(InputImage image) {
        return image.luma;
    }

    public static int width(InputImage image) {
        return image.width;
    }

    public static int height(InputImage image) {
        return image.height;
    }
}
