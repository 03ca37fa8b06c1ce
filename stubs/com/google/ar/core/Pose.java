// Stand-in for ARCore (com.google.ar.core.Pose): a point in the session's world, in metres (the
// camera starts at the origin looking along -z, y up).
package com.google.ar.core;

public class Pose {
    private final float tx;
    private final float ty;
    private final float tz;

    Pose(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public float tx() {
        return tx;
    }

    public float ty() {
        return ty;
    }

    public float tz() {
        return tz;
    }
}
