// Stand-in for Google Mobile Ads' AdValue: the value of a paid event. The stand-in's placeholder
// ads earn nothing, so no paid event is ever reported; the type exists for the paid listeners.
package com.google.android.gms.ads;

/** The revenue of one paid event, in micros of its currency. */
public abstract class AdValue {
    public abstract long getValueMicros();
}
