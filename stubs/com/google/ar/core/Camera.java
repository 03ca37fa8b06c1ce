// Stand-in for ARCore (com.google.ar.core.Camera): the tracking state of a frame's camera.
package com.google.ar.core;

public class Camera {
    private final TrackingState trackingState;

    Camera(TrackingState trackingState) {
        this.trackingState = trackingState;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }
}
