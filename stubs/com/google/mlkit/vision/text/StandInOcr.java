// Stand-in for ML Kit: the stand-in's own OCR (no ML Kit class): tesseract through tess4j's
// interface mapping (functions looked up when called), with the tessdata folder Debian installs (or stubs.mlkit.tessdata).
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.StandInVision;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

final class StandInOcr {
    /** The tessdata folder to use; if unset, TESSDATA_PREFIX, then /usr/share/tesseract-ocr/N/tessdata. */
    static final String TESSDATA_PROPERTY = "stubs.mlkit.tessdata";

    private static final TessAPI TESS = load();

    private static ITessAPI.TessBaseAPI api;
    private static String apiKey;

    private StandInOcr() {
    }

    /**
     * Debian's libtesseract runs OpenMP threads that, left to themselves, can take minutes over
     * one image on a small machine; one thread reads a card in well under a second. The limit is
     * read when the OpenMP runtime loads with the library, so it is set just before (unless set).
     */
    private static TessAPI load() {
        try {
            Native.load("c", LibC.class).setenv("OMP_THREAD_LIMIT", "1", 0);
        } catch (Throwable ignored) {
            // Not a C library with setenv: tesseract runs with its own threading.
        }
        return TessAPI.INSTANCE;
    }

    private interface LibC extends Library {
        int setenv(String name, String value, int overwrite);
    }

    /** Reads the image's text; one tesseract runs at a time. */
    static synchronized Text read(InputImage image, String language) {
        String tessdata = tessdata();
        if (tessdata == null) {
            throw new IllegalStateException("No tesseract data: install tesseract-ocr-eng or set "
                    + TESSDATA_PROPERTY);
        }
        if (!new File(tessdata, language + ".traineddata").isFile()) language = "eng";
        String key = tessdata + "|" + language;
        if (api == null || !key.equals(apiKey)) {
            if (api != null) TESS.TessBaseAPIDelete(api);
            api = TESS.TessBaseAPICreate();
            if (TESS.TessBaseAPIInit3(api, tessdata, language) != 0) {
                TESS.TessBaseAPIDelete(api);
                api = null;
                throw new IllegalStateException("tesseract could not load " + key);
            }
            apiKey = key;
        }
        int width = StandInVision.width(image);
        int height = StandInVision.height(image);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height);
        pixels.put(StandInVision.luminance(image));
        pixels.flip();
        TESS.TessBaseAPISetPageSegMode(api, ITessAPI.TessPageSegMode.PSM_AUTO);
        TESS.TessBaseAPISetImage(api, pixels, width, height, 1, width);
        List<Text.TextBlock> blocks = new ArrayList<>();
        try {
            if (TESS.TessBaseAPIRecognize(api, null) != 0) return new Text(blocks);
            ITessAPI.TessResultIterator results = TESS.TessBaseAPIGetIterator(api);
            if (results == null) return new Text(blocks);
            try {
                collect(results, blocks);
            } finally {
                TESS.TessResultIteratorDelete(results);
            }
        } finally {
            TESS.TessBaseAPIClear(api);
        }
        return new Text(blocks);
    }

    /** Lines in reading order; a new block wherever tesseract begins one. Blank lines dropped. */
    private static void collect(ITessAPI.TessResultIterator results, List<Text.TextBlock> blocks) {
        int line = ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE;
        ITessAPI.TessPageIterator page = TESS.TessResultIteratorGetPageIterator(results);
        TESS.TessPageIteratorBegin(page);
        List<Text.Line> lines = new ArrayList<>();
        do {
            boolean newBlock = TESS.TessPageIteratorIsAtBeginningOf(page,
                    ITessAPI.TessPageIteratorLevel.RIL_BLOCK) == ITessAPI.TRUE;
            if (newBlock && !lines.isEmpty()) {
                blocks.add(new Text.TextBlock(lines));
                lines = new ArrayList<>();
            }
            Pointer utf8 = TESS.TessResultIteratorGetUTF8Text(results, line);
            if (utf8 == null) continue;
            String text = utf8.getString(0, "UTF-8").trim();
            TESS.TessDeleteText(utf8);
            if (text.isEmpty()) continue;
            float confidence = TESS.TessResultIteratorConfidence(results, line) / 100f;
            IntBuffer left = IntBuffer.allocate(1);
            IntBuffer top = IntBuffer.allocate(1);
            IntBuffer right = IntBuffer.allocate(1);
            IntBuffer bottom = IntBuffer.allocate(1);
            TESS.TessPageIteratorBoundingBox(page, line, left, top, right, bottom);
            lines.add(new Text.Line(text, Math.max(0f, Math.min(1f, confidence)),
                    new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0))));
        } while (TESS.TessPageIteratorNext(page, line) == ITessAPI.TRUE);
        if (!lines.isEmpty()) blocks.add(new Text.TextBlock(lines));
    }

    private static String tessdata() {
        String path = System.getProperty(TESSDATA_PROPERTY);
        if (path != null) return path;
        String prefix = System.getenv("TESSDATA_PREFIX");
        if (prefix != null) {
            if (new File(prefix, "eng.traineddata").isFile()) return prefix;
            if (new File(prefix, "tessdata/eng.traineddata").isFile()) return prefix + "/tessdata";
        }
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        if (versions == null) return null;
        String best = null;
        for (File version : versions) {
            File data = new File(version, "tessdata");
            if (new File(data, "eng.traineddata").isFile()
                    && (best == null || data.getPath().compareTo(best) > 0)) {
                best = data.getPath();
            }
        }
        return best;
    }
}
