// Stand-in for ML Kit (com.google.mlkit.vision.text.TextRecognition): recognizers that run
// tesseract on a worker thread.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.common.StandInVision;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        String language = options.getTesseractLanguage();
        return image -> StandInVision.submit(() -> StandInOcr.read(image, language));
    }
}
