// Stand-in for CameraX: the stand-in's camera (no CameraX class). It "sees" the image file named
// by stubs.camera.image and delivers it, with its torch and zoom, to the bound use cases.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * One lens bound to one lifecycle owner. While the owner is started and a use case is bound, a
 * background thread makes a frame at a steady rate (stubs.camera.fps, 10 if unset): the analyzer
 * gets it as YUV_420_888 (when the one before was closed), the preview as an upright bitmap (when
 * the one before was shown). Frames are as the back sensor of a phone held upright holds them:
 * turned a quarter left, rotationDegrees 90 (the front lens: a quarter right, 270).
 *
 * <p>Settings, read each time they matter: stubs.camera.image (a PNG/JPEG file; none or an
 * unreadable one gives black frames), stubs.camera.fps, stubs.camera.lenses ("back,front" if
 * unset), stubs.camera.flash ("false" = the back lens has no torch either), stubs.camera.maxZoom.
 */
public final class StandInCamera implements Camera, CameraInfo, CameraControl,
        LifecycleEventObserver {
    public static final String IMAGE_PROPERTY = "stubs.camera.image";
    public static final String FPS_PROPERTY = "stubs.camera.fps";
    public static final String LENSES_PROPERTY = "stubs.camera.lenses";
    public static final String FLASH_PROPERTY = "stubs.camera.flash";
    public static final String MAX_ZOOM_PROPERTY = "stubs.camera.maxZoom";

    static final int LENS_FACING_FRONT = 0;
    static final int LENS_FACING_BACK = 1;
    /** The longest side of an analysis or preview frame; of a picture. */
    private static final int FRAME_SIZE = 1280;
    private static final int PICTURE_SIZE = 4096;

    /** Every camera with use cases bound; guarded by itself. */
    private static final List<StandInCamera> CAMERAS = new ArrayList<>();
    /** The last file read: path, modification time, size asked for and its pixels. */
    private static Source lastSource;

    private final LifecycleOwner owner;
    private final int lensFacing;
    private final List<UseCase> useCases = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean torch;
    private volatile float linearZoom;
    private ScheduledExecutorService ticker;
    private boolean analysisInFlight;
    private boolean previewInFlight;
    private Scene lastScene;

    private StandInCamera(LifecycleOwner owner, int lensFacing) {
        this.owner = owner;
        this.lensFacing = lensFacing;
    }

    // ---- binding (ProcessCameraProvider hands on here) ----

    /**
     * Binds the use cases to the camera of this owner and lens, which runs while the owner is
     * started. Throws IllegalArgumentException for a destroyed owner, a lens the device lacks
     * (stubs.camera.lenses) or an owner whose other lens has use cases bound, and
     * IllegalStateException for a use case bound to another camera.
     */
    public static Camera bind(LifecycleOwner owner, CameraSelector selector, UseCase... cases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        if (!hasLens(selector.lensFacing)) {
            throw new IllegalArgumentException(
                    "No available camera can be found for lens facing " + selector.lensFacing);
        }
        StandInCamera camera = null;
        synchronized (CAMERAS) {
            for (StandInCamera other : CAMERAS) {
                if (other.owner != owner) continue;
                if (other.lensFacing == selector.lensFacing) {
                    camera = other;
                } else {
                    throw new IllegalArgumentException(
                            "Another camera is bound to the same lifecycle owner");
                }
            }
            for (UseCase useCase : cases) {
                if (useCase.camera != null && useCase.camera != camera) {
                    throw new IllegalStateException("Use case already bound to another camera");
                }
            }
            if (camera == null) {
                camera = new StandInCamera(owner, selector.lensFacing);
                CAMERAS.add(camera);
                owner.getLifecycle().addObserver(camera);
            }
            for (UseCase useCase : cases) {
                if (useCase.camera == null) {
                    useCase.camera = camera;
                    synchronized (camera) {
                        camera.useCases.add(useCase);
                    }
                }
            }
        }
        camera.updateRunning();
        return camera;
    }

    public static void unbind(UseCase... cases) {
        for (UseCase useCase : cases) {
            StandInCamera camera = useCase.camera;
            if (camera == null) continue;
            useCase.camera = null;
            boolean empty;
            synchronized (camera) {
                camera.useCases.remove(useCase);
                empty = camera.useCases.isEmpty();
            }
            if (empty) camera.release();
            else camera.updateRunning();
        }
    }

    public static void unbindAll() {
        List<StandInCamera> all;
        synchronized (CAMERAS) {
            all = new ArrayList<>(CAMERAS);
        }
        for (StandInCamera camera : all) {
            List<UseCase> cases;
            synchronized (camera) {
                cases = new ArrayList<>(camera.useCases);
            }
            unbind(cases.toArray(new UseCase[0]));
        }
    }

    private static boolean hasLens(int lensFacing) {
        String lenses = System.getProperty(LENSES_PROPERTY, "back,front");
        String wanted = lensFacing == LENS_FACING_FRONT ? "front" : "back";
        for (String lens : lenses.split(",")) {
            if (lens.trim().equalsIgnoreCase(wanted)) return true;
        }
        return false;
    }

    private void release() {
        synchronized (CAMERAS) {
            CAMERAS.remove(this);
        }
        stopTicking();
        Runnable removeObserver = () -> owner.getLifecycle().removeObserver(this);
        if (Looper.myLooper() == Looper.getMainLooper()) removeObserver.run();
        else mainHandler.post(removeObserver);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            List<UseCase> cases;
            synchronized (this) {
                cases = new ArrayList<>(useCases);
            }
            unbind(cases.toArray(new UseCase[0]));
            release();
        } else {
            updateRunning();
        }
    }

    /** Ticks while the owner is started and something is bound; else stops. */
    private void updateRunning() {
        boolean started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        boolean bound;
        synchronized (this) {
            bound = !useCases.isEmpty();
        }
        if (started && bound) startTicking();
        else stopTicking();
    }

    private synchronized void startTicking() {
        if (ticker != null) return;
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "stand-in camera " + lensName());
            thread.setDaemon(true);
            return thread;
        });
        long period = Math.max(1, 1000L / Math.max(1, Integer.getInteger(FPS_PROPERTY, 10)));
        executor.scheduleAtFixedRate(this::tick, 0, period, TimeUnit.MILLISECONDS);
        ticker = executor;
    }

    private synchronized void stopTicking() {
        if (ticker == null) return;
        ticker.shutdownNow();
        ticker = null;
    }

    private String lensName() {
        return lensFacing == LENS_FACING_FRONT ? "front" : "back";
    }

    // ---- Camera, CameraInfo, CameraControl ----

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public boolean hasFlashUnit() {
        // Only the back lens can report a flash unit here, and only the flash property turns it
        // off; CameraX instead reads whether a flash exists from the device's camera
        // characteristics.
        return lensFacing == LENS_FACING_BACK
                && !"false".equals(System.getProperty(FLASH_PROPERTY));
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        ResolvableFuture<Void> result = ResolvableFuture.create();
        if (!hasFlashUnit()) {
            result.setException(new IllegalStateException("No flash unit"));
        } else {
            this.torch = torch;
            result.set(null);
        }
        return result;
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        ResolvableFuture<Void> result = ResolvableFuture.create();
        if (linearZoom < 0f || linearZoom > 1f || Float.isNaN(linearZoom)) {
            result.setException(new IllegalArgumentException(
                    "Requested linearZoom " + linearZoom + " is not within valid range [0, 1]"));
        } else {
            this.linearZoom = linearZoom;
            result.set(null);
        }
        return result;
    }

    /** 1 at linear zoom 0, stubs.camera.maxZoom (4 if unset) at 1, in a straight line between. */
    private float zoomRatio() {
        float max = 4f;
        try {
            // The largest zoom comes from a system property, 4 when it is unset or not a number,
            // where CameraX reads it from the device's camera characteristics. The ratio also
            // grows in a straight line with linearZoom, whereas CameraX scales the crop width
            // linearly. For example, linearZoom 0.5 with a largest zoom of 4 gives 1 + 0.5 × 3 =
            // 2.5 here.
            max = Float.parseFloat(System.getProperty(MAX_ZOOM_PROPERTY, "4"));
        } catch (NumberFormatException ignored) {
        }
        return 1f + linearZoom * (Math.max(1f, max) - 1f);
    }

    // ---- frames ----

    private void tick() {
        try {
            List<UseCase> cases;
            synchronized (this) {
                cases = new ArrayList<>(useCases);
            }
            for (UseCase useCase : cases) {
                if (useCase instanceof ImageAnalysis) deliverAnalysis((ImageAnalysis) useCase);
                else if (useCase instanceof Preview) deliverPreview((Preview) useCase);
            }
        } catch (RuntimeException e) {
            // A bad frame is skipped; the next tick tries again.
            e.printStackTrace();
        }
    }

    private void deliverAnalysis(ImageAnalysis analysis) {
        Executor executor = analysis.executor;
        ImageAnalysis.Analyzer analyzer = analysis.analyzer;
        if (executor == null || analyzer == null) return;
        synchronized (this) {
            if (analysisInFlight) return;
            analysisInFlight = true;
        }
        Scene scene = currentScene(FRAME_SIZE);
        int rotation = rotationDegrees(analysis);
        Sensor sensor = scene.sensor(rotation);
        ImageProxy frame = new StandInImage(sensor.argb, sensor.width, sensor.height, rotation,
                sensor.yuv(), () -> {
                    synchronized (this) {
                        analysisInFlight = false;
                    }
                });
        try {
            executor.execute(() -> {
                if (analysis.camera == this) analyzer.analyze(frame);
                else frame.close();
            });
        } catch (RejectedExecutionException e) {
            frame.close();
        }
    }

    private void deliverPreview(Preview preview) {
        Preview.SurfaceProvider provider = preview.surfaceProvider;
        if (provider == null) return;
        synchronized (this) {
            if (previewInFlight) return;
            previewInFlight = true;
        }
        Bitmap frame = currentScene(FRAME_SIZE).bitmap();
        mainHandler.post(() -> {
            synchronized (this) {
                previewInFlight = false;
            }
            if (preview.camera == this) provider.onFrame(frame);
        });
    }

    /** Runs the capture on the camera's own thread, then the callback on the executor. */
    void capture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        ScheduledExecutorService thread;
        synchronized (this) {
            thread = ticker;
        }
        if (thread == null) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException("Camera is closed", null)));
            return;
        }
        Runnable take = () -> {
            String path = System.getProperty(IMAGE_PROPERTY);
            if (read(path, PICTURE_SIZE) == null) {
                executor.execute(() -> callback.onError(new ImageCaptureException(
                        "Failed to capture: no readable image at " + path, null)));
                return;
            }
            Scene scene = makeScene(PICTURE_SIZE);
            int rotation = rotationDegrees(null);
            Sensor sensor = scene.sensor(rotation);
            ImageProxy picture = new StandInImage(sensor.argb, sensor.width, sensor.height,
                    rotation, null, null);
            executor.execute(() -> callback.onCaptureSuccess(picture));
        };
        try {
            thread.execute(take);
        } catch (RejectedExecutionException e) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException("Camera is closed", null)));
        }
    }

    /** Sensor 90 (back) or 270 (front) less or plus the display rotation the use case targets. */
    private int rotationDegrees(UseCase useCase) {
        // The sensor orientation is fixed at 90 for the back lens and 270 for the front lens,
        // where CameraX uses each device sensor's own orientation; the rest of the sum follows the
        // same rule. For example, a back lens with target rotation 1 (90°) gives (90 − 90 + 360) %
        // 360 = 0.
        int display = useCase == null ? 0 : useCase.targetRotation * 90;
        return lensFacing == LENS_FACING_FRONT
                ? (270 + display) % 360
                : (90 - display + 360) % 360;
    }

    /** The view now (file, zoom, torch), made again only when one of them changed. */
    private Scene currentScene(int maxSide) {
        String path = System.getProperty(IMAGE_PROPERTY);
        File file = path == null ? null : new File(path);
        long modified = file == null ? 0 : file.lastModified();
        float ratio = zoomRatio();
        boolean lit = torch;
        Scene scene;
        synchronized (this) {
            scene = lastScene;
        }
        if (scene != null && scene.matches(path, modified, ratio, lit, maxSide)) return scene;
        scene = makeScene(maxSide);
        synchronized (this) {
            lastScene = scene;
        }
        return scene;
    }

    private Scene makeScene(int maxSide) {
        String path = System.getProperty(IMAGE_PROPERTY);
        File file = path == null ? null : new File(path);
        long modified = file == null ? 0 : file.lastModified();
        float ratio = zoomRatio();
        boolean lit = torch;
        Source source = read(path, maxSide);
        int width;
        int height;
        int[] argb;
        if (source == null) {
            // Nothing to see: a covered lens.
            width = 480;
            height = 640;
            argb = new int[width * height];
            Arrays.fill(argb, 0xFF000000);
        } else {
            width = source.width;
            height = source.height;
            argb = zoom(source.argb, width, height, ratio);
        }
        if (lit) light(argb);
        return new Scene(path, modified, ratio, lit, maxSide, argb, width, height);
    }

    /** The file's pixels, scaled down so the longer side is at most maxSide, both sides even. */
    private static Source read(String path, int maxSide) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        synchronized (StandInCamera.class) {
            Source cached = lastSource;
            if (cached != null && cached.path.equals(path) && cached.modified == file.lastModified()
                    && cached.maxSide == maxSide) {
                return cached;
            }
        }
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (Exception e) {
            return null;
        }
        if (image == null) return null;
        double scale = Math.min(1.0, maxSide / (double) Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(2, (int) Math.round(image.getWidth() * scale) & ~1);
        int height = Math.max(2, (int) Math.round(image.getHeight() * scale) & ~1);
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(image.getHeight() - 1, (int) ((y + 0.5) / height * image.getHeight()));
            for (int x = 0; x < width; x++) {
                int sx = Math.min(image.getWidth() - 1, (int) ((x + 0.5) / width * image.getWidth()));
                argb[y * width + x] = 0xFF000000 | image.getRGB(sx, sy);
            }
        }
        Source source = new Source(path, file.lastModified(), maxSide, argb, width, height);
        synchronized (StandInCamera.class) {
            lastSource = source;
        }
        return source;
    }

    /** The middle 1/ratio of the view, enlarged back to the full size. */
    private static int[] zoom(int[] argb, int width, int height, float ratio) {
        if (ratio <= 1f) return argb.clone();
        int[] out = new int[argb.length];
        double cropWidth = width / ratio;
        double cropHeight = height / ratio;
        double left = (width - cropWidth) / 2;
        double top = (height - cropHeight) / 2;
        for (int y = 0; y < height; y++) {
            int sy = Math.min(height - 1, (int) (top + (y + 0.5) * cropHeight / height));
            for (int x = 0; x < width; x++) {
                int sx = Math.min(width - 1, (int) (left + (x + 0.5) * cropWidth / width));
                out[y * width + x] = argb[sy * width + sx];
            }
        }
        return out;
    }

    /** The torch lights the scene: every channel brighter, c' = min(255, 1.4c + 30). */
    private static void light(int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int r = Math.min(255, (int) (((p >> 16) & 0xFF) * 1.4 + 30));
            int g = Math.min(255, (int) (((p >> 8) & 0xFF) * 1.4 + 30));
            int b = Math.min(255, (int) ((p & 0xFF) * 1.4 + 30));
            argb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    /** The pixels turned clockwise by degrees (0, 90, 180 or 270). */
    static int[] rotate(int[] argb, int width, int height, int degrees) {
        int[] out = new int[argb.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                switch (degrees) {
                    case 90:
                        out[x * height + (height - 1 - y)] = p;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + (width - 1 - x)] = p;
                        break;
                    case 270:
                        out[(width - 1 - x) * height + y] = p;
                        break;
                    default:
                        out[y * width + x] = p;
                }
            }
        }
        return out;
    }

    /**
     * YUV_420_888 as camera image readers lay it out (full-range BT.601): a Y plane with row stride
     * width, and U and V planes with pixel stride 2 that interleave (U starts U V U V…, V starts
     * V U V U…), row stride width, each one byte short of the pair.
     */
    static byte[][] toYuv(int[] argb, int width, int height) {
        byte[] y = new byte[width * height];
        int chroma = width * (height / 2);
        byte[] uv = new byte[chroma];
        byte[] vu = new byte[chroma];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = argb[row * width + col];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = p & 0xFF;
                y[row * width + col] = (byte) clamp(Math.round(0.299 * r + 0.587 * g + 0.114 * b));
            }
        }
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int r = 0;
                int g = 0;
                int b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int p = argb[(row * 2 + dy) * width + col * 2 + dx];
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                    }
                }
                r /= 4;
                g /= 4;
                b /= 4;
                byte u = (byte) clamp(Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b + 128));
                byte v = (byte) clamp(Math.round(0.5 * r - 0.418688 * g - 0.081312 * b + 128));
                int at = row * width + col * 2;
                uv[at] = u;
                uv[at + 1] = v;
                vu[at] = v;
                vu[at + 1] = u;
            }
        }
        return new byte[][] {y, Arrays.copyOf(uv, chroma - 1), Arrays.copyOf(vu, chroma - 1)};
    }

    private static int clamp(long value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    private static final class Source {
        final String path;
        final long modified;
        final int maxSide;
        final int[] argb;
        final int width;
        final int height;

        Source(String path, long modified, int maxSide, int[] argb, int width, int height) {
            this.path = path;
            this.modified = modified;
            this.maxSide = maxSide;
            this.argb = argb;
            this.width = width;
            this.height = height;
        }
    }

    /** The camera's upright view, and the forms frames take of it (made once each). */
    private static final class Scene {
        final String path;
        final long modified;
        final float ratio;
        final boolean lit;
        final int maxSide;
        final int[] argb;
        final int width;
        final int height;
        private Bitmap bitmap;
        private Sensor sensor;

        Scene(String path, long modified, float ratio, boolean lit, int maxSide, int[] argb,
                int width, int height) {
            this.path = path;
            this.modified = modified;
            this.ratio = ratio;
            this.lit = lit;
            this.maxSide = maxSide;
            this.argb = argb;
            this.width = width;
            this.height = height;
        }

        boolean matches(String path, long modified, float ratio, boolean lit, int maxSide) {
            return (path == null ? this.path == null : path.equals(this.path))
                    && modified == this.modified && ratio == this.ratio && lit == this.lit
                    && maxSide == this.maxSide;
        }

        synchronized Bitmap bitmap() {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }

        /** The view as the sensor holds it: turned back by rotationDegrees. */
        synchronized Sensor sensor(int rotationDegrees) {
            if (sensor == null || sensor.rotationDegrees != rotationDegrees) {
                int back = (360 - rotationDegrees) % 360;
                boolean swap = back == 90 || back == 270;
                sensor = new Sensor(rotate(argb, width, height, back),
                        swap ? height : width, swap ? width : height, rotationDegrees);
            }
            return sensor;
        }
    }

    private static final class Sensor {
        final int[] argb;
        final int width;
        final int height;
        final int rotationDegrees;
        private byte[][] yuv;

        Sensor(int[] argb, int width, int height, int rotationDegrees) {
            this.argb = argb;
            this.width = width;
            this.height = height;
            this.rotationDegrees = rotationDegrees;
        }

        synchronized byte[][] yuv() {
            if (yuv == null) yuv = toYuv(argb, width, height);
            return yuv;
        }
    }
}
