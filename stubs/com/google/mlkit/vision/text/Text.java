// Stand-in for ML Kit (com.google.mlkit.vision.text.Text): the text tesseract read, in blocks of
// lines, each line with its confidence (0–1) and its box in the upright image.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Text {
    private final List<TextBlock> textBlocks;

    Text(List<TextBlock> textBlocks) {
        this.textBlocks = Collections.unmodifiableList(new ArrayList<>(textBlocks));
    }

    /** The blocks' texts, one block after another on its own line. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextBlock block : textBlocks) {
            if (text.length() > 0) text.append('\n');
            text.append(block.getText());
        }
        return text.toString();
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines;

        TextBlock(List<Line> lines) {
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
        }

        /**
         * Package-private in this stub, unlike ML Kit, where TextBlock.getText is public. Code
         * outside this package can get a block's text only by joining the texts of its lines.
         */
        String getText() {
            StringBuilder text = new StringBuilder();
            for (Line line : lines) {
                if (text.length() > 0) text.append('\n');
                text.append(line.getText());
            }
            return text.toString();
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;
        private final float confidence;
        private final Rect boundingBox;

        Line(String text, float confidence, Rect boundingBox) {
            this.text = text;
            this.confidence = confidence;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public float getConfidence() {
            return confidence;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
