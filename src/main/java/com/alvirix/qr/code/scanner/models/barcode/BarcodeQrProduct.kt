/*
 * Product barcode fields on a BarcodeEntity subtype; dates, weights and prices are kept as raw
 * strings, not parsed numbers.
 */
package com.alvirix.qr.code.scanner.models.barcode

import com.alvirix.qr.code.scanner.models.room.BarcodeEntity

class BarcodeQrProduct : BarcodeEntity() {

    /**
     * Both product_id and normalized_product_id exist; nothing here derives one from the other.
     */
    var product_id: String = ""
    var content: String = ""
    var normalized_product_id = ""
    var productionDate = ""
    var packagingDate: String = ""
    var bestBeforeDate: String = ""
    var expirationDate: String = ""
    var sscc: String = ""
    var lotNumber: String = ""
    var weight: String = ""
    var weightType: String = ""
    var weightIncrement: String = ""
    var priceIncrement: String = ""
    var priceCurrency: String = ""
    var price: String = ""
    var isExpandedProduct: Boolean = false
}
