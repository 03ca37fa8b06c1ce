// Stand-in for OpenCV for Android (org.opencv.android.BaseLoaderCallback): told how loading went
// (0 = loaded); this base only logs a failure.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class BaseLoaderCallback {
    public BaseLoaderCallback(Context appContext) {
    }

    public void onManagerConnected(int status) {
        if (status != 0) Log.e("OpenCVLoader", "OpenCV did not load, status " + status);
    }
}
