// Stand-in for ARCore (com.google.ar.core.ArCoreApk): whether this device does AR, from the
// setting stubs.ar.supported ("true" = supported and installed; anything else = not capable).
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    public static final String SUPPORTED_PROPERTY = "stubs.ar.supported";
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return "true".equals(System.getProperty(SUPPORTED_PROPERTY))
                ? Availability.SUPPORTED_INSTALLED
                : Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_INSTALLED
    }
}
