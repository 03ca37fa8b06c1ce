// Stand-in for ARCore (com.google.ar.core.HitResult): where a screen touch meets the stand-in's
// plane.
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;

    HitResult(Pose hitPose) {
        this.hitPose = hitPose;
    }

    public Pose getHitPose() {
        return hitPose;
    }
}
