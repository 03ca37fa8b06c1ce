// Stand-in for ARCore (com.google.ar.core.Frame): one moment of the stand-in session: a camera
// with a 60° vertical field of view facing a flat wall stubs.ar.distance metres away (1 if unset).
package com.google.ar.core;

import java.util.Collections;
import java.util.List;

public class Frame {
    private static final double VERTICAL_FIELD_OF_VIEW = Math.toRadians(60);

    private final Camera camera;
    private final int viewWidth;
    private final int viewHeight;
    private final float distance;

    Frame(TrackingState trackingState, int viewWidth, int viewHeight, float distance) {
        this.camera = new Camera(trackingState);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.distance = distance;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The wall point seen at view pixel (x, y), as one hit; none while not tracking or before the
     * display geometry is known.
     */
    public List<HitResult> hitTest(float x, float y) {
        if (camera.getTrackingState() != TrackingState.TRACKING || viewWidth <= 0
                || viewHeight <= 0) {
            return Collections.emptyList();
        }
        double focal = (viewHeight / 2.0) / Math.tan(VERTICAL_FIELD_OF_VIEW / 2);
        float wallX = (float) ((x - viewWidth / 2.0) / focal * distance);
        float wallY = (float) (-(y - viewHeight / 2.0) / focal * distance);
        return Collections.singletonList(new HitResult(new Pose(wallX, wallY, -distance)));
    }
}
