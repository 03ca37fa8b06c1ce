// Stand-in for ML Kit (com.google.mlkit.nl.entityextraction.EntityExtraction): extractors that
// find entities by plain patterns on a worker thread; the model counts as downloaded once
// downloadModelIfNeeded ran, unless stubs.mlkit.entityModel is "absent" (then it never is).
package com.google.mlkit.nl.entityextraction;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.StandInVision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EntityExtraction {
    public static final String MODEL_PROPERTY = "stubs.mlkit.entityModel";

    private static final Set<String> DOWNLOADED = Collections.synchronizedSet(new HashSet<>());

    /**
     * Only four entity types are searched for here, while ML Kit's model also reports dates and
     * times, money, IBANs, ISBNs, payment card, flight and tracking numbers.
     */
    private static final Pattern EMAIL =
            Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern URL = Pattern.compile(
            "(?i)\\b(?:(?:https?|ftp)://|www\\.)[^\\s<>\"']+"
                    + "|\\b(?:[a-z0-9-]+\\.)+(?:com|org|net|edu|gov|info|biz|io|co|app|dev|me"
                    + "|[a-z]{2})\\b(?:/[^\\s<>\"']*)?");
    private static final Pattern ADDRESS = Pattern.compile(
            "(?i)\\b\\d{1,6}[ \\t]+(?:[A-Za-z0-9.'-]+[ \\t]+){0,5}"
                    + "(?:street|st|avenue|ave|road|rd|boulevard|blvd|lane|ln|drive|dr|way|court|ct"
                    + "|place|pl|square|sq|parkway|pkwy|highway|hwy)\\b\\.?[^\\n@]*");
    private static final Pattern PHONE = Pattern.compile("\\+?\\(?\\d[\\d \\t().-]{5,}\\d");

    private EntityExtraction() {
    }

    public static EntityExtractor getClient(EntityExtractorOptions options) {
        String language = options.language;
        return new EntityExtractor() {
            private volatile boolean closed;

            @Override
            public Task<Void> downloadModelIfNeeded() {
                if ("absent".equals(System.getProperty(MODEL_PROPERTY))) {
                    return Tasks.forException(new IllegalStateException(
                            "Entity extraction model for " + language + " is not available"));
                }
                DOWNLOADED.add(language);
                return Tasks.forResult(null);
            }

            @Override
            public Task<Boolean> isModelDownloaded() {
                return Tasks.forResult(isDownloaded(language));
            }

            @Override
            public Task<List<EntityAnnotation>> annotate(EntityExtractionParams params) {
                return StandInVision.submit(() -> {
                    if (closed) throw new IllegalStateException("This extractor is already closed");
                    if (!isDownloaded(language)) {
                        throw new IllegalStateException("Model for " + language + " not downloaded");
                    }
                    return find(params.text);
                });
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    private static boolean isDownloaded(String language) {
        return !"absent".equals(System.getProperty(MODEL_PROPERTY)) && DOWNLOADED.contains(language);
    }

    /** E-mail first, then URLs, addresses and phone numbers outside the spans already found. */
    private static List<EntityAnnotation> find(String text) {
        List<int[]> spans = new ArrayList<>();
        List<EntityAnnotation> found = new ArrayList<>();
        add(text, EMAIL, Entity.TYPE_EMAIL, spans, found);
        add(text, URL, Entity.TYPE_URL, spans, found);
        add(text, ADDRESS, Entity.TYPE_ADDRESS, spans, found);
        add(text, PHONE, Entity.TYPE_PHONE, spans, found);
        // Back into the order of the text.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < spans.size(); i++) order.add(i);
        order.sort((a, b) -> Integer.compare(spans.get(a)[0], spans.get(b)[0]));
        List<EntityAnnotation> sorted = new ArrayList<>();
        for (int i : order) sorted.add(found.get(i));
        return sorted;
    }

    private static void add(String text, Pattern pattern, int type, List<int[]> spans,
            List<EntityAnnotation> found) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Sentence punctuation and spaces after the span are not part of it.
            while (end > start && ".,;:!?) \t".indexOf(text.charAt(end - 1)) >= 0) end--;
            if (end <= start || overlaps(spans, start, end)) continue;
            if (type == Entity.TYPE_PHONE && digits(text, start, end) < 7) continue;
            spans.add(new int[] {start, end});
            // Each annotation carries exactly one entity, whereas an ML Kit annotation may list
            // several entities for the same span.
            found.add(new EntityAnnotation(text.substring(start, end), new Entity(type)));
        }
    }

    private static boolean overlaps(List<int[]> spans, int start, int end) {
        for (int[] span : spans) {
            if (start < span[1] && span[0] < end) return true;
        }
        return false;
    }

    private static int digits(String text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(text.charAt(i))) count++;
        }
        return count;
    }
}
