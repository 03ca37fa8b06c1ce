// Stand-in for OpenCV for Android (org.opencv.android.OpenCVLoader): loads the desktop OpenCV
// native library of the served org.openpnp:opencv jar (nu.pattern.OpenCV.loadLocally).
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {
    private static boolean loaded;

    /**
     * Loads the library into this class loader, once; later calls answer at once. False when the
     * jar has no library for this machine or it fails to load. Each class loader that loads
     * org.opencv (each Robolectric sandbox, say) gets its own copy, extracted to a new temporary
     * folder, so no class loader finds the library already bound to another.
     */
    public static synchronized boolean initDebug() {
        if (loaded) return true;
        try {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV native library failed to load", e);
        }
        return loaded;
    }
}
