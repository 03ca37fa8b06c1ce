package com.alvirix.qr.code.scanner.configs

object Const {
    /**
     * What the scanner tab reads from the camera. MEASURE_LENGTH hands the tab over to the AR
     * measure fragment.
     */
    enum class ScanMode {
        BARCODE,
        URL,
        CARD,
        DOCUMENT,
        MEASURE_LENGTH
    }

    /**
     * The flash button: DISABLE when there is no camera permission or no flash unit.
     */
    enum class FlashToggleState {
        OFF,
        ON,
        DISABLE
    }
}
