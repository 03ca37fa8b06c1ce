package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrWifi : BarcodeEntity() {

    /**
     * The Wi-Fi network SSID.
     */
    var ssid: String = ""

    /**
     * The network encryption type.
     */
    var networkEncryption: String = ""

    /**
     * The Wi-Fi network password.
     */
    var password: String = ""

    /**
     * `true` if the network SSID is hidden, `false` if it is not.
     */
    var isHidden = false

    /**
     * networkEncryption is a free String; these constants are the expected values, and String
     * comparison against them is exact and case-sensitive.
     */
    companion object {

        const val ENCRYPT_TYPE_NONE = "None"
        const val ENCRYPT_TYPE_WEP = "WEP"
        const val ENCRYPT_TYPE_WPA = "WPA"
        const val ENCRYPT_TYPE_WAP_WPA2 = "WPA/WPA2"
        const val ENCRYPT_TYPE_WPA2 = "WPA2"
    }
}
