// Stand-in for ML Kit (com.google.mlkit.nl.entityextraction.EntityExtractorOptions): the language
// of the model; the stand-in's patterns are the same for every language.
package com.google.mlkit.nl.entityextraction;

/**
 * Defines no ARABIC or SPANISH constants, both of which ML Kit's options class has.
 */
public class EntityExtractorOptions {
    public static final String CHINESE = "chinese";
    public static final String DUTCH = "dutch";
    public static final String ENGLISH = "english";
    public static final String FRENCH = "french";
    public static final String GERMAN = "german";
    public static final String ITALIAN = "italian";
    public static final String JAPANESE = "japanese";
    public static final String KOREAN = "korean";
    public static final String POLISH = "polish";
    public static final String PORTUGUESE = "portuguese";
    public static final String RUSSIAN = "russian";
    public static final String THAI = "thai";
    public static final String TURKISH = "turkish";

    final String language;

    private EntityExtractorOptions(String language) {
        this.language = language;
    }

    public static class Builder {
        private final String language;

        public Builder(String language) {
            this.language = language;
        }

        public EntityExtractorOptions build() {
            return new EntityExtractorOptions(language);
        }
    }
}
