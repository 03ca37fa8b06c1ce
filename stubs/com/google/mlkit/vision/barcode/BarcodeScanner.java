// Stand-in for ML Kit (com.google.mlkit.vision.barcode.BarcodeScanner): finds every code in an
// image with ZXing (com.google.zxing, a served package).
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    /** Completes on the main thread with the codes found, none if there is none. */
    Task<List<Barcode>> process(InputImage image);

    /** A closed scanner fails every later process call. */
    void close();
}
