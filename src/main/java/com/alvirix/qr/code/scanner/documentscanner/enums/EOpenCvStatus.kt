package com.alvirix.qr.code.scanner.documentscanner.enums

/**
 * How loading the OpenCV native library went.
 */
enum class EOpenCvStatus {
    LOADED,
    ERROR
}
