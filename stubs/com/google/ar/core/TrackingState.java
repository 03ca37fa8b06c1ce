// Stand-in for ARCore (com.google.ar.core.TrackingState): whether the stand-in camera tracks.
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED
}
