// Stand-in for ML Kit (com.google.mlkit.vision.text.TextRecognizerOptionsInterface): which script
// a recognizer reads, as the tesseract language that reads it.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    /** The tesseract language (e.g. "eng"); English is used where its data is not installed. */
    String getTesseractLanguage();
}
