// Stand-in for ARCore (com.google.ar.core.Session): a session on the stand-in's flat-wall scene.
// It tracks once resumed, unless stubs.ar.tracking is "false" (then it never finds the wall).
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;

public class Session {
    public static final String TRACKING_PROPERTY = "stubs.ar.tracking";
    public static final String DISTANCE_PROPERTY = "stubs.ar.distance";

    private boolean resumed;
    private boolean closed;
    private int viewWidth;
    private int viewHeight;

    /** Throws UnsupportedOperationException where ArCoreApk does not report SUPPORTED_INSTALLED. */
    public Session(Context context) {
        if (ArCoreApk.getInstance().checkAvailability(context)
                != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
            throw new UnsupportedOperationException("ARCore is not supported on this device");
        }
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void resume() throws CameraNotAvailableException {
        if (closed) throw new IllegalStateException("Session is closed");
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    /** A closed session is paused for good. */
    public void close() {
        resumed = false;
        closed = true;
    }

    /** The current frame; throws IllegalStateException while paused. */
    public Frame update() throws CameraNotAvailableException {
        if (!resumed) throw new IllegalStateException("Session is paused");
        TrackingState state = "false".equals(System.getProperty(TRACKING_PROPERTY))
                ? TrackingState.PAUSED : TrackingState.TRACKING;
        float distance = 1f;
        try {
            distance = Float.parseFloat(System.getProperty(DISTANCE_PROPERTY, "1"));
        } catch (NumberFormatException ignored) {
        }
        return new Frame(state, viewWidth, viewHeight, distance);
    }
}
