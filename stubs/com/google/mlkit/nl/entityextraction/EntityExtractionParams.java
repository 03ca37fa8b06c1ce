// Stand-in for ML Kit (com.google.mlkit.nl.entityextraction.EntityExtractionParams): the text to
// annotate.
package com.google.mlkit.nl.entityextraction;

public class EntityExtractionParams {
    final String text;

    private EntityExtractionParams(String text) {
        this.text = text;
    }

    /**
     * Lacks ML Kit's entity-type filter and reference-time setters.
     */
    public static class Builder {
        private final String text;

        public Builder(String text) {
            this.text = text;
        }

        public EntityExtractionParams build() {
            return new EntityExtractionParams(text);
        }
    }
}
