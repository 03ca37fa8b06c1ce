// Stand-in for ML Kit (com.google.mlkit.nl.entityextraction.EntityAnnotation): one span of the
// text and what it is.
package com.google.mlkit.nl.entityextraction;

import java.util.Collections;
import java.util.List;

public class EntityAnnotation {
    private final String annotatedText;
    private final List<Entity> entities;

    EntityAnnotation(String annotatedText, Entity entity) {
        this.annotatedText = annotatedText;
        this.entities = Collections.singletonList(entity);
    }

    public String getAnnotatedText() {
        return annotatedText;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
