// Stand-in for ML Kit (com.google.mlkit.vision.text.TextRecognition): recognizers that run
// tesseract on a worker thread.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.StandInVision;

/**
 * Runs StandInOcr.read in the options' tesseract language on a worker thread; after close, process
 * tasks fail.
 */
public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        String language = options.getTesseractLanguage();
        return new TextRecognizer() {
            private volatile boolean closed;

            @Override
            public Task<Text> process(InputImage image) {
                return StandInVision.submit(() -> {
                    if (closed) throw new IllegalStateException("This recognizer is already closed");
                    return StandInOcr.read(image, language);
                });
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
