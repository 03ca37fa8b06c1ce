// Stand-in for ML Kit (com.google.mlkit.vision.text.TextRecognizer): reads the text of an image
// with tesseract (net.sourceforge.tess4j, a served package, over Debian's libtesseract).
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
    /** Completes on the main thread with the text found (empty if none). */
    Task<Text> process(InputImage image);

    /** A closed recognizer fails every later process call. */
    void close();
}
