// Stand-in for ML Kit (com.google.mlkit.vision.barcode.BarcodeScanning): a scanner for all formats
// that hands the image to ZXing's multiple-code readers, so one frame can hold several codes.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.StandInVision;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner() {
            private volatile boolean closed;

            @Override
            public Task<List<Barcode>> process(InputImage image) {
                return StandInVision.submit(() -> {
                    if (closed) throw new IllegalStateException("This scanner is already closed");
                    return scan(image);
                });
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    private static List<Barcode> scan(InputImage image) {
        int width = StandInVision.width(image);
        int height = StandInVision.height(image);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                StandInVision.luminance(image), width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        List<Result> results = new ArrayList<>();
        // QR codes side by side confuse the one-code reader's finder search; the QR multi reader
        // looks for every finder pattern triple. Then every format, one code after another.
        try {
            results.addAll(Arrays.asList(new QRCodeMultiReader().decodeMultiple(bitmap, hints)));
        } catch (NotFoundException ignored) {
        }
        try {
            results.addAll(Arrays.asList(new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(bitmap, hints)));
        } catch (NotFoundException ignored) {
        }
        List<Barcode> barcodes = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Result result : results) {
            if (!seen.add(result.getBarcodeFormat() + "\n" + result.getText())) continue;
            barcodes.add(new Barcode(result.getText(), formatFlag(result.getBarcodeFormat()),
                    box(result.getResultPoints(), width, height)));
        }
        return barcodes;
    }

    /**
     * The box round the result points. A linear code gives only the two ends of the row it was
     * read on, so its box reaches a quarter of its length above and below that row; a 2D code
     * gives the centres of its finder marks, so its box grows by a sixth on every side.
     */
    private static Rect box(ResultPoint[] points, int width, int height) {
        if (points == null || points.length == 0) return new Rect(0, 0, width, height);
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) continue;
            left = Math.min(left, point.getX());
            right = Math.max(right, point.getX());
            top = Math.min(top, point.getY());
            bottom = Math.max(bottom, point.getY());
        }
        if (points.length > 2) {
            float pad = Math.max(right - left, bottom - top) / 6f;
            left -= pad;
            right += pad;
            top -= pad;
            bottom += pad;
        } else {
            float pad = Math.max(right - left, bottom - top) / 4f;
            if (right - left >= bottom - top) {
                top -= pad;
                bottom += pad;
            } else {
                left -= pad;
                right += pad;
            }
        }
        return new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(width, Math.round(right)), Math.min(height, Math.round(bottom)));
    }

    /** ML Kit's format flags (FORMAT_*); -1 (unknown) for the formats ML Kit does not read. */
    private static int formatFlag(BarcodeFormat format) {
        switch (format) {
            case CODE_128:
                return Barcode.FORMAT_CODE_128;
            case CODE_39:
                return Barcode.FORMAT_CODE_39;
            case CODE_93:
                return Barcode.FORMAT_CODE_93;
            case CODABAR:
                return 8;
            case DATA_MATRIX:
                return 16;
            case EAN_13:
                return Barcode.FORMAT_EAN_13;
            case EAN_8:
                return Barcode.FORMAT_EAN_8;
            case ITF:
                return Barcode.FORMAT_ITF;
            case QR_CODE:
                return 256;
            case UPC_A:
                return Barcode.FORMAT_UPC_A;
            case UPC_E:
                return Barcode.FORMAT_UPC_E;
            case PDF_417:
                return 2048;
            case AZTEC:
                return 4096;
            default:
                return -1;
        }
    }
}
