// Stand-in for ML Kit (com.google.mlkit.nl.entityextraction.EntityExtractor): finds URLs, e-mail
// addresses, phone numbers and street addresses in a text by plain patterns.
package com.google.mlkit.nl.entityextraction;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface EntityExtractor {
    /**
     * The "model" is the stand-in's patterns: done at once unless stubs.mlkit.entityModel is
     * "absent".
     */
    Task<Void> downloadModelIfNeeded();

    Task<Boolean> isModelDownloaded();

    /** Fails while the model is not downloaded. */
    Task<List<EntityAnnotation>> annotate(EntityExtractionParams params);

    /** A closed extractor fails every later annotate call. */
    void close();
}
