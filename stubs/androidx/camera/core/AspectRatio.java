// Stand-in for CameraX (androidx.camera.core.AspectRatio): the two ratios a use case can ask for;
// the stand-in camera keeps the image file's own shape whatever is asked.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
